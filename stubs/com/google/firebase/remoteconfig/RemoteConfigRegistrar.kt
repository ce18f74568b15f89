// Stand-in for Firebase Remote Config's registrar: a(container) gives the remote config client
// (see FirebaseRemoteConfig.kt).
package com.google.firebase.remoteconfig

import p2.r_2

class RemoteConfigRegistrar {
    companion object {
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun a(container: r_2): FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
    }
}
