package app.main.auth.event

/** What the screens tell AuthState once a fingerprint operation is over. */
sealed class AuthEvent {
    /** Nothing is pending any more: the sensor stops listening and the signer is dropped. */
    object Idle : AuthEvent()

    /** The enrolment is no longer usable: the key is deleted and fingerprint login switched off. */
    object Reset : AuthEvent()
}
