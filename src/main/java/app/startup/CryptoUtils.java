/*
 * AES-CBC helpers for strings, plus a fingerprint of the APK signing certificate. encrypt turns
 * plaintext into AES ciphertext, then Base64 text, then hex of that text's bytes. decrypt reverses
 * this: it strips the hex back to Base64, then decodes and decrypts. Neither method throws on bad
 * input; each logs and returns its input. decryptDefault uses the same fixed IV and key literals
 * as encrypt, so the two round-trip.
 */
package app.startup;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils {

    /**
     * AES-CBC/PKCS5Padding decrypt.
     *
     * @param data hex-encoded Base64 ciphertext (used as Base64 directly if it is not valid hex)
     * @param iv   Initialization vector (input 16 byte length)
     * @param key  Key (input 16 byte length)
     * @return decoded string, or data itself if decryption fails
     */
    public static String decrypt(String data, String iv, String key) {

        if (data == null) return null;

        String enc = data;

        try {
            StringBuilder enc1 = new StringBuilder();
            // Each pair of hex digits becomes one char, so "4142" becomes "AB"; an odd length or a
            // non-hex pair throws here, and enc keeps the raw input, which is then read as Base64.
            for (int i = 0; i < enc.length(); i = i + 2) {
                enc1.append((char) Integer.parseInt(enc.substring(i, i + 2), 16));
            }
            enc = enc1.toString();
        } catch (Exception ignored) {
        }

        try {
            // AES needs a 16-byte IV and a 16, 24 or 32-byte key; other lengths make init throw,
            // and the input is returned.
            IvParameterSpec iv1 = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, iv1);
            byte[] decodedEncryptedData = Base64.decode(enc, Base64.DEFAULT);
            byte[] original = cipher.doFinal(decodedEncryptedData);
            // Decoded with the platform default charset, which is UTF-8 on Android.
            return new String(original);

        } catch (Exception e) {
            Log.e("Cant Decrypt String", data);
            Log.e("Cant Decrypt String", e.toString());
            // On failure the caller gets the input back unchanged, so a result is either plaintext
            // or the original string.
            return data;
        }
    }

    public static String encrypt(String data) {
        String str = data;
        try {
            IvParameterSpec iv = new IvParameterSpec("YOUR_16_BYTE_IV_".getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKeySpec = new SecretKeySpec("YOUR_16_BYTE_KEY".getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, iv);
            // getBytes() uses the default charset, matching the new String(...) in decrypt.
            byte[] arr = cipher.doFinal(str.getBytes());
            str = Base64.encodeToString(arr, Base64.DEFAULT);
            // BigInteger with signum 1 reads the Base64 bytes as a positive number; Base64
            // characters are never zero bytes, so no leading digit is lost. At least 16 cipher
            // bytes give 24 or more characters, so the output always exceeds the 40-digit padding
            // width.
            str = String.format("%040x", new BigInteger(1, str.getBytes(StandardCharsets.UTF_8)));
            return str;
        } catch (Exception e) {
            Log.e("Cant Encrypt String", e.toString());
        }
        // Reached only after an exception, in which case the plaintext comes back unchanged.
        return str;
    }

    public static String decryptDefault(String data) {
        return decrypt(data, "YOUR_16_BYTE_IV_", "YOUR_16_BYTE_KEY");
    }

    // SHA-256 of the APK signing certificate as colon-separated hex, or "null" if not found
    public static String getSignatureHash(Context context) {
        // getPackageResourcePath is the installed APK, opened as a zip to read its signature block
        // directly.
        try (ZipFile zipFile = new ZipFile(context.getPackageResourcePath())) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            ZipEntry entry;
            while (entries.hasMoreElements()) {
                entry = entries.nextElement();
                // Matches signature block files such as "META-INF/CERT.RSA"; the first match in
                // entry order is used.
                if (entry.getName().matches("(META-INF/.*)\\.(RSA|DSA|EC)")) {
                    InputStream inputStream = zipFile.getInputStream(entry);
                    X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X509").generateCertificate(inputStream);
                    zipFile.close();
                    // The digest covers the whole DER-encoded certificate.
                    byte[] array = MessageDigest.getInstance("SHA256").digest(certificate.getEncoded());
                    return formatHexWithColons(array);
                }
            }
        } catch (Exception e) {
            Log.e("signatureFromAPK", e.toString());
        }
        // This is the four-letter string "null", not a null reference; it is returned when no
        // entry matches or any step throws.
        return "null";
    }

    /**
     * Two uppercase hex digits per byte, joined by colons: {0x0A, 0xFF} gives a 5-char array and
     * "0A:FF"; an empty array gives size -1 and throws.
     */
    public static String formatHexWithColons(byte[] bytes) {
        final char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 3 - 1];
        for (int j = 0; j < bytes.length; j++) {
            int aByte = bytes[j] & 0xFF;
            hexChars[j * 3] = hexArray[aByte / 16];
            hexChars[j * 3 + 1] = hexArray[aByte % 16];
            if (j < bytes.length - 1) hexChars[j * 3 + 2] = ':';
        }
        return new String(hexChars);
    }

    /**
     * Empty marker type; DecryptTask casts it to AdCallbackHolder before use.
     */
    public interface StringCallback {
    }
}
