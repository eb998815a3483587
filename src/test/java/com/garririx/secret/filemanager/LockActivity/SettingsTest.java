/*
 * Checks the settings screen's lock switch and change-password row, the security question screen,
 * and the typed access PrefsHelper gives. The switch and the row depend on whether a lock and a
 * PIN are saved, so each SettingActivity is built after the preferences it should see.
 * SecurityActivity saves the chosen question and answer, and follow shows it moving on to
 * PinLockActivity. The last test reads each supported type with defaults, writes them, and checks
 * they land in the LockDemo preferences.
 */
package com.garririx.secret.filemanager.LockActivity;

import static com.garririx.secret.filemanager.StartTest.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fusioninc.filemanger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings' lock switch and change-password row, the security question; PrefsHelper. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void lockSwitchAndChangePasswordRow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SwitchCompat lockSwitch = settings.findViewById(R.id.cswitch);
        // With nothing saved, the switch starts off.
        assertFalse(lockSwitch.isChecked());
        settings.findViewById(R.id.r2).performClick();
        // The row refuses to change a password before one is set.
        assertEquals("First set password", ShadowToast.getTextOfLatestToast());
        lockSwitch.performClick();
        // Switching on saves the lock flag and opens the security screen to set the lock up.
        assertTrue(PrefsHelper.getBooleanPref(context, PrefsHelper.onOffKey, false));
        assertTrue(follow(settings) instanceof SecurityActivity);

        LockScreenTest.saveLock("1234");
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        lockSwitch = settings.findViewById(R.id.cswitch);
        // A new screen built after saveLock shows the switch on.
        assertTrue(lockSwitch.isChecked());
        lockSwitch.performClick();
        assertFalse(PrefsHelper.getBooleanPref(context, PrefsHelper.onOffKey, true));
        // Switching off saves the flag as off and starts nothing.
        assertNull(shadowOf(settings).getNextStartedActivity());
        settings.findViewById(R.id.r2).performClick();
        PinLockActivity pin = (PinLockActivity) follow(settings);
        // With a PIN saved, the row opens the PIN screen at the old password step.
        assertEquals("Enter your old password", ((TextView) pin.findViewById(R.id.txt_title)).getText().toString());
    }

    @Test
    public void questionAndAnswerAreSavedThenANewPinIsSet() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        ((Spinner) security.findViewById(R.id.spinner1)).setSelection(2);
        // Idles so the spinner's selection is delivered before OK is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        security.findViewById(R.id.btnOk).performClick();
        // OK with no answer shows a toast and starts nothing.
        assertEquals("Enter security answer", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(security).getNextStartedActivity());

        ((EditText) security.findViewById(R.id.edt_answer)).setText("Oak Hill");
        security.findViewById(R.id.btnOk).performClick();
        // The saved question is item 2 of the question array, the one selected above.
        String question = context.getResources().getStringArray(R.array.array_question)[2];
        assertEquals(question, PrefsHelper.getPref(context, String.class, "securityquestion", null));
        assertEquals("Oak Hill", PrefsHelper.getPref(context, String.class, "securityanswer", null));
        PinLockActivity pin = (PinLockActivity) follow(security);
        // After saving, the PIN screen opens at the new password step.
        assertEquals("Set a new password", ((TextView) pin.findViewById(R.id.txt_title)).getText().toString());
    }

    @Test
    public void prefsHelperTypedReadsWritesAndDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        // Before any write, each typed read returns the default passed to it, null included.
        assertEquals("none", PrefsHelper.getPref(context, String.class, "s", "none"));
        assertNull(PrefsHelper.getPref(context, String.class, "s", null));
        assertEquals(7, PrefsHelper.getPref(context, Integer.class, "i", 7));
        assertEquals(8L, PrefsHelper.getPref(context, Long.class, "l", 8L));
        assertEquals(0.5f, PrefsHelper.getPref(context, Float.class, "f", 0.5f));
        assertEquals(true, PrefsHelper.getPref(context, Boolean.class, "b", true));
        assertFalse(PrefsHelper.getBooleanPref(context, "b", false));
        // hasPref is false for a key that was never written.
        assertFalse(PrefsHelper.hasPref(context, "s"));

        // putPref reports success.
        assertTrue(PrefsHelper.putPref(context, "s", "x"));
        PrefsHelper.putPref(context, "i", 3);
        PrefsHelper.putPref(context, "l", 4L);
        PrefsHelper.putPref(context, "f", 1.5f);
        PrefsHelper.putBooleanPref(context, "b", true);
        assertTrue(PrefsHelper.hasPref(context, "s"));
        assertEquals("x", PrefsHelper.getPref(context, String.class, "s", null));
        assertEquals(3, PrefsHelper.getPref(context, Integer.class, "i", 0));
        assertEquals(4L, PrefsHelper.getPref(context, Long.class, "l", 0L));
        assertEquals(1.5f, PrefsHelper.getPref(context, Float.class, "f", 0f));
        assertEquals(true, PrefsHelper.getPref(context, Boolean.class, "b", false));
        // A Double read returns null even when the key is saved and a default is given.
        assertNull(PrefsHelper.getPref(context, Double.class, "s", 1.0));
        // The values live in the private SharedPreferences file named LockDemo.
        assertEquals("x", context.getSharedPreferences("LockDemo", Context.MODE_PRIVATE).getString("s", null));
    }
}
