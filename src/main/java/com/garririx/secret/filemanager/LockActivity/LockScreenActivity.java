/*
 * Guards the app behind a four-digit PIN. onCreate builds the keypad first, and then
 * routeToNextScreen reads the lock preferences. With the lock off it opens MainActivity; with the
 * lock on but no stored answer or password it opens SecurityActivity; otherwise it stays on the
 * keypad. Button presses append digits to enteredPin, updateDots mirrors its length in four dots,
 * and the fourth digit triggers the check against the stored password. The forgot-password text
 * asks the stored security question and, on an exact match, shows the password.
 */
package com.garririx.secret.filemanager.LockActivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fusioninc.filemanger.R;
import com.github.siyamed.shapeimageview.StarImageView;
import com.garririx.secret.filemanager.MainActivity;

import java.util.ArrayList;

public class LockScreenActivity extends Activity implements View.OnClickListener {

	protected Button pinButton1;
	protected Button pinButton2;
	protected Button pinButton3;
	protected Button pinButton4;
	protected Button pinButton5;
	protected Button pinButton6;
	protected Button pinButton7;
	protected Button pinButton8;
	protected Button pinButton9;
	protected Button pinButton0;
	protected Button backButton;
	protected StarImageView dotOne;
	protected StarImageView dotTwo;
	protected StarImageView dotThree;
	protected StarImageView dotFour;
	/**
	 * Holds the digits typed so far, in order. Each reset replaces it with a new list, so no code
	 * should keep a reference to an older one.
	 */
	ArrayList<Integer> enteredPin;
	TextView forgotPasswordText;
	
	/**
	 * Both colors are set to white in onCreate before setupViews uses them.
	 */
	int fillColor; 
	int accentColor; 
	private boolean locked;
	String lastText = null;
	/**
	 * Stays false unless the on/off preference already exists and is true.
	 */
	boolean hasPassword = false;

	/**
	 * Draws an oval with a 1-pixel accent stroke, filled with fill only when full is true. Each
	 * call replaces the view's background with a new drawable.
	 */
	public static void styleDot(View dot, int fill, int accent, boolean full) {
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.OVAL);
		shape.setCornerRadii(new float[]{4, 4, 4, 4, 0, 0, 0, 0});
		if (full)
			shape.setColor(fill);
		shape.setStroke(1, accent);

		dot.setBackgroundDrawable(shape);
	}

	/**
	 * When the on/off key is missing it is written as false and hasPassword stays false, so a
	 * first launch goes straight to MainActivity.
	 */
	private void initPreferences(){
		if (PrefsHelper.hasPref(this,PrefsHelper.onOffKey)) {
			hasPassword = PrefsHelper.getBooleanPref(this, PrefsHelper.onOffKey, false);
		}else{
			PrefsHelper.putBooleanPref(this, PrefsHelper.onOffKey,false);
		}

		routeToNextScreen();
	}

	private void routeToNextScreen(){
		// With the lock on, the answer is checked before the password, and if either is missing
		// the user is sent to SecurityActivity. When both exist nothing happens here and the
		// keypad stays.
		if(hasPassword){

			if (PrefsHelper.getPref(LockScreenActivity.this, String.class, "securityanswer", null) == null) {
				Intent mainIntent = new Intent(getApplicationContext(), SecurityActivity.class);
				startActivity(mainIntent);
				finish();
			} else if (PrefsHelper.getPref(LockScreenActivity.this, String.class, "PASSWORD", null) == null) {
				Intent mainIntent = new Intent(getApplicationContext(), SecurityActivity.class);
				startActivity(mainIntent);
				finish();
			}
		}else{
			Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(mainIntent);
			// open next screen
			finish();
		}
	}


	/**
	 * Finds and wires every keypad view, makes this activity the listener of each digit button,
	 * and draws the dots empty for the new list.
	 */
	private void setupViews() {
		this.enteredPin = new ArrayList();
		this.forgotPasswordText = ((TextView) findViewById(R.id.txt_forgotpassword));

		forgotPasswordText.setOnClickListener(this);
		forgotPasswordText.setTextColor(accentColor);
		forgotPasswordText.setVisibility(View.VISIBLE);

		this.pinButton1 = ((Button) findViewById(R.id.btn_1));
		pinButton1.setOnClickListener(this);
		pinButton1.setTextColor(accentColor);
		this.pinButton2 = ((Button) findViewById(R.id.btn_2));
		pinButton2.setOnClickListener(this);
		pinButton2.setTextColor(accentColor);
		this.pinButton3 = ((Button) findViewById(R.id.btn_3));
		pinButton3.setOnClickListener(this);
		pinButton3.setTextColor(accentColor);
		this.pinButton4 = ((Button) findViewById(R.id.btn_4));
		pinButton4.setOnClickListener(this);
		pinButton4.setTextColor(accentColor);
		pinButton1.setTextColor(accentColor);
		this.pinButton5 = ((Button) findViewById(R.id.btn_5));
		pinButton5.setOnClickListener(this);
		pinButton5.setTextColor(accentColor);
		this.pinButton6 = ((Button) findViewById(R.id.btn_6));
		pinButton6.setOnClickListener(this);
		pinButton6.setTextColor(accentColor);
		this.pinButton7 = ((Button) findViewById(R.id.btn_7));
		pinButton7.setOnClickListener(this);
		pinButton7.setTextColor(accentColor);
		this.pinButton8 = ((Button) findViewById(R.id.btn_8));
		pinButton8.setOnClickListener(this);
		pinButton8.setTextColor(accentColor);
		this.pinButton9 = ((Button) findViewById(R.id.btn_9));
		pinButton9.setOnClickListener(this);
		pinButton9.setTextColor(accentColor);
		this.pinButton0 = ((Button) findViewById(R.id.btn_0));
		pinButton0.setOnClickListener(this);
		pinButton0.setTextColor(accentColor);
		this.backButton = ((Button) findViewById(R.id.btn_back));
		backButton.setOnClickListener(this);
		this.dotOne = ((StarImageView) findViewById(R.id.dot_one));
		this.dotTwo = ((StarImageView) findViewById(R.id.dot_two));
		this.dotThree = ((StarImageView) findViewById(R.id.dot_three));
		this.dotFour = ((StarImageView) findViewById(R.id.dot_four));
		updateDots(this.enteredPin, this.accentColor, this.fillColor);
	}
	
	private void showForgotPasswordDialog() {
		View dialogView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.get_answer_dialog_layout, null);
		final EditText answerField = (EditText) dialogView.findViewById(R.id.answer);
		new AlertDialog.Builder(this, R.style.DialogTheme)
				.setTitle("Enter Answer").setView(dialogView, 60, 30, 60, 20)
				.setMessage((String) PrefsHelper.getPref(this, String.class, "securityquestion", ""))
				.setPositiveButton("ENTER", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (answerField.getText().toString().trim().isEmpty()) {
							Toast.makeText(LockScreenActivity.this, "Enter correct answer", Toast.LENGTH_SHORT).show();
							return;
						}
						// Here the trimmed answer must match exactly, letter case included.
						if (answerField.getText().toString().trim().equals((String) PrefsHelper.getPref(LockScreenActivity.this, String.class, "securityanswer", ""))) {
							LockScreenActivity.this.showPasswordDialog();
							return;
						}
						LockScreenActivity.this.showWrongAnswerDialog();
					}
				}).create().show();
	}

	/**
	 * Shows the stored password; dismissing the dialog leaves the user on the keypad to type it
	 * in.
	 */
	private void showPasswordDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Woohooo...");
		builder.setMessage("Your Password : " +
				(String) PrefsHelper.getPref(this, String.class, "PASSWORD", "")).setCancelable(false)
				.setPositiveButton("GOT IT", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private void showWrongAnswerDialog() {
		new AlertDialog.Builder(this, R.style.DialogTheme).setTitle("Snap...").setMessage("Your answer is wrong.").setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}
	
	/**
	 * Joins the digits in order without separators, so [0, 4, 2, 7] gives "0427" and leading zeros
	 * are kept.
	 */
	public String toPinString(ArrayList<Integer> pin) {
		String s = "";
		for (Integer i : pin) {
			s += i;
		}
		return s;
	}
	
	@Override
	public void onBackPressed() {
		// the back button cannot leave the lock screen
	}

	/**
	 * Once four or more digits are held, their joined string is compared with the value stored
	 * under "PASSWORD", ignoring case. On a match MainActivity opens and this activity finishes.
	 * Otherwise the phone vibrates for 200 ms, a toast appears, and the PIN is cleared 200 ms
	 * later. Digits pressed before that reset keep growing the list, and each one repeats the
	 * comparison.
	 */
	public void addDigit(int digit) {
		enteredPin.add(digit);
		updateDots(enteredPin, accentColor, fillColor);
		if (enteredPin.size() > 3) {
			String passwordString = (String) PrefsHelper.getPref(this, String.class, "PASSWORD", "");
			if (passwordString.equalsIgnoreCase(toPinString(enteredPin))) {
				Intent mainIntent = new Intent(this, MainActivity.class);
				startActivity(mainIntent);
				finish();
				return;
			}
			((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200);
			Toast.makeText(this, "Enter correct password", Toast.LENGTH_SHORT).show();
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					resetPin();
					return;
				}
			}, 200L);
		}
	}

	/**
	 * Every digit button takes the same path: the digit comes from the view's tag, not its id.
	 * Each button's tag in the layout must therefore be a digit string, or parseInt throws.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.btn_1) {
			addDigit(Integer.parseInt((String) v.getTag()));
		} else if (v.getId() == R.id.btn_2) {
			addDigit(Integer.parseInt((String) v.getTag()));
		} else if (v.getId() == R.id.btn_3) {
			addDigit(Integer.parseInt((String) v.getTag()));
		} else if (v.getId() == R.id.btn_4) {
			addDigit(Integer.parseInt((String) v.getTag()));
		} else if (v.getId() == R.id.btn_5) {
			addDigit(Integer.parseInt((String) v.getTag()));
		} else if (v.getId() == R.id.btn_6) {
			addDigit(Integer.parseInt((String) v.getTag()));
		} else if (v.getId() == R.id.btn_7) {
			addDigit(Integer.parseInt((String) v.getTag()));
		} else if (v.getId() == R.id.btn_8) {
			addDigit(Integer.parseInt((String) v.getTag()));
		} else if (v.getId() == R.id.btn_9) {
			addDigit(Integer.parseInt((String) v.getTag()));
		} else if (v.getId() == R.id.btn_0) {
			addDigit(Integer.parseInt((String) v.getTag()));
		} else if (v.getId() == R.id.btn_back) {
			deleteDigit();
			return;
		} else if (v.getId() == R.id.txt_forgotpassword) {
			showForgotPasswordDialog();
			return;
		}
	}
	
	/**
	 * Removes the last digit; with one digit or none it clears everything through resetPin, which
	 * also empties all four dots.
	 */
	public void deleteDigit() {
		if (enteredPin.size() > 1) {
			enteredPin.remove(enteredPin.size() - 1);
			updateDots(enteredPin, accentColor, fillColor);
			return;
		}
		resetPin();
	}

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_pin_lock1);
		locked = true;
		accentColor = getResources().getColor(R.color.white);
		fillColor = getResources().getColor(R.color.white);
		setupViews();
		// Runs after setupViews, so the keypad exists even when routing starts another activity
		// and finishes this one at once.
		initPreferences();
	}

	public void resetPin() {
		enteredPin = new ArrayList();
		styleDot(dotOne, fillColor, accentColor, false);
		styleDot(dotTwo, fillColor, accentColor, false);
		styleDot(dotThree, fillColor, accentColor, false);
		styleDot(dotFour, fillColor, accentColor, false);
	}

	/**
	 * Fills the first pin.size() dots and empties the rest, for sizes 0 to 4; a longer list leaves
	 * the dots unchanged. Arguments arrive as accent then fill, the reverse of styleDot's order.
	 */
	public void updateDots(ArrayList<Integer> pin, int accent, int fill) {
		if (pin.size() <= 0) {
			styleDot(dotOne, fill, accent, false);
			styleDot(dotTwo, fill, accent, false);
			styleDot(dotThree, fill, accent, false);
			styleDot(dotFour, fill, accent, false);
			return;
		}
		if (pin.size() == 1) {
			styleDot(dotOne, fill, accent, true);
			styleDot(dotTwo, fill, accent, false);
			styleDot(dotThree, fill, accent, false);
			styleDot(dotFour, fill, accent, false);
			return;
		}
		if (pin.size() == 2) {
			styleDot(dotOne, fill, accent, true);
			styleDot(dotTwo, fill, accent, true);
			styleDot(dotThree, fill, accent, false);
			styleDot(dotFour, fill, accent, false);
			return;
		}
		if (pin.size() == 3) {
			styleDot(dotOne, fill, accent, true);
			styleDot(dotTwo, fill, accent, true);
			styleDot(dotThree, fill, accent, true);
			styleDot(dotFour, fill, accent, false);
			return;
		}
		if (pin.size() == 4) {
			styleDot(dotOne, fill, accent, true);
			styleDot(dotTwo, fill, accent, true);
			styleDot(dotThree, fill, accent, true);
			styleDot(dotFour, fill, accent, true);
			return;
		}
	}
}
