/*
 * Recovers the stored PIN after the user answers the stored security question. onCreate sets
 * context before setupViews, which needs it to load the question into questionEdit and then wires
 * the submit button. A correct answer on the form opens a second dialog that asks again. A correct
 * answer there shows the password, and dismissing that dialog finishes the activity.
 */
package com.garririx.secret.filemanager.LockActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fusioninc.filemanger.R;

public class ForgotPasswordActivity extends AppCompatActivity {
    protected Button submitButton;
    protected EditText answerEdit;
    protected EditText questionEdit;
    /**
     * Set to this activity in onCreate and read by every preference lookup, so it is null before
     * onCreate.
     */
    private Context context;

    private void setupViews() {
        questionEdit = ((EditText) findViewById(R.id.edt_question));
        questionEdit.setText((String) PrefsHelper.getPref(context, String.class, "securityquestion", ""));
        answerEdit = ((EditText) findViewById(R.id.edt_answer));
        submitButton = ((Button) findViewById(R.id.btn_submit));
        setupSubmitHandler();
    }


    /**
     * Compares the typed answer, untrimmed and ignoring letter case, with the value PrefsHelper
     * holds under "securityanswer". A miss vibrates for 200 ms and shows a toast.
     */
    private void setupSubmitHandler() {
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String answer = ForgotPasswordActivity.this.answerEdit.getText().toString();
                String savedAnswer = (String) PrefsHelper.getPref(ForgotPasswordActivity.this.context, String.class, "securityanswer", "");
                if (answer.equalsIgnoreCase(savedAnswer)) {
                    ForgotPasswordActivity.this.showAnswerDialog();
                    return;
                }
                ((Vibrator) ForgotPasswordActivity.this.getSystemService(VIBRATOR_SERVICE)).vibrate(200L);
                Toast.makeText(ForgotPasswordActivity.this.getApplicationContext(), "Enter correct answer", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showAnswerDialog() {
        View dialogView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.get_answer_dialog_layout, null);
        final EditText answerField = (EditText) dialogView.findViewById(R.id.answer);
        // The four numbers pad the inflated view on the left, top, right and bottom, and the
        // stored question becomes the message.
        new AlertDialog.Builder(this, R.style.DialogTheme)
                .setTitle("Enter Answer").setView(dialogView, 60, 30, 60, 20)
                .setMessage((String) PrefsHelper.getPref(this.context, String.class, "securityquestion", ""))
                .setPositiveButton("ENTER", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The dialog is already dismissed, so a blank entry leaves only a toast
                        // and the user must submit the form again. The answer is trimmed here, so
                        // " Blue " matches a stored "blue".
                        if (answerField.getText().toString().trim().isEmpty()) {
                            Toast.makeText(ForgotPasswordActivity.this.getApplicationContext(), "Enter correct answer", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (answerField.getText().toString().trim().equalsIgnoreCase((String) PrefsHelper.getPref(ForgotPasswordActivity.this.context, String.class, "securityanswer", ""))) {
                            ForgotPasswordActivity.this.showPasswordDialog();
                            return;
                        }
                        ForgotPasswordActivity.this.showWrongAnswerDialog();
                    }
                }).create().show();
    }

    /**
     * Shows the value stored under "PASSWORD" in a dialog that cannot be cancelled, so only GOT IT
     * closes it, and that also finishes the activity.
     */
    private void showPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Woohooo...");
        builder.setMessage("Your Password : " +
                (String) PrefsHelper.getPref(this, String.class, "PASSWORD", ""))
                .setCancelable(false).setPositiveButton("GOT IT", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ForgotPasswordActivity.this.finish();
            }
        });
        builder.create().show();
    }

    /**
     * Only reports the miss; the user stays on the form to try again.
     */
    private void showWrongAnswerDialog() {
        new AlertDialog.Builder(this, R.style.DialogTheme).setTitle("Snap...").setMessage("Your answer is wrong.").setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        this.context = this;
        setupViews();
    }
}
