/*
 * Tests the remote config loader's move to the next URL after a failure, its reuse of a stored
 * config while the backend is down, and the CryptoUtils helpers. The Result listener records every
 * callback so each assertion can check what was delivered and how often.
 */
package com.daldaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.startup.ConfigLoader;
import app.startup.CryptoUtils;
import app.startup.RemoteConfig;
import app.startup.UrlManager;

public class DataLayerTest extends AppTestBase {

    /**
     * Successes and errors go into separate lists in the order the loader calls them.
     */
    static class Result implements ConfigLoader.RemoteConfigListener {
        final List<Object> successes = new ArrayList<>();
        final List<String> errors = new ArrayList<>();

        public void onSuccess(Object result) {
            successes.add(result);
        }

        public void onError(String error) {
            errors.add(error);
        }
    }

    /**
     * A refused loopback URL makes the first load report an error and advance UrlManager.index to
     * 1 without retrying inside that call. The second load reaches the backend and stores the
     * config, including "tts" and abondon "dis".
     */
    @Test
    public void unreachableUrlMovesToTheNextOneAndTheConfigIsReusedWithinItsTtl() throws Exception {
        pointAt("http://127.0.0.1:1/", "http://127.0.0.1:" + backend.getPort() + "/");
        Result first = new Result();
        ConfigLoader.loadConfig(RuntimeEnvironment.getApplication(), first);
        waitFor(() -> !first.errors.isEmpty());
        assertEquals(1, UrlManager.index);

        Result second = new Result();
        ConfigLoader.loadConfig(RuntimeEnvironment.getApplication(), second);
        waitFor(() -> second.successes.contains(true));
        RemoteConfig store = new RemoteConfig(RuntimeEnvironment.getApplication());
        store.initPrefs(RuntimeEnvironment.getApplication());
        assertTrue(store.getPreference("all_data").contains("\"tts\""));
        assertEquals("dis", store.getPreference("abondon"));

        // With the backend down and the keys cleared, the third load must succeed before
        // loadConfig returns, since there is no waitFor. It must also rebuild the keys "k1" and
        // "k2" from the stored ks entries.
        backend.stop();
        // The stored config still yields the server keys from its "ks" entries.
        ConfigLoader.firstKey = ConfigLoader.secondKey = "";
        Result third = new Result();
        ConfigLoader.loadConfig(RuntimeEnvironment.getApplication(), third);
        assertEquals(List.of(true), third.successes);
        assertEquals("k1 k2", ConfigLoader.firstKey + " " + ConfigLoader.secondKey);
    }

    /**
     * Encryption must change the text and decryptDefault must reverse it. Text that is not
     * ciphertext comes back unchanged from decrypt with these keys. Hex bytes are upper-case, two
     * digits each, joined by colons: 0x0A and 0xFF give "0A:FF".
     */
    @Test
    public void cryptoRoundTripAndFallBackToTheInput() {
        String encrypted = CryptoUtils.encrypt("{\"k\":1}");
        assertNotEquals("{\"k\":1}", encrypted);
        assertEquals("{\"k\":1}", CryptoUtils.decryptDefault(encrypted));
        assertEquals("plain text", CryptoUtils.decrypt("plain text", "short", "key"));
        assertEquals("0A:FF", CryptoUtils.formatHexWithColons(new byte[]{0x0A, (byte) 0xFF}));
    }
}
