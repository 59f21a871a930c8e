package app.pnd.speedmeter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the main looper until a condition holds, for work that the app does on other threads.
 */
public class TestHelper {

    /**
     * Each Robolectric sandbox loads its own StubServer: where another sandbox's is already on the
     * port, that one serves.
     */
    public static void startServer() {
        try {
            StubServer.start();
        } catch (java.net.BindException e) {
            System.out.println("Stub server of another sandbox is running");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
