/*
 * Decrypts one string on whatever thread runs it and passes the outcome to
 * AdCallbackHolder.applyServerConfig; a null input is passed on as null. Because
 * CryptoUtils.decrypt returns its input on failure, the callback gets either plaintext or the
 * original string. If applyServerConfig itself throws, the catch calls it again with the encrypted
 * input.
 */
package app.startup;

import android.util.Log;

import app.background.AdCallbackHolder;

public final class DecryptTask implements Runnable {

    public final String encrypted;
    public final CryptoUtils.StringCallback callback;
    public final String iv;
    public final String key;

    /**
     * firstKey becomes the AES IV and secondKey the AES key, as decrypt's argument order expects.
     */
    public DecryptTask(AdCallbackHolder callback, String encrypted, String firstKey, String secondKey) {
        this.encrypted = encrypted;
        this.callback = callback;
        this.iv = firstKey;
        this.key = secondKey;
    }

    @Override
    public void run() {
        try {
            if (encrypted == null) {
                ((AdCallbackHolder) callback).applyServerConfig(null);
            } else {
                String dec = CryptoUtils.decrypt(encrypted, iv, key);
                ((AdCallbackHolder) callback).applyServerConfig(dec);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Cant Decrypt String", encrypted);
            Log.e("Cant Decrypt String", e.toString());
            ((AdCallbackHolder) callback).applyServerConfig(encrypted);
        }
    }
}
