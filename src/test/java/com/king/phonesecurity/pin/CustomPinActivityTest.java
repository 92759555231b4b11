/*
 * Drives CustomPinActivity through Robolectric: each test launches the screen with an int "type"
 * extra and types PINs into the edit field, one OK press per entry. It then checks the latest
 * toast, the result code, whether the screen is finishing, and the "APP_PIN" string in default
 * shared preferences. Tests that need an existing PIN write that key before launching.
 */
package com.king.phonesecurity.pin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.king.phonesecurity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The PIN screen sets (type 0), changes (type 2) and checks (type 4) the app PIN. */
@RunWith(RobolectricTestRunner.class)
public class CustomPinActivityTest {
    /**
     * Default shared preferences, where the screen keeps the PIN under "APP_PIN". Robolectric
     * gives each test a fresh application, so the store holds no PIN unless the test writes one.
     */
    SharedPreferences share;

    @Before
    public void setUp() {
        share = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * setup() runs the create, start and resume steps, so the views exist and clicks reach their
     * handlers by the time this returns.
     */
    private CustomPinActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomPinActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(CustomPinActivity.class, intent).setup().get();
    }

    /**
     * Each string is one complete entry: the field is set, then OK is pressed. So ("1234", "1234")
     * is a PIN followed by its confirmation.
     */
    private void type(CustomPinActivity screen, String... pins) {
        for (String pin : pins) {
            ((EditText) screen.findViewById(R.id.pin_edit)).setText(pin);
            screen.findViewById(R.id.pin_ok).performClick();
        }
    }

    @Test
    public void setPinThenCheckItWithRightAndWrongPin() {
        CustomPinActivity set = open(0);
        type(set, "1234", "1234");
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        assertTrue(set.isFinishing());

        CustomPinActivity check = open(4);
        type(check, "0000");
        // A wrong PIN keeps the screen open and empties the field, so the next entry does not
        // append to the old text.
        assertEquals("Wrong PIN.", ShadowToast.getTextOfLatestToast());
        assertFalse(check.isFinishing());
        assertEquals("", ((EditText) check.findViewById(R.id.pin_edit)).getText().toString());
        type(check, "1234");
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        assertTrue(check.isFinishing());
    }

    @Test
    public void setRefusesShortPinsAndStartsOverWhenTheTwoDiffer() {
        CustomPinActivity set = open(0);
        type(set, "123");
        assertEquals("The PIN must be 4 digits.", ShadowToast.getTextOfLatestToast());
        // A mismatched confirmation saves nothing and starts over, so the next pair counts as a
        // fresh entry and confirmation.
        type(set, "1234", "4321");
        assertEquals("The PINs do not match. Start again.", ShadowToast.getTextOfLatestToast());
        assertNull(share.getString("APP_PIN", null));
        type(set, "1111", "1111");
        assertEquals("1111", share.getString("APP_PIN", null));
        assertTrue(set.isFinishing());
    }

    @Test
    public void changeAsksTheCurrentPinFirst() {
        share.edit().putString("APP_PIN", "1234").commit();
        CustomPinActivity change = open(2);
        // Neither entry matches the stored 1234, so the screen stays open and still expects the
        // current PIN first.
        type(change, "5678", "5678");
        assertEquals("Wrong PIN.", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        type(change, "1234", "5678", "5678");
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertEquals("5678", share.getString("APP_PIN", null));
    }

    @Test
    public void backLeavesTheCheckWithoutOk() {
        share.edit().putString("APP_PIN", "1234").commit();
        CustomPinActivity check = open(4);
        // Back finishes with RESULT_CANCELED, so a caller can tell an abandoned check from a
        // passed one, which returns RESULT_OK.
        check.onBackPressed();
        assertTrue(check.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(check).getResultCode());
    }
}
