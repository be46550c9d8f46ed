/*
 * Calls run in a set order. The four lateinit key parameters come first, then init generates the
 * pair, publicKeyResult gives the key to send, and enable runs once the server accepts it. At
 * login, authenticate prepares a Signature from the private key, publishes it through signState
 * and starts the sensor, and send ends the session. The cancellation signal and signState are the
 * state these calls share, and every new listen cancels the one before it.
 */
package com.dailycollection.biometric

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import androidx.core.content.ContextCompat
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.core.os.CancellationSignal
import app.main.auth.event.AuthEvent
import com.dailycollection.app.core.common.settings.BioAuthSettings
import java.security.GeneralSecurityException
import java.security.InvalidKeyException
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey
import java.security.Signature
import java.security.spec.AlgorithmParameterSpec

/**
 * The app's fingerprint layer. Enrolment makes a key pair in the device keystore under [keyAlias]
 * whose private key can only be used after the user authenticates; the public key goes to the
 * server. Login signs a challenge with the private key once the fingerprint sensor recognises a
 * finger. The callers set the key parameters ([keySpec], [digestAlgorithm], [signatureAlgorithm],
 * [keyAlias]) before use.
 */
class AuthState(
    private val context: Context,
    val settings: BioAuthSettings,
    fingerprintManager: FingerprintManagerCompat? = null
) {
    /**
     * Callers may pass their own manager; otherwise the one for this context is used.
     */
    private val fingerprintManager = fingerprintManager ?: FingerprintManagerCompat.from(context)
    /**
     * Reading any of these before it is set throws UninitializedPropertyAccessException; init
     * reads keyAlias, keySpec and digestAlgorithm, and authenticate reads keyAlias and
     * signatureAlgorithm.
     */
    lateinit var keySpec: AlgorithmParameterSpec
    lateinit var digestAlgorithm: String
    lateinit var signatureAlgorithm: String
    lateinit var keyAlias: String
    /**
     * Another name for keyAlias: reading or writing it reads or writes keyAlias.
     */
    var keyName: String
        get() = keyAlias
        set(value) {
            keyAlias = value
        }

    /** The signer that a recognised finger unlocks, when one could be prepared. */
    val signState = Current<SigningState>(SigningState.NotReady)
    private var cancellationSignal: CancellationSignal? = null

    /**
     * The value is volatile, so a write on one thread is seen by reads on any other.
     */
    class Current<T>(@Volatile var value: T)

    sealed class SigningState {
        object NotReady : SigningState()
        /**
         * Wraps a Signature that is already initialised for signing; the matching finger is what
         * lets it sign.
         */
        class Ready(val cryptoObject: FingerprintManagerCompat.CryptoObject) : SigningState()
    }

    sealed class SigningResult {
        object Error : SigningResult()
        object KeyInvalidated : SigningResult()
        class Signed(val signature: String) : SigningResult()
    }

    sealed class PublicKeyResult {
        object Unavailable : PublicKeyResult()
        class Available(val key: PublicKey) : PublicKeyResult()
    }

    sealed class EnrollResult {
        object Failure : EnrollResult()
        class Success(val key: String) : EnrollResult()
    }

    /**
     * Fingerprint APIs and keystore keys bound to user authentication start at API 23.
     */
    fun isSdkVersionSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    fun isHardwareDetected(): Boolean = fingerprintManager.isHardwareDetected

    fun hasEnrolledFingerprints(): Boolean = fingerprintManager.hasEnrolledFingerprints()

    fun isPermissionGranted(): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) ==
            PackageManager.PERMISSION_GRANTED

    /**
     * && stops at the first false, so on older devices the manager and permission checks never
     * run.
     */
    fun isAvailable(): Boolean =
        isSdkVersionSupported() && isHardwareDetected() && isPermissionGranted() && hasEnrolledFingerprints()

    /** Makes a new key pair under [keyAlias], replacing any earlier one. */
    fun init() {
        try {
            // Generated inside the AndroidKeyStore provider, so the private key stays in the
            // keystore and only the public key can be read out.
            val generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, KEYSTORE)
            generator.initialize(
                KeyGenParameterSpec.Builder(keyAlias, KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(keySpec)
                    .setDigests(digestAlgorithm)
                    .setUserAuthenticationRequired(true)
                    .build()
            )
            generator.generateKeyPair()
        } catch (exc: GeneralSecurityException) {
            // Every security failure is rethrown as InvalidKeyException with the original as its
            // cause, so callers catch a single type.
            throw InvalidKeyException(exc)
        }
    }

    fun publicKeyResult(): PublicKeyResult {
        val keyStore = keyStore()
        // A missing alias and an entry without a certificate both give null and so Unavailable;
        // keystore loading errors are not caught here.
        val key = if (keyStore.containsAlias(keyAlias)) keyStore.getCertificate(keyAlias)?.publicKey else null
        return if (key == null) PublicKeyResult.Unavailable else PublicKeyResult.Available(key)
    }

    /** After the server accepted the enrolled public key: keeps it and switches fingerprint login on. */
    fun enable(publicKey: String) {
        // The key is committed before the flag, so a reader that sees Enabled also finds the key.
        settings.storedKey = publicKey
        settings.setEnabled(true)
    }

    /** Prepares the signer for the stored key and starts listening for a finger. */
    fun authenticate(callback: FingerprintManagerCompat.AuthenticationCallback) {
        // Any failure to load or initialise the signer leaves NotReady instead of throwing.
        signState.value = try {
            // getKey returns null for an alias that does not exist, which becomes NotReady.
            val key = keyStore().getKey(keyAlias, null) as? PrivateKey
            if (key == null) SigningState.NotReady else Signature.getInstance(signatureAlgorithm).run {
                // initSign needs no finger yet; the match is what later lets this Signature object
                // sign.
                initSign(key)
                SigningState.Ready(FingerprintManagerCompat.CryptoObject(this))
            }
        } catch (exc: GeneralSecurityException) {
            // KeyPermanentlyInvalidatedException (the enrolled fingerprints changed) is one of these.
            SigningState.NotReady
        }
        // Runs even when NotReady, so the sensor still listens but a match unlocks no signer.
        register(callback)
    }

    /** Listens for a finger, unlocking the prepared signer when there is one. */
    fun register(callback: FingerprintManagerCompat.AuthenticationCallback) {
        // The previous listen is cancelled first, so at most one authenticate call is active.
        cancellationSignal?.cancel()
        val signal = CancellationSignal()
        cancellationSignal = signal
        val state = signState.value
        // Flags 0 and a null handler keep the manager's defaults; without a CryptoObject the
        // callback still reports matches.
        fingerprintManager.authenticate(
            if (state is SigningState.Ready) state.cryptoObject else null, 0, signal, callback, null
        )
    }

    fun send(event: AuthEvent) {
        // Both events stop the sensor and drop the signer before Reset touches the key.
        cancellationSignal?.cancel()
        cancellationSignal = null
        signState.value = SigningState.NotReady
        when (event) {
            AuthEvent.Idle -> Unit
            AuthEvent.Reset -> {
                try {
                    // Once the private key is gone no later login can sign, and a new enrolment
                    // must call init again.
                    keyStore().deleteEntry(keyAlias)
                } catch (exc: GeneralSecurityException) {
                    // Nothing left to delete.
                }
                // Clears both the enabled flag and the stored public key.
                settings.clear()
            }
        }
    }

    /**
     * The keystore is fetched and loaded on every call; load(null) opens AndroidKeyStore with no
     * stream or password.
     */
    private fun keyStore(): KeyStore = KeyStore.getInstance(KEYSTORE).apply { load(null) }

    private companion object {
        const val KEYSTORE = "AndroidKeyStore"
    }
}
