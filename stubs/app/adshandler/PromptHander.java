package app.adshandler;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the maker's ad engine prompts: the rate-us prompt is only logged.
 */
public class PromptHander {

    public void rateUsDialog(Activity activity) {
        Log.d("PromptHander", "rateUsDialog");
    }
}
