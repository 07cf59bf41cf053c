/*
 * Robolectric tests of two helpers: EncryptedPrefs, which keeps values enciphered under a
 * passphrase in a named SharedPreferences file, and ApiClient's JSON readers, which give null
 * rather than throwing for missing keys, wrong types or text that is not JSON.
 */
package com.dallelio.applesweetquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void encryptedPrefsStoreCipherTextReadItBackAndDeleteOnNull() {
        Context app = RuntimeEnvironment.getApplication();
        EncryptedPrefs prefs = new EncryptedPrefs(app, "store", "phrase", true);
        prefs.setValue("data", "plain value");
        assertEquals("plain value", prefs.getValue("data"));
        SharedPreferences raw = app.getSharedPreferences("store", Context.MODE_PRIVATE);
        // The raw file holds neither the key as given nor the plain value, so both key and value
        // are stored transformed.
        assertFalse(raw.contains("data"));
        assertFalse(raw.getAll().values().contains("plain value"));

        // Setting null removes the entry instead of storing it, leaving the raw file empty.
        prefs.setValue("data", null);
        assertNull(prefs.getValue("data"));
        assertTrue(raw.getAll().isEmpty());
    }

    @Test(expected = EncryptedPrefs.CryptoException.class)
    public void encryptedPrefsReadUnderAnotherPhraseThrows() {
        Context app = RuntimeEnvironment.getApplication();
        new EncryptedPrefs(app, "store", "phrase", false).setValue("data", "plain value");
        // Reading under another phrase throws CryptoException rather than returning garbled text
        // or null.
        new EncryptedPrefs(app, "store", "other phrase", false).getValue("data");
    }

    @Test
    public void apiClientJsonHelpersReturnNullForWhatIsNotThere() {
        ApiClient client = new ApiClient();
        String json = "{\"s\":\"text\",\"a\":[1,2]}";
        assertEquals("text", client.getJsonString(json, "s"));
        assertEquals(2, client.getJsonArray(json, "a").length());
        assertNull(client.getJsonString(json, "missing"));
        // A key whose value is not an array gives null, as do a top-level array and text that is
        // not JSON.
        assertNull(client.getJsonArray(json, "s"));
        assertTrue(client.isValidJson("[1]"));
        assertNull(client.getJsonString("[1]", "s"));
        assertFalse(client.isValidJson("not json"));
        assertNull(client.getJsonArray("not json", "a"));
    }
}
