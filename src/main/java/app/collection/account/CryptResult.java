/*
 * Wraps a decrypted string and provides the hex and key-length helpers used while decrypting
 * server replies.
 */
package app.collection.account;

public class CryptResult {
    public String value;
    public static final char[] HEX_DIGITS  = "0123456789ABCDEF".toCharArray();

    @Override
    public String toString() {
        return value;
    }

    public CryptResult(String iv,String value, String errorMessage) {
        this.value = value;
    }

    public static String toHex(byte[] raw) {
        char[] hex = new char[2 * raw.length];
        for (int i = 0; i < raw.length; i++) {
            // Masking with 0xFF makes negative bytes positive. The high nibble then picks the
            // first digit and the low nibble the second, so byte -1 gives "FF" and 10 gives "0A".
            int v = raw[i] & 0xFF;
            hex[2 * i] = HEX_DIGITS[v >>> 4];
            hex[2 * i + 1] = HEX_DIGITS[v & 0xF];
        }
        return new String(hex);
    }

    public static boolean isValidKeyLength(String secretKey) {
        int keyStrLength = secretKey.length();

        if (keyStrLength == 16 || keyStrLength ==24 || keyStrLength ==32) {
            return true;
        } else
            return false;
    }
}
