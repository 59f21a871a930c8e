package app.pnd.speedmeter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.pnd.speedmeter.activities.PageActivity;

/**
 * The launcher: opens PageActivity with this intent's extras (a notification's deep link among
 * them) and finishes.
 */
public class SplashActivityV3 extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, PageActivity.class).putExtras(getIntent()));
        finish();
    }
}
