/*
 * Checks whether a base64 signature over a salted nonce verifies under an EC public key using
 * SHA256withECDSA. The key text is base64-decoded (java.util.Base64 on API 26 and up,
 * android.util.Base64 below) and parsed as an X.509-encoded EC key before verification.
 */
package app.license.verify

import android.content.Context
import android.os.Build
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import java.util.UUID

class SignatureVerifier(context: Context) {

    // Random per-instance value mixed into the signed payload
    val salt = lazy { UUID.randomUUID().toString() }
    fun verifySignature(response: String, nonce: Int, publicKey: String): Boolean {
        val key = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Base64.getDecoder().decode(publicKey).toPublicKey()
        } else {
            android.util.Base64.decode(publicKey, android.util.Base64.DEFAULT).toPublicKey()
        }
        // With salt abc and nonce 7 the signed bytes are abcSUPER_SALT7; the salt is created once
        // per instance, so a signature verifies only if it was made over this instance's value.
        val nonceToVerify = "${salt.value}SUPER_SALT$nonce"

        if (key != null)
        return java.security.Signature.getInstance("SHA256withECDSA").apply {
             initVerify(key)
            update(nonceToVerify.toByteArray())
        }.verify(android.util.Base64.decode(response, android.util.Base64.URL_SAFE or android.util.Base64.NO_WRAP))
        return false
    }

    fun ByteArray?.toPublicKey(): PublicKey? =
        this?.let {
            KeyFactory
                .getInstance("EC")
                .generatePublic(X509EncodedKeySpec(it))
        }
}
