package app.pnd.speedmeter.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.pnd.speedmeter.fragments.SettingFragment;

/**
 * Hosts the settings page on its own, for the menu and the notification's settings button.
 */
public class SettingLauncher extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingFragment())
                    .commit();
        }
    }
}
