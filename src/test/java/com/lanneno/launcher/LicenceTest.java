/*
 * Tests licence key entry against a local LicenceServerStub, which records the last key and device
 * code it receives and refuses every key. Keys are typed into the EditText of the popup that
 * licenceEnter opens in PopupDialog's overlay root and sent with its Save button. Results posted
 * back to the main looper are detected by polling for the popup text.
 */
package com.lanneno.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.obd.LicenseValidator;
import app.ui.LicenceScreen;
import app.ui.PopupDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.LicenceServerStub;

/** The licence screen's key entry against the licence-server stand-in, which refuses every key. */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {
    /**
     * Started on a free port before each test and stopped after it, so lastKey starts out null.
     */
    private LicenceServerStub server;

    @Before
    public void start() throws Exception {
        server = LicenceServerStub.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The first view under v that is a TextView of exactly text (or any EditText when text is null). */
    private static TextView find(View v, String text) {
        // Depth-first search: a null text matches the first EditText found, otherwise the first
        // TextView whose text equals it exactly.
        if (v instanceof TextView && (text == null ? v instanceof EditText : text.equals(((TextView) v).getText().toString()))) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void enterKey(MainActivity a, String key) {
        a.licenceEnter();
        ViewGroup popups = PopupDialog.Companion.getOverlayRoot();
        // Fills the popup's input field; this throws if licenceEnter opened no popup that holds an
        // EditText.
        find(popups, null).setText(key);
        find(popups, "Save").performClick();
    }

    @Test
    public void keyIsRefusedAndNothingChanges() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("lanneno", 0);
        prefs.edit().putString("licenceUrl", "http://127.0.0.1:" + server.port() + "/api/activate").commit();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.openLicence();
        assertTrue(a.sceneView.getScreen() instanceof LicenceScreen);
        // The device code the server later receives must have this form: four hex digits, a dash,
        // four hex digits.
        assertTrue(LicenseValidator.deviceCode.matches("[0-9A-F]{4}-[0-9A-F]{4}"));

        // An empty entry is caught before anything is sent.
        enterKey(a, "  ");
        assertNotNull(find(PopupDialog.Companion.getOverlayRoot(), "Enter the key from your purchase email."));
        assertNull(server.lastKey);
        // Closes the error popup so that the next search over the overlay finds only the new one.
        PopupDialog.Companion.getActivePopups().get(0).dismiss();

        enterKey(a, "ABCD-EFGH-2345");
        // Polls for up to about 10 s, idling the main looper so the refusal posted from the
        // request thread gets shown.
        for (int i = 0; i < 1000 && find(PopupDialog.Companion.getOverlayRoot(), "This key was not accepted for this unit.") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(find(PopupDialog.Companion.getOverlayRoot(), "This key was not accepted for this unit."));
        assertEquals("ABCD-EFGH-2345", server.lastKey);
        assertEquals(LicenseValidator.deviceCode, server.lastDevice);
        assertEquals("", LicenseValidator.licenceKey);
        assertEquals("", LicenseValidator.pendingCode);
        assertFalse(prefs.contains("licKey"));
    }

    @Test
    public void storedKeyCountsOnlyWhenTheServerAcceptsIt() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("lanneno", 0);
        prefs.edit().putString("licenceUrl", "http://127.0.0.1:" + server.port() + "/api/activate")
                .putString("licKey", "WXYZ-2345-6789").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The key stored before launch is sent at startup without any tap. This waits off the main
        // thread until the stub records it, then allows time for the reply before idling the
        // looper.
        for (int i = 0; i < 1000 && server.lastKey == null; i++) Thread.sleep(10);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("WXYZ-2345-6789", server.lastKey);
        assertEquals("the launcher stays free", "", LicenseValidator.pendingCode);
        assertEquals("", LicenseValidator.licenceKey);
    }
}
