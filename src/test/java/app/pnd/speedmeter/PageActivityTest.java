/*
 * Robolectric tests of how PageActivity picks its ViewPager page from a launch extra and from
 * preference flags read on resume, and how it reacts when location permission is denied with a
 * rationale. The page helper reads the pager's current item for every check.
 */
package app.pnd.speedmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import app.pnd.speedmeter.activities.PageActivity;
import app.pnd.speedmeter.managers.SharedPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PageActivityTest {

    private static int page(PageActivity activity) {
        return ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem();
    }

    @Test
    public void tabIndexAndFragmentFlagsPickThePage() {
        // tab_index is passed as a string, and "2" selects the third page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageActivity.class).putExtra("tab_index", "2");
        assertEquals(2, page(Robolectric.buildActivity(PageActivity.class, intent).setup().get()));

        ActivityController<PageActivity> controller = Robolectric.buildActivity(PageActivity.class).setup();
        // Without the extra or any flag, the activity opens on page 0.
        assertEquals(0, page(controller.get()));
        // A flag set while the activity runs takes effect across a pause and resume, and the
        // activity then clears it, as the assertFalse shows.
        SharedPreferenceManager.setFragment_2(true, controller.get());
        controller.pause().resume();
        assertEquals(1, page(controller.get()));
        assertFalse(SharedPreferenceManager.getFragment_2(controller.get()));
        // With flags 1 and 3 both set the page is 2, so flag 3 wins over flag 1.
        SharedPreferenceManager.setFragment_1(true, controller.get());
        SharedPreferenceManager.setFragment_3(true, controller.get());
        controller.pause().resume();
        assertEquals(2, page(controller.get()));
    }

    @Test
    public void deniedLocationShowsRationaleWhoseCancelCloses() {
        PageActivity activity = Robolectric.buildActivity(PageActivity.class).setup().get();
        // Rationale display is switched on for fine location, while the result for request code 1
        // denies coarse location.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The rationale's negative button closes the activity once the looper has run the click.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
