/*
 * Covers activation: VerifyMobileNumber sends the typed mobile, the server's OTP reaches EnterOTP
 * as the "OTP" extra, and the right OTP leads through MobileNumberVerified to GenerateLoginPIN.
 * Wrong OTPs are counted, and the fourth entry blocks the number. The static helpers started and
 * dialogMessage are shared with LoginTest and HomeTest. agent reads the seeded agent row straight
 * from the server store, so assertions compare against the server's own state.
 */
package com.fennotro.bank.dailycollection.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import app.testing.ServerTest;
import com.fennotro.rokdeshwari_nidhi.dailycollection.R;
import java.lang.reflect.Method;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest extends ServerTest {
    /** Waits for the activity to start the given screen and gives its intent. */
    static Intent started(Activity from, Class<?> screen) {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            // getNextStartedActivity takes intents off the queue, so starts of other screens are
            // dropped while waiting for this one.
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for an alert with a message (not the progress dialog), dismisses it and gives the message. */
    static String dialogMessage() {
        // The message-view check skips dialogs that have no message text.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Dismissing it stops the next call from picking up this same dialog again.
        dialog.dismiss();
        return message;
    }

    /**
     * Looks up the agent by the seeded mobile; a store failure becomes a test failure.
     */
    private JSONObject agent() {
        try {
            return server.store.find("agents", "agent_mobile", "9876543210");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private EnterOTP enterOtpFor(String mobile) {
        VerifyMobileNumber verify = Robolectric.buildActivity(VerifyMobileNumber.class).setup().get();
        ((EditText) verify.findViewById(R.id.txtMobileNumber)).setText(mobile);
        // Only the text is set, with no click; the screen is expected to send the request itself
        // and then start EnterOTP.
        return Robolectric.buildActivity(EnterOTP.class, started(verify, EnterOTP.class)).setup().get();
    }

    @Test
    public void theServersOtpLeadsToGenerateLoginPinAndAWrongOneIsRefused() throws Exception {
        VerifyMobileNumber verify = Robolectric.buildActivity(VerifyMobileNumber.class).setup().get();
        assertEquals(View.GONE, verify.findViewById(R.id.mobileLayout).getVisibility());
        // No Play services here: the phone-number picker comes back cancelled, so the field shows.
        verify.findViewById(R.id.btnActivateNow).performClick();
        // onActivityResult is protected, so reflection is used to deliver the cancelled picker
        // result.
        Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        onResult.setAccessible(true);
        // Uses the request code of the activity's own last IntentSender request, so the screen
        // recognises the result as the answer to its request.
        onResult.invoke(verify, shadowOf(verify).getLastIntentSenderRequest().requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, verify.findViewById(R.id.mobileLayout).getVisibility());

        ((EditText) verify.findViewById(R.id.txtMobileNumber)).setText("9876543210");
        Intent otpIntent = started(verify, EnterOTP.class);
        assertEquals(agent().getString("otp"), otpIntent.getStringExtra("OTP"));
        EnterOTP enterOtp = Robolectric.buildActivity(EnterOTP.class, otpIntent).setup().get();
        EditText otp = enterOtp.findViewById(R.id.txtOTP);
        // A wrong code is refused and shows the first attempt count.
        otp.setText("0999");
        assertEquals("Invalid OTP. Attempt: 1, Max Attempts: 3", dialogMessage());
        // Entering the server's stored OTP goes on to MobileNumberVerified.
        otp.setText(agent().getString("otp"));
        Intent verified = started(enterOtp, MobileNumberVerified.class);
        assertEquals("9876543210", verified.getStringExtra("MobileNumber"));

        MobileNumberVerified done = Robolectric.buildActivity(MobileNumberVerified.class, verified).setup().get();
        assertEquals("9876543210", started(done, GenerateLoginPIN.class).getStringExtra("MobileNumber"));
    }

    @Test
    public void resendGivesANewOtpAndTheFourthTryBlocksTheNumber() throws Exception {
        EnterOTP enterOtp = enterOtpFor("9876543210");
        enterOtp.findViewById(R.id.btnResendOTP).performClick();
        // Waits for the resend reply to set the screen's OTP field; the next line checks it equals
        // the new value in the store.
        waitUntil(() -> !enterOtp.OTP.isEmpty());
        assertEquals(agent().getString("otp"), enterOtp.OTP);

        EditText otp = enterOtp.findViewById(R.id.txtOTP);
        // Three wrong codes, each shown and dismissed, use up the attempts.
        for (int i = 1; i <= 3; i++) {
            otp.setText("0999");
            dialogMessage();
        }
        // On the fourth entry even the correct OTP is refused, and the server records a block
        // time.
        otp.setText(enterOtp.OTP);
        waitUntil(() -> agent().has("mobile_blocked_until"));
        assertEquals(enterOtp.getString(R.string.mobile_number_blocked_please_try_after_12_hours), dialogMessage());

        // A blocked number, like an unknown one, gets its message instead of an OTP.
        for (String mobile : new String[] {"9876543210", "9000000000"}) {
            VerifyMobileNumber verify = Robolectric.buildActivity(VerifyMobileNumber.class).setup().get();
            ((EditText) verify.findViewById(R.id.txtMobileNumber)).setText(mobile);
            // The "98765" prefix separates the seeded, now blocked, number from the unknown one.
            assertTrue(dialogMessage().startsWith(mobile.startsWith("98765") ? "This mobile number is blocked" : "Mobile number not found"));
        }
    }
}
