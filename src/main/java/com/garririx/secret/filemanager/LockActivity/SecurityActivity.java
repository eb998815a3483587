/*
 * Collects a security question and answer before a PIN is set. The question spinner is filled from
 * a string-array resource, and every selection is written at once to the "securityquestion"
 * preference. Pressing OK runs submitAnswer, which needs that preference and a non-empty answer,
 * stores the answer, marks the question as set, and hands off to PinLockActivity in "newpassword"
 * mode. If that flag is already set when the screen opens, it goes straight to PIN setup.
 */
package com.garririx.secret.filemanager.LockActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fusioninc.filemanger.R;

public class SecurityActivity extends AppCompatActivity {

    private Context context;
    ProgressDialog progressDialog;
    Spinner questionSpinner;
    String selectedQuestion;
    EditText answerInput;
    TextView titleText;

    Button okButton;


    private void setupViews() {
        progressDialog = new ProgressDialog(SecurityActivity.this);
        questionSpinner = (Spinner) findViewById(R.id.spinner1);
        titleText = (TextView) findViewById(R.id.txt_security_title);
        answerInput = (EditText) findViewById(R.id.edt_answer);
        answerInput.setHint("Enter your answer");
        okButton = (Button) findViewById(R.id.btnOk);

        questionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The item is trimmed before saving, so surrounding whitespace in the array
                // entries is not stored.
                selectedQuestion = adapterView.getItemAtPosition(i).toString().trim();
                PrefsHelper.putPref(SecurityActivity.this, "securityquestion", selectedQuestion);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    public void populateQuestions() {
        // Create an ArrayAdapter using the string array and a spinner layout


        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(this, R.layout.spinner_textview,
                        getResources().getStringArray(R.array.array_question));
// Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(R.layout.spinner_dropdowntextview);
// Apply the adapter to the spinner
        questionSpinner.setAdapter(adapter);

    }

    /**
     * A question counts as chosen when the preference holds any value, including one saved on an
     * earlier visit.
     */
    public void submitAnswer() {
        Object question = PrefsHelper.getPref(context, String.class, "securityquestion", null);

        if (question == null) {
            Toast.makeText(getApplicationContext(), "Select security question", Toast.LENGTH_SHORT).show();

        } else {
            // The length check counts any character, so a whitespace-only answer is accepted.
            if (answerInput.getText().length() > 0) {

                PrefsHelper.putPref(context, "securityanswer", answerInput.getText().toString());
                // Sets the shared questionSetKey flag so onCreate on a later visit can skip this
                // screen.
                PrefsHelper.putPref(getApplicationContext(), PrefKeys.questionSetKey, true);
                Intent intent = new Intent(getApplicationContext(), PinLockActivity.class);
                intent.putExtra("type", "newpassword");
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "Enter security answer", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);

        context = SecurityActivity.this;

        boolean isQuestionSet = (Boolean) PrefsHelper.getPref(context, Boolean.class, PrefKeys.questionSetKey, false);

        // finish() does not return from onCreate, so the views below are still set up before the
        // activity closes.
        if (isQuestionSet) {
            Intent intent = new Intent(getApplicationContext(), PinLockActivity.class);
            intent.putExtra("type", "newpassword");
            startActivity(intent);
            finish();
        }

        setupViews();
        populateQuestions();

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              submitAnswer();
            }
        })
        ;
    }
}
