/*
 * Converts strings to and from hex-encoded AES-CBC ciphertext, with a key and IV rebuilt from
 * string literals on every call. encrypt pads with PKCS5 and writes each ciphertext byte as two
 * lowercase hex digits. decrypt reads that hex back into bytes and decrypts them with NoPadding.
 * Both methods overwrite the public iv, key and cipher fields, so calls on one instance share one
 * Cipher and should not overlap.
 */
package app.net.request;

import android.util.Base64;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    public IvParameterSpec iv;
    public SecretKeySpec key;

    public Cipher cipher;

    public String decrypt(String code) throws Exception {

        // getBytes uses the platform charset, and these 16 ASCII characters give the 16-byte IV
        // that CBC requires.
        String iv_string = "1234567890123456";
        String key_string = "REPLACE_WITH_KEY";

        iv = new IvParameterSpec(iv_string.getBytes());
        key = new SecretKeySpec(key_string.getBytes(), "AES");

        try {
            cipher = Cipher.getInstance("AES/CBC/NoPadding");

        } catch (NoSuchAlgorithmException e) {
        } catch (NoSuchPaddingException e) {
        }
        if (code == null || code.length() == 0)
            throw new Exception("Empty string");
        byte[] cipherText;
        try {
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // Hex string to bytes; shorter input leaves the buffer null
            byte[] encrypted = null;
            // Each pair of hex digits becomes one byte: "0aff" gives len 2 and the bytes 0x0A and
            // 0xFF. An odd-length string's last digit is ignored, and a non-hex pair throws, which
            // is rethrown below.
            if (code.length() >= 2) {
                int len = code.length() / 2;
                encrypted = new byte[len];
                for (int i = 0; i < len; i++) {
                    encrypted[i] = (byte) Integer.parseInt(code.substring(i * 2, i * 2 + 2), 16);
                }
            }
            // With NoPadding the input must be a multiple of 16 bytes, so 32 hex digits decrypt
            // but 30 make doFinal throw.
            cipherText = cipher.doFinal(encrypted);
        } catch (Exception e) {
            throw new Exception("[decrypt] " + e.getMessage());
        }
        return new String(cipherText);
    }
    public String encrypt(String text) throws Exception {
        String iv_string = "1234567890123456";
        String key_string = "REPLACE_WITH_KEY";

        iv = new IvParameterSpec(iv_string.getBytes());
        iv.toString();
        key = new SecretKeySpec(key_string.getBytes(), "AES");
        key.toString();
        try {
            // PKCS5 always adds 1 to 16 bytes, so 5 bytes of text give 16 bytes (32 hex digits)
            // and 16 bytes give 32.
            cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");

        } catch (NoSuchAlgorithmException e) {
        } catch (NoSuchPaddingException e) {
        }
        if (text == null || text.length() == 0)
            throw new Exception("Empty string");
        byte[] cipherText;
        try {
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            cipherText = cipher.doFinal(text.getBytes());
        } catch (Exception e) {
            throw new Exception("[encrypt]" + e.getMessage());
        }

        String.valueOf(Base64.encode(cipherText, 0));
        if(cipherText == null){
            return null;
        }
        else{
            String output = "";
            for(byte byt : cipherText){
                // Masking with 0xFF maps signed bytes to 0..255, and the zero prefix keeps every
                // byte at two digits, so 10 becomes "0a" and -1 becomes "ff", the format decrypt
                // parses.
                if((byt & 0xFF) < 16){
                    output += "0"+Integer.toHexString(byt & 0xFF);
                }
                else{
                    output += Integer.toHexString(byt & 0xFF);
                }
            }
            return output;
        }
    }
}
