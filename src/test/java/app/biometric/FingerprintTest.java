/*
 * Runs the real screens under Robolectric against the server held by ServerTest. Every test starts
 * on a device with fingerprint hardware, the permission and one enrolled finger, then usually
 * enrols through GenerateLoginPIN and logs in through Login. The assertions read both the server's
 * stored agent record and the app's preferences, so they check both ends of the key exchange. The
 * helpers block with waitUntil on conditions that appear after replies arrive, and drain the main
 * looper for posted UI work.
 */
package app.biometric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import app.core.bioauth.status.BioAuthStatus;
import app.testing.ServerTest;
import com.dailycollection.app.core.common.settings.BioAuthSettings;
import com.fennotro.bank.dailycollection.activity.GenerateLoginPIN;
import com.fennotro.bank.dailycollection.activity.Home;
import com.fennotro.bank.dailycollection.activity.Login;
import com.fennotro.rokdeshwari_nidhi.dailycollection.R;
import device.keystore.AndroidKeyStoreStandIn;
import java.security.KeyPairGenerator;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;

/** Fingerprint enrolment when setting the login PIN, and fingerprint login, on a device with a sensor. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintTest extends ServerTest {
    /**
     * The context the screens also use, so preferences read here are the ones they wrote.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowFingerprintManager sensor;

    @Before
    public void deviceWithAFingerprint() {
        // Installed before any screen starts, so the keystore calls made while enrolling go to it.
        AndroidKeyStoreStandIn.install();
        // These settings cover the feature, permission, hardware and enrolled-finger conditions
        // that the fingerprint option depends on.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        // The system FingerprintManager's shadow, through which the tests make a finger match.
        sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
    }

    private JSONObject agent() throws Exception {
        // The live record for agent_id 1 in the server's store; one test changes it in place
        // through put.
        return server.store.find("agents", "agent_id", 1);
    }

    /** Sets the login PIN with the fingerprint option; gives the Login start the screen asks for. */
    private Intent enrol() {
        Intent start = new Intent(app, GenerateLoginPIN.class).putExtra("MobileNumber", "9876543210");
        GenerateLoginPIN screen = Robolectric.buildActivity(GenerateLoginPIN.class, start).setup().get();
        // The spinner only gets an adapter once the agent list has loaded, so this wait orders the
        // steps below after that reply.
        waitUntil(() -> ((Spinner) screen.findViewById(R.id.spAgent)).getAdapter() != null);
        ((RadioButton) screen.findViewById(R.id.rbFingerprintPIN)).setChecked(true);
        ((EditText) screen.findViewById(R.id.txtLoginPIN)).setText("2468");
        ((EditText) screen.findViewById(R.id.txtReenterLoginPIN)).setText("2468");
        // Runs tasks the edits above posted to the main looper before the prompt is answered.
        ShadowLooper.idleMainLooper();
        // Enrolment is answered through BiometricPrompt, while login below goes through the
        // FingerprintManager shadow.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        // peek leaves the intent queued, and the get below takes it, so the result is the first
        // screen that GenerateLoginPIN started.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Login as GenerateLoginPIN starts it, with the agent loaded and the sensor checked. */
    private Login login(Intent start) {
        // setup takes the activity through create, start and resume.
        Login login = Robolectric.buildActivity(Login.class, start).setup().get();
        waitUntil(() -> ((Spinner) login.findViewById(R.id.spAgent)).getAdapter() != null);
        // Advances the paused main looper by 500 ms, so work Login posted with a delay up to then
        // has run.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return login;
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string
     * exactly, for a message shown without a known id.
     */
    private static boolean shows(View view, String text) {
        // contentEquals compares characters, so styled text with the same characters also matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void enrolmentStoresTheKeyOnTheServerAndEnablesFingerprintLogin() throws Exception {
        Intent next = enrol();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        // The PIN reached the server's store as typed.
        assertEquals("2468", agent().getString("login_pin"));
        BioAuthSettings settings = new BioAuthSettings(app);
        assertEquals(BioAuthStatus.Enabled, settings.isEnabled());
        // The key kept on the device is the same one the server holds.
        assertEquals(agent().getString("finger_key"), settings.getStoredKey());
        // Two empty keys would pass the line above; this rules that out.
        assertNotEquals("", settings.getStoredKey());
    }

    @Test
    public void aRecognisedFingerLogsInAndOpensHome() throws Exception {
        Login login = login(enrol());
        // The icon must be visible before a match is simulated.
        assertEquals(View.VISIBLE, login.findViewById(R.id.fingerprint_icon).getVisibility());
        ((CheckBox) login.findViewById(R.id.cbAgree)).setChecked(true);
        // Delivers a successful match to the callback of the pending authenticate call.
        sensor.authenticationSucceeds();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(Home.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The agent's id saved under id_key shows who logged in; 0 is the default when nothing was
        // written.
        assertEquals(1, app.getSharedPreferences("agent_pref", 0).getInt("id_key", 0));
    }

    @Test
    public void aSignatureFromAnotherKeyIsRefused() throws Exception {
        Intent next = enrol();
        // A fresh EC key made outside the device keystore, so its public half cannot check a
        // signature made by the enrolled private key.
        byte[] otherKey = KeyPairGenerator.getInstance("EC").generateKeyPair().getPublic().getEncoded();
        // Replaces the server's copy as one unbroken Base64 line, leaving the device's stored key
        // as it was.
        agent().put("finger_key", Base64.encodeToString(otherKey, Base64.NO_WRAP));
        Login login = login(next);
        ((CheckBox) login.findViewById(R.id.cbAgree)).setChecked(true);
        sensor.authenticationSucceeds();
        String refused = login.getString(R.string.unable_to_verify_fingerprint);
        View root = login.getWindow().getDecorView();
        // The refusal text must appear somewhere in the window.
        waitUntil(() -> shows(root, refused));
        // No screen was started after the refusal.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theFingerprintOptionIsHiddenWhenNoKeyIsStored() {
        // Only the mobile number is saved and no enrolment runs, so BioAuthSettings holds no key.
        app.getSharedPreferences("mobile_pref", 0).edit().putString("mobile_number", "9876543210").commit();
        // Login is started directly, with no extras from GenerateLoginPIN.
        Login login = login(new Intent(app, Login.class));
        assertEquals(View.GONE, login.findViewById(R.id.fingerprintLayout).getVisibility());
    }
}
