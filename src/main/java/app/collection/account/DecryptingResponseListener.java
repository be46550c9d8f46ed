/*
 * Handles a successful reply for a ServerRequestTask. It closes the task's progress dialog,
 * decrypts the Base64 body with AES in CBC mode using the build's secret key, and passes the plain
 * text to the task's listener. A decryption failure, or either of the two reserved reply codes,
 * ends instead with a toast and an error result.
 */
package app.collection.account;

import android.util.Base64;
import android.widget.Toast;

import app.resources.BuildConfig;

import com.fennotro.rokdeshwari_nidhi.dailycollection.R;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class DecryptingResponseListener<T> implements com.android.volley.Response.Listener {
    public final ServerRequestTask task;

    @Override
    public void onResponse(Object reply) {
        String response = (String) reply;
        this.task.dialog.dismiss();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(response, "response");
        String secretKey = BuildConfig.SECRET_KEY;
        CryptResult result;
        try {
            // Only the character count is checked: 16, 24 or 32 characters pass. These match 128,
            // 192 or 256-bit keys only when each character encodes as one UTF-8 byte.
            if (!CryptResult.isValidKeyLength(secretKey)) {
                throw new Exception("Secret key's length must be 128, 192 or 256 bits");
            }
            // The decoded payload starts with the 16-byte IV, followed by the cipher text
            byte[] data = Base64.decode(response, Base64.DEFAULT);
            IvParameterSpec ivSpec = new IvParameterSpec(data, 0, 16);
            SecretKeySpec keySpec = new SecretKeySpec(secretKey.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            // With 48 decoded bytes, bytes 0 to 15 form the IV, and bytes 16 to 47 (two AES
            // blocks) are decrypted. A body shorter than 16 bytes throws when the IV is built and
            // is caught below.
            String decrypted = new String(cipher.doFinal(data, 16, data.length - 16));
            result = new CryptResult(CryptResult.toHex(ivSpec.getIV()), decrypted, null);
        } catch (Throwable e) {
            e.printStackTrace();
            result = new CryptResult(null, null, e.getMessage());
        }
        String message = result.value;
        if (message != null) {
            // A decrypted reply of exactly "10" or "11" is treated as a status, not data. Each
            // shows its own toast and then falls through to the error callback.
            if (message.equals(String.valueOf(10))) {
                android.widget.Toast.makeText(this.task.context, R.string.invalid_request, android.widget.Toast.LENGTH_LONG).show();
            }
            else {
                if (message.equals(String.valueOf(11))) {
                    android.widget.Toast.makeText(this.task.context, R.string.something_went_wrong, android.widget.Toast.LENGTH_LONG).show();
                }
                else {
                    this.task.listener.onResult(message, false);
                    return;
                }
            }
        }
        else {
            android.widget.Toast.makeText(this.task.context, R.string.no_response, android.widget.Toast.LENGTH_LONG).show();
        }
        this.task.listener.onResult("", true);
    }

    public DecryptingResponseListener(ServerRequestTask task)
    {
        this.task = task;
    }
}
