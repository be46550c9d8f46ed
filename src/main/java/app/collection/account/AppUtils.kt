/*
 * Groups small app-wide helpers in one singleton: AES/CBC encryption and decryption of strings
 * with a build-time key, alert dialogs for messages and lost connectivity, reads of stored agent
 * and mobile preferences, and a slide transition. encrypt and decrypt share one format: a Base64
 * string of a 16-byte IV followed by the cipher text. Any value encrypt returns can therefore be
 * passed back to decrypt with the same key. Both methods catch every Throwable, print it, wrap the
 * outcome in a CryptResult and return its value. Every dialog here is non-cancelable, so the user
 * must pick a button.
 */
package app.collection.account

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import android.util.Base64
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat.startActivityForResult
import app.resources.BuildConfig
import com.fennotro.rokdeshwari_nidhi.dailycollection.R
import java.nio.ByteBuffer
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AppUtils {
    @JvmField
    var isNetworkReady = false

    var isRegistered = false

    @JvmStatic
    fun decrypt(value: String): String? {
        // The key's UTF-8 bytes are used directly as the AES key, so their count decides between
        // AES-128, -192 and -256.
        val key = BuildConfig.KEY
        val cryptResult = try {
            // A rejected key throws here and lands in the catch below, so the caller never sees an
            // exception, only the returned result.
            if (!CryptResult.isValidKeyLength(key)) {
                throw Exception("Secret key's length must be 128, 192 or 256 bits")
            }
            // Decoding with DEFAULT skips the line breaks that encoding with DEFAULT inserts.
            val decoded = Base64.decode(value, Base64.DEFAULT)
            // The first 16 bytes of the decoded value are the IV, the rest is the cipher text.
            val ivSpec = IvParameterSpec(decoded, 0, 16)
            val keySpec = SecretKeySpec(key.toByteArray(charset("UTF-8")), "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
            // doFinal reads decoded.size - 16 bytes starting at offset 16; a 48-byte payload gives
            // 32 bytes, two AES blocks, and PKCS5 padding is stripped before the bytes become a
            // String in the platform default charset, UTF-8 on Android.
            val decrypted = String(cipher.doFinal(decoded, 16, decoded.size - 16))
            CryptResult(CryptResult.toHex(ivSpec.iv), decrypted, null)
        } catch (e: Throwable) {
            e.printStackTrace()
            CryptResult(null, null, e.message)
        }
        return cryptResult.value
    }

    @JvmStatic
    fun encrypt(value: String): String {
        val key = BuildConfig.KEY
        // Declared outside the try so the catch can still report the IV when the failure happens
        // after it is set.
        var iv: String? = null
        val cryptResult = try {
            if (!CryptResult.isValidKeyLength(key)) {
                throw Exception("Secret key's length must be 128, 192 or 256 bits")
            }
            val random = SecureRandom()
            // Eight random bytes become 16 hex characters, and their 16 UTF-8 bytes form the IV,
            // matching the AES block size and the 16 bytes decrypt takes from the front.
            val randomBytes = ByteArray(8)
            random.nextBytes(randomBytes)
            iv = CryptResult.toHex(randomBytes)
            val ivBytes = iv.toByteArray(charset("UTF-8"))
            val ivSpec = IvParameterSpec(ivBytes)
            val keySpec = SecretKeySpec(key.toByteArray(charset("UTF-8")), "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)
            // Example: a 3-byte input is padded by PKCS5 to one 16-byte block, so the buffer holds
            // 16 + 16 = 32 bytes and encodes to 44 Base64 characters plus the newline that DEFAULT
            // appends.
            val encrypted = cipher.doFinal(value.toByteArray(charset("UTF-8")))
            // The IV is prepended to the cipher text before encoding.
            val buffer = ByteBuffer.allocate(ivBytes.size + encrypted.size)
            buffer.put(ivBytes)
            buffer.put(encrypted)
            val encoded = Base64.encodeToString(buffer.array(), Base64.DEFAULT)
            CryptResult(iv, encoded, null)
        } catch (e: Throwable) {
            e.printStackTrace()
            CryptResult(iv, null, e.message)
        }
        return cryptResult.value
    }

    @JvmStatic
    fun showMessage(context: Context, message: String) {
        // Back presses and outside taps do nothing; only the OK button closes the dialog, through
        // the shared DismissListener.
        AlertDialog.Builder(context).apply {
            this.setMessage(message)
            this.setPositiveButton(R.string.ok, DismissListener)
            this.setCancelable(false)
        }.create().show()
    }

    /**
     * This method is used to check Internet Connectivity.
     */
    @JvmStatic
    fun checkInternetConnection(context: Context, activity: AppCompatActivity) {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = cm.activeNetworkInfo
        // A null activeNetworkInfo means no active network; that case and a network that is not
        // even connecting both count as offline.
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting) {
            // From Android Q the lookup is repeated before the dialog is shown. Connect opens the
            // system internet connectivity panel with request code 101, which reaches the
            // activity's result callback; Cancel finishes the activity and moves its task to the
            // background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val cmq = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activiteNetworkInfoq = cmq.activeNetworkInfo
                if ((activiteNetworkInfoq == null) || (!activiteNetworkInfoq.isConnectedOrConnecting)) {
                    AlertDialog.Builder(context).apply {
                        this.setMessage(R.string.no_internet_connectivity)
                        this.setPositiveButton(R.string.connect) { _, _ ->
                            startActivityForResult(activity, Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY), 101, null)
                        }
                        this.setNegativeButton(R.string.cancel) { _, _ ->
                            activity.finish()
                            activity.moveTaskToBack(true)
                        }
                        this.setCancelable(false)
                    }.create().show()
                }
            } else {
                // Below Q the settings panel does not exist, so the only button closes the app in
                // the same way as Cancel.
                AlertDialog.Builder(context).apply {
                    this.setMessage(R.string.no_internet_connectivity)
                    this.setPositiveButton(R.string.ok) { _, _ ->
                        activity.finish()
                        activity.moveTaskToBack(true)
                    }
                    this.setCancelable(false)
                }.create().show()
            }
        }
    }

    @JvmStatic
    fun getAgentId(context: Context): Int {
        val pref = context.getSharedPreferences("agent_pref", Context.MODE_PRIVATE)
        // Reads from the agent_pref file; a missing id_key and a stored 0 both return 0.
        return if (pref.contains("id_key")) pref.getInt("id_key", 0) else 0
    }

    @JvmStatic
    fun getBranchId(context: Context): Int {
        val pref = context.getSharedPreferences("agent_pref", Context.MODE_PRIVATE)
        return if (pref.contains("branch_id_key")) pref.getInt("branch_id_key", 0) else 0
    }

    @JvmStatic
    fun getMobileNumber(context: Context): String {
        val pref = context.getSharedPreferences("mobile_pref", Context.MODE_PRIVATE)
        // Returns "" when mobile_pref has no mobile_number; !! unwraps the nullable String type
        // that getString is declared with.
        return if (pref.contains("mobile_number")) pref.getString("mobile_number", "")!! else ""
    }

    /**
     * Stateless singleton that only dismisses the dialog it is attached to, so one instance serves
     * every dialog; instance gives Java callers a static field to pass.
     */
    object DismissListener : DialogInterface.OnClickListener {
        @JvmField
        val instance = this

        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * This method is used to override the pending transition with the slide left animation.
     */
    @JvmStatic
    fun overrideSlideAnimation(activity: AppCompatActivity) {
        // overridePendingTransition only takes effect when called right after startActivity or
        // finish, so callers must invoke this at that point.
        activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out)
    }
}
