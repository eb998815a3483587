/*
 * Shows a full-screen splash, checks storage read and write permission, and opens the lock screen
 * one second after both are granted. onResume runs the check each time the screen comes back. If a
 * permission is missing it requests it and waits; if the request is denied, the activity finishes.
 * The permission dialog pauses the activity, so returning from it runs onResume and the check
 * again.
 */
package com.garririx.secret.filemanager;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.fusioninc.filemanger.R;
import com.garririx.secret.filemanager.LockActivity.LockScreenActivity;

import java.util.ArrayList;
import java.util.List;

public class SpleshActivity extends AppCompatActivity {
    String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE

    };

    /**
     * Gathers the permissions not yet granted and requests only those, under request code 10.
     * Returns true only when none are missing.
     */
    private boolean checkPermissions() {
        List<String> permissionsNeeded = new ArrayList();
        for (String p : permissions) {
            int result = android.support.v4.content.ContextCompat.checkSelfPermission(getApplicationContext(), p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(p);
            }

        }

        if (!permissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(SpleshActivity.this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 10);
            return false;

        }

        return true;
    }


    private void openLockScreen(){
        // After 1000 ms it starts the lock screen and finishes the splash, so pressing back does
        // not return to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SpleshActivity.this,LockScreenActivity.class);
                startActivity(intent);
                finish();

            }
        },1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splesh);


    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10:
                // Only the first result is checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // onResume, which runs next, opens the lock screen.

                } else {
                    finish();

                }

                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (checkPermissions()) {
            openLockScreen();
        }
    }



    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Sticky immersive mode hides the status and navigation bars. It is applied again each
        // time the window gains focus, and only from KITKAT on, where these flags exist.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

}
