/*
 * Settings screen with a lock switch and a change-password row. The switch writes the on/off
 * preference through setLockEnabled, and turning it on without a saved security answer or PIN
 * sends the user to SecurityActivity. onResume copies the stored switch state back into the view,
 * or stores it as off the first time.
 */
package com.garririx.secret.filemanager.LockActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fusioninc.filemanger.R;

public class SettingActivity extends AppCompatActivity {

    RelativeLayout changePasswordRow;
    SwitchCompat toggleSwitch;
    private boolean lockEnabled;

    android.support.v7.app.ActionBar actionBar;

    /**
     * Turning the lock on always stores true before checking; both the missing-answer and
     * missing-PIN cases open SecurityActivity, which moves on to PIN setup by itself once its
     * question flag is set.
     */
    private void setLockEnabled(boolean state) {
        if (state) {
            PrefsHelper.putBooleanPref(this, PrefsHelper.onOffKey, true);
            if (PrefsHelper.getPref(this, String.class, "securityanswer", null) == null) {
                startActivity(new Intent(getApplicationContext(), SecurityActivity.class));
                finish();
            } else if (PrefsHelper.getPref(this, String.class, "PASSWORD", null) == null) {
                startActivity(new Intent(getApplicationContext(), SecurityActivity.class));
                finish();
            }

        } else {
            PrefsHelper.putBooleanPref(this, PrefsHelper.onOffKey, false);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow);
            actionBar.setTitle("Settings");

        }
        toggleSwitch = (SwitchCompat) findViewById(R.id.cswitch);
        changePasswordRow = (RelativeLayout) findViewById(R.id.r2);

        toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setLockEnabled(b);
            }
        });


        changePasswordRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the PIN needs a stored one; PinLockActivity in "changepassword" mode
                // begins by verifying it.
                if(PrefsHelper.getPref(SettingActivity.this, String.class,
                        "PASSWORD", null) == null)
                {
                    Toast.makeText(SettingActivity.this, "First set password",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(getApplicationContext(),
                        PinLockActivity.class);
                intent.putExtra("type", "changepassword");
                startActivity(intent);
                finish();

            }
        });


    }


    @Override
    protected void onResume() {
        super.onResume();
        // setChecked fires the listener when the stored value differs from the switch's current
        // state, so a stored true can call setLockEnabled(true) again and redirect if the answer
        // or PIN is missing.
        if (PrefsHelper.hasPref(this, PrefsHelper.onOffKey)) {
            lockEnabled = PrefsHelper.getBooleanPref(this, PrefsHelper.onOffKey, false);
            toggleSwitch.setChecked(lockEnabled);

        } else {
            PrefsHelper.putBooleanPref(this, PrefsHelper.onOffKey, false);
        }


    }
}
