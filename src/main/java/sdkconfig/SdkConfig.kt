package sdkconfig

/** The event server's address and signing key; App runs its event set-up only while enabled. */
class SdkConfig(val host: String, val key: String) {
    /**
     * Starts true and can be switched off at runtime.
     */
    var enabled: Boolean = true
}
