package com.fennotro.bank.dailycollection.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import app.testing.ServerTest;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/**
 * Launches the app under Robolectric as a device's launcher does, with the bank server's stand-in
 * running: the manifest's launcher activity, then each screen the app starts in turn, until it
 * settles; then saves a picture of that screen (-Dlaunch.picture, default target/launch-screen.png).
 * Run: mvn -B -ntp -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp extends ServerTest {
    /** The app counts as settled when it has started no screen for this long. */
    static final long SETTLE_MILLIS = 4_000;

    /**
     * Starts the launcher activity, follows the screens it starts, and gives the one it settles on;
     * path gets the name of each screen started.
     */
    static Activity launch(List<String> path) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the lookup to this app's own launcher activity.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no launcher activity in the manifest", launcher);
        // The resolved class name is needed because follow loads the screen class from the
        // intent's component.
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return follow(intent, null, path);
    }

    /** Starts the screen of the intent (after the one that started it, if any), then each one it starts in turn. */
    static Activity follow(Intent intent, ActivityController<? extends Activity> screen, List<String> path) throws Exception {
        // Intents started by any screen are queued on the application shadow, so one queue serves
        // the whole chain.
        ShadowApplication started = shadowOf(RuntimeEnvironment.getApplication());
        while (intent != null) {
            if (screen != null) {
                // The previous screen is stopped before the next is built, as on a device; only a
                // finishing screen is destroyed, so screens still on the back stack stay alive.
                screen.pause().stop();
                if (screen.get().isFinishing()) {
                    screen.destroy();
                }
            }
            // An intent without a component, or one naming a non-Activity class, fails here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            path.add(type.getSimpleName());
            screen = Robolectric.buildActivity(type, intent).setup();
            // Cleared so that only a start seen during the settle window moves on to the next
            // screen.
            intent = null;
            long end = System.currentTimeMillis() + SETTLE_MILLIS;
            // Polls every 20 ms for up to 4 seconds; the first intent found ends the wait, and a
            // timeout means the app has settled.
            while (intent == null && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
                intent = started.getNextStartedActivity();
            }
        }
        // The screen that started nothing within the window.
        return screen.get();
    }

    /** Draws the screen's window as it shows now and saves it as a PNG. */
    static void savePicture(Activity screen, File file) throws Exception {
        View root = screen.getWindow().getDecorView();
        // Uses the decor view's laid-out size, taken from the configured 360x640 dp xhdpi screen.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // Creates the output folder, which need not exist yet.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void launch_and_picture() throws Exception {
        List<String> path = new ArrayList<>();
        Activity screen = launch(path);
        // The launch.picture system property overrides the default path.
        File file = new File(System.getProperty("launch.picture", "target/launch-screen.png"));
        savePicture(screen, file);
        System.out.println("Launched: " + String.join(" -> ", path) + "; picture of " + screen.getClass().getSimpleName() + " in " + file);
    }
}
