/*
 * Inflates the native-ads test layout and binds its three size buttons and its display container
 * to fields. onCreate only looks these views up, and nothing else in the class acts on them.
 */
package app.pnd.speedmeter.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import app.pnd.speedmeter.R;

public class NativeAdsTest extends Activity {
    LinearLayout native_display_layout;
    Button display_native_small, display_native_medium, display_native_large;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_ads_test);
        display_native_small = findViewById(R.id.native_small);
        display_native_medium = findViewById(R.id.native_medium);
        display_native_large = findViewById(R.id.native_large);
        native_display_layout = findViewById(R.id.native_ads_view);
    }
}
