// Stand-in for Firebase Remote Config's settings (see FirebaseRemoteConfig.kt).
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigSettings private constructor(val fetchTimeoutInSeconds: Long) {
    class Builder {
        var fetchTimeoutInSeconds: Long = 60

        fun build() = FirebaseRemoteConfigSettings(fetchTimeoutInSeconds)
    }
}
