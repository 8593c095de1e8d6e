/*
 * Builds the settings screen from R.layout.setting and makes its open_settings button start the
 * system's input method settings; setContentView must run before findViewById, or the button is
 * not found and the listener call fails.
 */
package com.norriro.androidxxime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

/**
 * Settings screen, opened from the launcher, the system's keyboard list and the settings key (511).
 * Its one button opens the system's keyboard settings, where AndroidXXIME is enabled and chosen.
 */
public class SettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        findViewById(R.id.open_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from this Activity's own context, so the intent needs no new-task flag.
                startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
            }
        });
    }
}
