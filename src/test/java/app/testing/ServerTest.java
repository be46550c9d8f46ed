package app.testing;

import static org.junit.Assert.assertTrue;

import android.os.Looper;
import bank.server.BankServer;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

/** Runs each test against the bank server's stand-in, started once and put back to its seed data. */
public abstract class ServerTest {
    protected BankServer server;

    @Before
    public void startServer() throws Exception {
        server = BankServer.start();
        server.reset();
    }

    /** Lets the main looper run until the condition holds, as the app's replies arrive on it. */
    public static void waitUntil(BooleanSupplier condition) {
        // A 15-second deadline; each pass idles the looper, then sleeps 20 ms so background work
        // has time to post its result.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle runs anything posted by the callback that made the condition true.
        ShadowLooper.shadowMainLooper().idle();
    }
}
