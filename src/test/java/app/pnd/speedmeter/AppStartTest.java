/*
 * Runs the app start under Robolectric: the stub server starts once for the class, and
 * SplashActivityV3 is built from the package's launch intent. The test then follows the activity
 * it started and checks PageActivity's tabs, pager, banner and menu button. Native graphics mode
 * lets it draw the real window into a PNG. The qualifiers fix a 360x640 dp screen at xhdpi, so the
 * saved image is 720x1280 pixels.
 */
package app.pnd.speedmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.pnd.speedmeter.activities.PageActivity;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start as Android runs it, with the server stand-in up: the launcher opens SplashActivityV3,
 * which lands on PageActivity. Saves a picture of that screen to target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @BeforeClass
    public static void server() {
        // Started once before any test, because the activities reach the network as they set up.
        TestHelper.startServer();
    }

    @AfterClass
    public static void stopServer() {
        // Stopped once after all tests, so later test classes can start their own.
        StubServer.stop();
    }

    @Test
    public void launcherLandsOnPageActivityWithTabsBannerAndMenu() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("app.pnd.speedmeter");
        SplashActivityV3 splash = Robolectric.buildActivity(SplashActivityV3.class, launch).setup().get();
        // Robolectric records started activities instead of launching them, so the test reads the
        // recorded intent and builds it by hand.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // visible() attaches the window, so the decor view has a measured size to draw.
        PageActivity page = Robolectric.buildActivity(PageActivity.class, next).setup().visible().get();
        TabLayout tabs = page.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Speed Test", tabs.getTabAt(0).getText().toString());
        assertEquals("Apps Uses", tabs.getTabAt(2).getText().toString());
        // Three pages, matching the three tabs because ViewPagerAdapter counts its tag array.
        assertEquals(3, ((ViewPager) page.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(1, ((LinearLayout) page.findViewById(R.id.adsbanner)).getChildCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.showOtherOption).getVisibility());

        View root = page.getWindow().getDecorView();
        // Sized from the laid-out decor view; at xhdpi that is twice the dp size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/start.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A non-empty file shows that the PNG encoder wrote data.
        assertTrue(file.length() > 0);
    }
}
