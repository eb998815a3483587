/*
 * Checks PinLockActivity, started with a type extra of newpassword or changepassword, and the
 * ForgotPasswordActivity it opens. The keypad is driven by LockScreenTest.press, the saved PIN is
 * read back from the PASSWORD preference, and StartTest.follow reaches the activity each screen
 * starts. The tests walk through entering and confirming a new PIN, a mismatched confirmation, the
 * back digit, changing from an old PIN, and recovery by the security answer.
 */
package com.garririx.secret.filemanager.LockActivity;

import static com.garririx.secret.filemanager.StartTest.follow;
import static com.garririx.secret.filemanager.LockActivity.LockScreenTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.fusioninc.filemanger.R;
import com.garririx.secret.filemanager.InternalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Setting or changing the PIN, and the forgot-password screen; the PIN steps. */
@RunWith(RobolectricTestRunner.class)
public class PinLockTest {

    static PinLockActivity start(String type) {
        // The type extra picks which flow the screen runs.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PinLockActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(PinLockActivity.class, intent).setup().get();
    }

    static String title(PinLockActivity pin) {
        return ((TextView) pin.findViewById(R.id.txt_title)).getText().toString();
    }

    static String savedPin() {
        // A null result means no PIN has been saved.
        return (String) PrefsHelper.getPref(RuntimeEnvironment.getApplication(), String.class, "PASSWORD", null);
    }

    @Test
    public void newPinEnteredAndConfirmedIsSavedAndOpensStorage() throws Exception {
        // External storage is marked mounted before the flow reaches the storage screen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PinLockActivity pin = start("newpassword");
        press(pin, "2580");
        // Four digits finish the first entry and switch the title to the confirm step.
        assertEquals("Confirm new password", title(pin));
        // Nothing is saved until the confirmation matches.
        assertNull(savedPin());
        press(pin, "2580");
        assertEquals("2580", savedPin());
        assertEquals("Password set successfully", ShadowToast.getTextOfLatestToast());
        // A matching confirmation saves the PIN, shows a toast and opens InternalActivity.
        assertTrue(follow(pin) instanceof InternalActivity);
    }

    @Test
    public void forgotTextOpensRecoveryThatLeadsToThePin() throws Exception {
        Context context = LockScreenTest.saveLock("1234");
        PinLockActivity pin = start("changepassword");
        pin.findViewById(R.id.txt_forgotpassword).performClick();
        // The forgot text starts ForgotPasswordActivity, whose question field shows the saved
        // question.
        ForgotPasswordActivity forgot = (ForgotPasswordActivity) follow(pin);
        assertEquals(LockScreenTest.QUESTION, ((EditText) forgot.findViewById(R.id.edt_question)).getText().toString());

        ((EditText) forgot.findViewById(R.id.edt_answer)).setText("rex");
        forgot.findViewById(R.id.btn_submit).performClick();
        // A lowercase rex does not pass, and a dialog asking the question appears.
        assertEquals(LockScreenTest.QUESTION, LockScreenTest.dialogMessage());

        ((EditText) forgot.findViewById(R.id.edt_answer)).setText("Max");
        forgot.findViewById(R.id.btn_submit).performClick();
        assertEquals("Enter correct answer", ShadowToast.getTextOfLatestToast());
        // A wrong answer shows a toast and vibrates for 200 ms.
        assertEquals(200, LockScreenTest.vibrated(context));
        // The latest dialog takes Rex and then shows the saved PIN.
        LockScreenTest.answer("Rex");
        assertEquals("Your Password : 1234", LockScreenTest.dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Its OK button finishes the recovery screen.
        assertTrue(forgot.isFinishing());
    }

    /** A wrong confirmation toasts and asks again; the back digit removes one; the back key stays. */
    @Test
    public void mismatchAsksAgainBackDigitRemovesOneBackKeyStays() {
        PinLockActivity pin = start("newpassword");
        pin.onBackPressed();
        // Back does not leave the PIN screen.
        assertFalse(pin.isFinishing());
        press(pin, "1111");
        press(pin, "1112");
        // 1111 then 1112 do not match, so the screen shows a toast, stays on the confirm step and
        // saves nothing.
        assertEquals("Enter correct password", ShadowToast.getTextOfLatestToast());
        assertEquals("Confirm new password", title(pin));
        assertNull(savedPin());

        // Pressing 1, 1, 9, back, 1, 1 makes 1111, which matches the first entry.
        press(pin, "119");
        pin.findViewById(R.id.btn_back).performClick();
        press(pin, "11");
        assertEquals("1111", savedPin());
        assertEquals(InternalActivity.class.getName(), shadowOf(pin).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changeAsksForTheOldPinFirst() {
        LockScreenTest.saveLock("1234");
        PinLockActivity pin = start("changepassword");
        // With a PIN saved, a change starts by asking for the old one.
        assertEquals("Enter your old password", title(pin));
        press(pin, "4321");
        // A wrong old PIN shows a toast and the screen keeps asking.
        assertEquals("Please Enter Corrent Password", ShadowToast.getTextOfLatestToast());
        assertEquals("Enter your old password", title(pin));
        press(pin, "1234");
        assertEquals("Set a new password", title(pin));
        // Eight digits fill the new entry, 5678, and its confirmation, 5678, so 5678 is saved.
        press(pin, "56785678");
        assertEquals("5678", savedPin());
    }
}
