/*
 * Part of the stand-in for the savings society's bank server (stubs/server), which cannot be had
 * here. The wire format of the app: form values AES/CBC with BuildConfig.KEY behind a 16-character
 * IV, Base64 (with line breaks); replies AES/CBC behind a random 16-byte IV, Base64.
 */
package bank.server;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Wire {
    private static final SecureRandom RANDOM = new SecureRandom();

    private Wire() {
    }

    /** Reads a value that the app encrypted with AppUtils.encrypt under the given key. */
    public static String decrypt(String value, String key) throws Exception {
        byte[] data = Base64.getMimeDecoder().decode(value);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(data, 0, 16));
        return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
    }

    /** Encrypts a reply as the app's readers expect it: Base64(16-byte IV + cipher text). */
    public static String encrypt(String value, String key) throws Exception {
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[16 + encrypted.length];
        System.arraycopy(iv, 0, out, 0, 16);
        System.arraycopy(encrypted, 0, out, 16, encrypted.length);
        return Base64.getEncoder().encodeToString(out);
    }
}
