/*
 * Checks the lock screen under Robolectric, with preferences written straight through PrefsHelper.
 * saveLock stores what a set-up lock needs, press taps the keypad digit by digit, and answer and
 * dialogMessage work the recovery dialogs; PinLockTest reuses these helpers. The tests cover a
 * wrong and a right PIN, the forgot text with a blank, a wrong and a right answer, and where the
 * lock screen sends a lock that has no answer or no PIN.
 */
package com.garririx.secret.filemanager.LockActivity;

import static com.garririx.secret.filemanager.StartTest.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.fusioninc.filemanger.R;
import com.garririx.secret.filemanager.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The lock screen's keypad and its forgot text; the gate's routing. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    /**
     * saveLock stores this question, and the recovery dialogs are compared against it.
     */
    static final String QUESTION = "What is your pet's name?";
    /**
     * Indexed by digit, so KEYS[7] is the 7 button.
     */
    static final int[] KEYS = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
            R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};

    /** Taps the keypad's digit buttons for each digit of pin. */
    static void press(Activity screen, String pin) {
        for (char c : pin.toCharArray()) {
            // c - '0' turns a character into its digit, so '3' becomes 3; pin must hold only
            // digits.
            screen.findViewById(KEYS[c - '0']).performClick();
        }
    }

    static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is read from the platform's android.R.id.message view inside the dialog.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Types text into the latest answer dialog and presses its button. */
    static void answer(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.answer)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the looper so the button's result, a toast or a new dialog, is shown.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves what the lock's screens save: the lock on, question, answer "Rex" and the PIN. */
    static Context saveLock(String pin) {
        Context context = RuntimeEnvironment.getApplication();
        PrefsHelper.putBooleanPref(context, PrefsHelper.onOffKey, true);
        PrefsHelper.putPref(context, "securityquestion", QUESTION);
        PrefsHelper.putPref(context, "securityanswer", "Rex");
        PrefsHelper.putPref(context, "PASSWORD", pin);
        return context;
    }

    static int vibrated(Context context) {
        // Reads how long the shadowed vibrator was last asked to run, in milliseconds.
        return (int) shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    @Test
    public void lockOnAsksForThePin() throws Exception {
        Context context = saveLock("1234");
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        // Back is swallowed: the screen neither finishes nor starts anything.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
        assertNull(shadowOf(lock).getNextStartedActivity());

        press(lock, "1243");
        // A wrong four-digit entry vibrates for 200 ms and shows a toast.
        assertEquals(200, vibrated(context));
        assertEquals("Enter correct password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(lock).getNextStartedActivity());
        // Lets tasks posted up to 200 ms ahead run before the next entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        // Pressing 1, 2, 9, back, 3, 4 leaves 1234, the saved PIN.
        press(lock, "129");
        lock.findViewById(R.id.btn_back).performClick();
        press(lock, "34");
        assertTrue(lock.isFinishing());
        // The right PIN finishes the lock screen and starts MainActivity.
        assertTrue(follow(lock) instanceof MainActivity);
    }

    @Test
    public void forgotTextRecoversThePinByTheAnswer() {
        saveLock("4321");
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        lock.findViewById(R.id.txt_forgotpassword).performClick();
        assertEquals(QUESTION, dialogMessage());
        // A blank answer gets a toast instead of being checked.
        answer(" ");
        assertEquals("Enter correct answer", ShadowToast.getTextOfLatestToast());

        lock.findViewById(R.id.txt_forgotpassword).performClick();
        answer("Max");
        // A wrong answer is reported in a dialog.
        assertEquals("Your answer is wrong.", dialogMessage());

        lock.findViewById(R.id.txt_forgotpassword).performClick();
        // A trailing space still matches the saved answer Rex.
        answer("Rex ");
        // The right answer shows the saved PIN.
        assertEquals("Your Password : 4321", dialogMessage());
    }

    /** Lock on without an answer, or with one but no PIN: the security screen, which then sets the PIN. */
    @Test
    public void gateSendsALockWithoutAnswerOrPinToSecurity() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Only the lock flag is saved, with no question, answer or PIN.
        PrefsHelper.putBooleanPref(context, PrefsHelper.onOffKey, true);
        Activity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        // With no answer saved, the lock screen finishes at once and starts SecurityActivity.
        assertTrue(lock.isFinishing());
        assertTrue(follow(lock) instanceof SecurityActivity);

        PrefsHelper.putPref(context, "securityanswer", "Rex");
        // The answer and the question flag are saved, but there is still no PIN.
        PrefsHelper.putPref(context, PrefKeys.questionSetKey, true);
        lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        Activity security = follow(lock);
        assertTrue(security instanceof SecurityActivity);
        // The security screen moves on to the PIN screen, which is in mode 1.
        PinLockActivity pin = (PinLockActivity) follow(security);
        assertEquals(1, pin.mode);
    }
}
