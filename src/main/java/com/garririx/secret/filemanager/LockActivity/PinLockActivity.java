/*
 * Runs a four-digit PIN keypad that either sets a new password or changes the stored one. Keypad
 * clicks go through onClick to addDigit, which appends to the shared digits list, redraws the four
 * dots via updateDots, and on the fourth digit acts according to mode: 0 checks the entry against
 * the stored "PASSWORD" preference, 1 keeps the entry in savedPassword, and 2 or more compares a
 * second entry with it and, on a match, stores it and opens InternalActivity. updateTitle labels
 * the current step and clears input on the confirm step. initViews must run before any of these,
 * since they all touch the views it looks up.
 */
package com.garririx.secret.filemanager.LockActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fusioninc.filemanger.R;
import com.garririx.secret.filemanager.InternalActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class PinLockActivity extends Activity implements View.OnClickListener {
    /**
     * Step of the PIN flow: 0 verifies the old password, 1 captures a new one, and any higher
     * value confirms it; onCreate sets it from the intent's "type" extra and addDigit advances it
     * as four-digit entries complete.
     */
    public int mode = 1;
    /**
     * First new PIN as a string of digits, kept from step 1 so the confirm step can compare
     * against it; step 0 also writes the entered old PIN here before step 1 overwrites it.
     */
    public String savedPassword = null;
    /**
     * Fill color for entered dots, and below it the color for keypad text and dot outlines;
     * onCreate reads both from resources before initViews uses them.
     */
    int dotFillColor;
    int accentColor;
    private TextView titleText;
    private Context context;

    /**
     * style the given view as a circle with the given fill and stroke colors
     *
     * @param dot         view to style
     * @param color       fill color, used only when filled
     * @param strokeColor color of the outline
     * @param isFilled    whether the dot is filled
     */
    public static void styleDot(View dot, int color, int strokeColor, boolean isFilled) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setCornerRadii(new float[]{4, 4, 4, 4, 0, 0, 0, 0 });
        // A new drawable is built on every call, so each dot gets its own instance; an unfilled
        // dot gets only the 1-pixel stroke and no fill color.
        if (isFilled) {
            shape.setColor(color);
        }
        shape.setStroke(1, strokeColor);
        dot.setBackgroundDrawable(shape);
    }

    // Initialize views
    private void initViews() {
        // Create list of digits so far
        digits = new ArrayList<>();

        titleText = (TextView) findViewById(R.id.txt_title);

        // Initialize forget password view
        forgotPasswordText = (TextView) findViewById(R.id.txt_forgotpassword);
        // The forgot-password label uses this activity as its listener, so its clicks arrive in
        // onClick alongside the keypad.
        forgotPasswordText.setOnClickListener(this);
        forgotPasswordText.setTextColor(accentColor);

        // Initialize row 1 & set callbacks
        button1 = (Button) findViewById(R.id.btn_1);
        // Every digit button shares this activity as listener; onClick tells them apart by view id
        // and reads the digit itself from the view's tag.
        button1.setOnClickListener(this);
        button1.setTextColor(accentColor);

        button2 = (Button) findViewById(R.id.btn_2);
        button2.setOnClickListener(this);
        button2.setTextColor(accentColor);

        button3 = (Button) findViewById(R.id.btn_3);
        button3.setOnClickListener(this);
        button3.setTextColor(accentColor);

        // Initialize row 2 & set callbacks
        button4 = (Button) findViewById(R.id.btn_4);
        button4.setOnClickListener(this);
        button4.setTextColor(accentColor);

        button1.setTextColor(accentColor);

        button5 = (Button) findViewById(R.id.btn_5);
        button5.setOnClickListener(this);
        button5.setTextColor(accentColor);

        button6 = (Button) findViewById(R.id.btn_6);
        button6.setOnClickListener(this);
        button6.setTextColor(accentColor);

        // Initialize row 3 & set callbacks
        button7 = (Button) findViewById(R.id.btn_7);
        button7.setOnClickListener(this);
        button7.setTextColor(accentColor);

        button8 = (Button) findViewById(R.id.btn_8);
        button8.setOnClickListener(this);
        button8.setTextColor(accentColor);

        button9 = (Button) findViewById(R.id.btn_9);
        button9.setOnClickListener(this);
        button9.setTextColor(accentColor);

        // Initialize final row & set callbacks
        button0 = (Button) findViewById(R.id.btn_0);
        button0.setOnClickListener(this);
        button0.setTextColor(accentColor);

        // The back button deletes the last digit through onClick and, unlike the digit buttons,
        // keeps its layout text color.
        buttonBack = (Button) findViewById(R.id.btn_back);
        buttonBack.setOnClickListener(this);

        // Initialize dot views
        dotOne = findViewById(R.id.dot_one);
        dotTwo = findViewById(R.id.dot_two);
        dotThree = findViewById(R.id.dot_three);
        dotFour = findViewById(R.id.dot_four);

        // Update ui to show empty dots
        updateDots(digits, accentColor, dotFillColor);

    }

    /**
     * Concatenates the digits in entry order, so leading zeros are kept; for example [0, 4, 2, 7]
     * gives "0427".
     */
    public String digitsToString(ArrayList<Integer> digits) {
        String temp = "";
        Iterator<Integer> it = digits.iterator();
        while (it.hasNext()) {
            temp += it.next();
        }
        return temp;
    }

    /**
     * Sets the heading for the current mode; any mode above 1 is treated as the confirm step and
     * also clears the entered digits, which is how the keypad is emptied after moving from capture
     * to confirm.
     */
    public void updateTitle() {
        if (mode == 0) {
            titleText.setText("Enter your old password");
        } else if (mode == 1) {
            titleText.setText("Set a new password");
        } else {
            titleText.setText("Confirm new password");
            resetInput();
        }
    }

    /**
     * Appends a digit and, once the list holds four entries, evaluates them for the current mode.
     * Both outer branches append and redraw, but only the non-empty branch can reach four digits,
     * so the check sits there. Example in mode 1: entering 5, 8, 1, 3 stores "5813" in
     * savedPassword, sets mode to 2, and updateTitle clears the dots for confirmation.
     */
    public void addDigit(int digit) {
        if (digits.size() > 0) {
            digits.add(digit);
            updateDots(digits, accentColor, dotFillColor);
            if (digits.size() > 3) {
                if (mode >= 2) {
                    // Both sides hold only digits, so equalsIgnoreCase compares them exactly; a
                    // match persists the PIN under "PASSWORD" and leaves for InternalActivity.
                    if (savedPassword.equalsIgnoreCase(digitsToString(digits))) {
                        PrefsHelper.putPref(context, "PASSWORD",
                                savedPassword);
                        Toast.makeText(getApplicationContext(),
                                "Password set successfully", Toast.LENGTH_SHORT)
                                .show();
                        Intent intent = new Intent(getApplicationContext(),
                                InternalActivity.class);

                        startActivity(intent);
                        finish();
                    } else {
                        Vibrator vibrator = (Vibrator) context
                                .getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(200);
                        Toast.makeText(context, "Enter correct password",
                                Toast.LENGTH_SHORT).show();
                        android.os.Handler handler = new android.os.Handler();

                        Runnable clearEntry = new Runnable() {

                            @Override
                            public void run() {

                                resetInput();
                            }
                        };
                        // Clears the digits after 200 ms, the same length as the vibration above.
                        handler.postDelayed(clearEntry, 200);

                        Toast.makeText(getApplicationContext(),
                                "Enter correct password", Toast.LENGTH_SHORT)
                                .show();
                    }

                    // Runs after both outcomes, so a mismatch moves mode from 2 to 3; updateTitle
                    // still shows the confirm heading and clears input, and the next four digits
                    // are again compared with savedPassword.
                    mode++;
                    updateTitle();
                } else if (mode == 1) {
                    // No check is made on the first entry; it is held in memory until the confirm
                    // step matches it.
                    savedPassword = digitsToString(digits);

                    mode++;
                    updateTitle();
                } else if (mode == 0) {

                    // Reads the PIN saved by an earlier confirm step to compare with the entry.
                    String password = (String) PrefsHelper.getPref(context,
                            String.class, "PASSWORD", "");

                    savedPassword = digitsToString(digits);

                    // A match moves to mode 1 so a new PIN can be entered; either way the input is
                    // cleared at the end of this branch.
                    if (savedPassword.equalsIgnoreCase(password)) {
                        mode++;
                        updateTitle();
                    } else {
                        Vibrator vibrator = (Vibrator) context
                                .getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(200);
                        android.os.Handler handler = new android.os.Handler();

                        Runnable clearEntry = new Runnable() {

                            @Override
                            public void run() {

                                resetInput();
                            }
                        };
                        handler.postDelayed(clearEntry, 200);
                        Toast.makeText(context,
                                "Please Enter Corrent Password",
                                Toast.LENGTH_SHORT).show();

                    }
                    // Clears the entry at once for both outcomes of mode 0, because updateTitle
                    // does not clear input when moving to mode 1.
                    resetInput();
                }
            }
        } else {
            digits.add(digit);
            updateDots(digits, accentColor, dotFillColor);

        }
    }

    /**
     * Fills the first n dots for a list of n digits, e.g. 3 digits fill dots one to three and
     * leave four as an outline; sizes above four match no branch and leave the dots unchanged. The
     * color parameters shadow the fields of the same names.
     */
    public void updateDots(ArrayList<Integer> digits, int accentColor,
                           int dotFillColor) {

        if (digits.size() <= 0) {
            styleDot(dotOne, dotFillColor, accentColor, false);
            styleDot(dotTwo, dotFillColor, accentColor, false);
            styleDot(dotThree, dotFillColor, accentColor, false);
            styleDot(dotFour, dotFillColor, accentColor, false);
        } else if (digits.size() == 1) {
            styleDot(dotOne, dotFillColor, accentColor, true);
            styleDot(dotTwo, dotFillColor, accentColor, false);
            styleDot(dotThree, dotFillColor, accentColor, false);
            styleDot(dotFour, dotFillColor, accentColor, false);
        } else if (digits.size() == 2) {
            styleDot(dotOne, dotFillColor, accentColor, true);
            styleDot(dotTwo, dotFillColor, accentColor, true);
            styleDot(dotThree, dotFillColor, accentColor, false);
            styleDot(dotFour, dotFillColor, accentColor, false);
        } else if (digits.size() == 3) {
            styleDot(dotOne, dotFillColor, accentColor, true);
            styleDot(dotTwo, dotFillColor, accentColor, true);
            styleDot(dotThree, dotFillColor, accentColor, true);
            styleDot(dotFour, dotFillColor, accentColor, false);
        } else if (digits.size() == 4) {
            styleDot(dotOne, dotFillColor, accentColor, true);
            styleDot(dotTwo, dotFillColor, accentColor, true);
            styleDot(dotThree, dotFillColor, accentColor, true);
            styleDot(dotFour, dotFillColor, accentColor, true);
        }
    }

    /**
     * Removes the last digit when two or more are entered; with one or none it calls resetInput,
     * which leaves the same empty list and outlined dots.
     */
    public void deleteDigit() {
        if (digits.size() > 1) {
            digits.remove(digits.size() - 1);
            updateDots(digits, accentColor, dotFillColor);
        } else {
            resetInput();
        }
    }

    /**
     * Replaces the list rather than clearing it and restyles all four dots as outlines, so it
     * needs the dot views found by initViews.
     */
    public void resetInput() {
        // Reset digits
        digits = new ArrayList<>();
        styleDot(dotOne, dotFillColor, accentColor, false);
        styleDot(dotTwo, dotFillColor, accentColor, false);
        styleDot(dotThree, dotFillColor, accentColor, false);
        styleDot(dotFour, dotFillColor, accentColor, false);
    }

    /**
     * Left empty so the back key does not finish this screen.
     */
    @Override
    public void onBackPressed() {
        // Disable back button
    }

    /**
     * Digit buttons pass their view tag to addDigit, so each tag must be a String that parses as
     * an integer or the parse throws.
     */
    @Override
    public void onClick(View view) {
        /** Number buttons **/
        if (view.getId() == R.id.btn_1) {
            addDigit(Integer.parseInt((String) view.getTag()));
        } else if (view.getId() == R.id.btn_2) {
            addDigit(Integer.parseInt((String) view.getTag()));
        } else if (view.getId() == R.id.btn_3) {
            addDigit(Integer.parseInt((String) view.getTag()));
        } else if (view.getId() == R.id.btn_4) {
            addDigit(Integer.parseInt((String) view.getTag()));
        } else if (view.getId() == R.id.btn_5) {
            addDigit(Integer.parseInt((String) view.getTag()));
        } else if (view.getId() == R.id.btn_6) {
            addDigit(Integer.parseInt((String) view.getTag()));
        } else if (view.getId() == R.id.btn_7) {
            addDigit(Integer.parseInt((String) view.getTag()));
        } else if (view.getId() == R.id.btn_8) {
            addDigit(Integer.parseInt((String) view.getTag()));
        } else if (view.getId() == R.id.btn_9) {
            addDigit(Integer.parseInt((String) view.getTag()));
        } else if (view.getId() == R.id.btn_0) {
            addDigit(Integer.parseInt((String) view.getTag()));
        }

        /** Back button **/
        else if (view.getId() == R.id.btn_back) {
            deleteDigit();
        }

        /** Forgot password link **/
        else if (view.getId() == R.id.txt_forgotpassword) {
            startActivity(new Intent(context, ForgotPasswordActivity.class));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_lock1);
        // Both colors come from the same resource, so dot fill, outlines and keypad text share one
        // color.
        accentColor = getResources().getColor(R.color.white);
        dotFillColor = getResources().getColor(R.color.white);

        context = PinLockActivity.this;

        // Maps the "type" extra to a starting mode: "newpassword" and "forgotpassword" start at 1
        // to set a new PIN, "changepassword" at 0 to verify the old one first; other strings keep
        // the default of 1.
        if (getIntent() != null) {
            String type = getIntent().getStringExtra("type");
            switch (type) {
                case "newpassword":
                    mode = 1;
                    break;

                case "changepassword":
                    mode = 0;
                    break;

                case "forgotpassword":
                    mode = 1;
                    break;

            }
        }

        // Initialize views
        initViews();

        // Runs after initViews because it writes titleText.
        updateTitle();
    }

    /**
     * Digits entered for the current step, in order; resetInput swaps in a new empty list.
     */
    ArrayList<Integer> digits;
    TextView forgotPasswordText;
    protected Button button1; // 1
    protected Button button2; // 2
    protected Button button3; // 3
    protected Button button4; // 4
    protected Button button5; // 5
    protected Button button6; // 6
    protected Button button7; // 7
    protected Button button8; // 8
    protected Button button9; // 9
    protected Button button0; // 0
    protected Button buttonBack; // back
    protected View dotOne;
    protected View dotTwo;
    protected View dotThree;
    protected View dotFour;
}
