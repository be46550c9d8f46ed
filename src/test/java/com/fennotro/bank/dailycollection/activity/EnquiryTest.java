/*
 * Covers the account enquiry path: WelcomeScreen's slider and Open Account button, and
 * Registration's personal-details step. That step requests an OTP and starts VerifyEnquiryOTP for
 * a result; the address step then stores the enquiry on the server. The OTP screen's result is fed
 * back to Registration by hand, and every outcome is checked against the server store's tables.
 * alert reads the alert currently showing, and registrationWithBranches waits for the branch list
 * before a test types anything.
 */
package com.fennotro.bank.dailycollection.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;
import app.testing.ServerTest;
import com.fennotro.rokdeshwari_nidhi.dailycollection.R;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EnquiryTest extends ServerTest {
    /**
     * Used for the OTP lookup and for the stored enquiry.
     */
    private static final String MOBILE = "9123456780";

    /**
     * Setting text fires the field's watchers, which is what triggers OTP checks on the OTP
     * screen.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The message of the alert dialog now showing, or null. */
    private static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Progress dialogs and dismissed alerts both count as no alert.
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            return null;
        }
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private Registration registrationWithBranches() {
        Registration screen = Robolectric.buildActivity(Registration.class).setup().get();
        Spinner branches = screen.findViewById(R.id.spBranch);
        // The adapter is only set once the server's branch list has arrived.
        waitUntil(() -> branches.getAdapter() != null);
        return screen;
    }

    private Intent requestOtp(Registration screen) {
        type(screen, R.id.txtFirstName, "Sunita");
        type(screen, R.id.txtLastName, "Jadhav");
        type(screen, R.id.txtEmailID, "sunita@example.com");
        type(screen, R.id.txtMobileNumber, MOBILE);
        // The submit handler is called directly, with a throwaway view as its argument.
        screen.onSubmitClick(new View(screen));
        ShadowActivity shadow = shadowOf(screen);
        // peek leaves the request in the queue, so the following get can still return it.
        waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        return shadow.getNextStartedActivityForResult().intent;
    }

    @Test
    public void theWelcomeSliderShowsTheServersImagesAndOpenAccountOpensTheEnquiry() throws Exception {
        WelcomeScreen screen = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
        ViewPager slider = screen.findViewById(R.id.viewPager);
        // The expected slide count comes from the server's slides table, so a change to the seed
        // data does not break the test.
        int slides = server.store.table("slides").length();
        waitUntil(() -> slider.getAdapter().getCount() == slides);
        assertEquals(slides, screen.bitmaps.size());
        screen.onOpenAccountClick(new View(screen));
        assertEquals(Registration.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEnquiryWithAVerifiedOtpIsStoredWithItsBranch() throws Exception {
        Registration screen = registrationWithBranches();
        Spinner branches = screen.findViewById(R.id.spBranch);
        // Two seeded branches, "Main Branch" first.
        assertEquals(2, branches.getAdapter().getCount());
        assertEquals("Main Branch", branches.getAdapter().getItem(0).toString());

        Intent verify = requestOtp(screen);
        assertEquals(VerifyEnquiryOTP.class.getName(), verify.getComponent().getClassName());
        String otp = server.store.find("enquiry_otps", "mobile", MOBILE).getString("otp");
        assertEquals(otp, verify.getStringExtra("OTP"));

        VerifyEnquiryOTP otpScreen = Robolectric.buildActivity(VerifyEnquiryOTP.class, verify).setup().get();
        type(otpScreen, R.id.txtOTP, otp);
        // Typing the full correct OTP finishes the screen at once, with no button press.
        assertTrue(otpScreen.isFinishing());
        // Robolectric does not pass results between separately built activities, so the OTP
        // screen's result is handed to Registration here.
        shadowOf(screen).receiveResult(verify, shadowOf(otpScreen).getResultCode(), shadowOf(otpScreen).getResultIntent());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.addressLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.personalDetailsLayout).getVisibility());

        type(screen, R.id.txtAddress, "4 Market Lane");
        type(screen, R.id.txtVillage, "Wakad");
        type(screen, R.id.txtTaluka, "Mulshi");
        type(screen, R.id.txtDistrict, "Pune");
        type(screen, R.id.txtState, "Maharashtra");
        type(screen, R.id.txtCountry, "India");
        type(screen, R.id.txtPincode, "411057");
        // Position 1 is the second branch, stored as branch_id 2.
        branches.setSelection(1);
        ((Spinner) screen.findViewById(R.id.spPurpose)).setSelection(1);
        screen.onSubmitAddressClick(new View(screen));
        waitUntil(() -> alert() != null);
        assertEquals(screen.getString(R.string.enquiry_submitted_successfully), alert());

        JSONObject enquiry = server.store.table("enquiries").getJSONObject(0);
        assertEquals(2, enquiry.getInt("branch_id"));
        // Text fields are stored upper-cased: "Sunita" becomes "SUNITA" and "Wakad" becomes
        // "WAKAD".
        assertEquals("SUNITA", enquiry.getString("first_name"));
        assertEquals(MOBILE, enquiry.getString("mobile_number"));
        assertEquals("WAKAD", enquiry.getString("village"));
        assertEquals("Daily Deposit Account", enquiry.getString("purpose"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void aWrongOtpIsRefusedAndAResentOneIsAccepted() throws Exception {
        Intent verify = requestOtp(registrationWithBranches());
        String first = verify.getStringExtra("OTP");
        VerifyEnquiryOTP otpScreen = Robolectric.buildActivity(VerifyEnquiryOTP.class, verify).setup().get();
        // Picks a code guaranteed to differ from the issued one.
        String wrong = first.equals("9999") ? "9998" : "9999";
        type(otpScreen, R.id.txtOTP, wrong);
        assertFalse(otpScreen.isFinishing());
        assertEquals(otpScreen.getString(R.string.invalid_otp), alert());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        otpScreen.onResendOTPClick(new View(otpScreen));
        // Passes once the screen's otp holds a value; the next lines check that it is the server's
        // newly stored OTP.
        waitUntil(() -> !otpScreen.otp.isEmpty());
        String resent = server.store.find("enquiry_otps", "mobile", MOBILE).getString("otp");
        assertEquals(resent, otpScreen.otp);
        type(otpScreen, R.id.txtOTP, resent);
        assertTrue(otpScreen.isFinishing());
        // The accepted screen returns 1234 in the "response" extra.
        assertEquals(1234, shadowOf(otpScreen).getResultIntent().getIntExtra("response", 0));
    }

    @Test
    public void personalDetailsNeedANameAValidEmailAndATenDigitMobile() throws Exception {
        Registration screen = registrationWithBranches();
        // Each row breaks one field; the last column names that field and becomes the assertion
        // message.
        String[][] cases = {
                {"", "sunita@example.com", MOBILE, "txtFirstName"},
                {"Sunita", "sunita@example", MOBILE, "txtEmailID"},
                {"Sunita", "sunita@example.com", "912345678", "txtMobileNumber"},
        };
        int[] ids = {R.id.txtFirstName, R.id.txtEmailID, R.id.txtMobileNumber};
        int[] errors = {R.string.please_enter_first_name, R.string.please_enter_valid_email_id,
                R.string.please_enter_valid_mobile_number};
        for (int i = 0; i < cases.length; i++) {
            type(screen, R.id.txtFirstName, cases[i][0]);
            type(screen, R.id.txtLastName, "Jadhav");
            type(screen, R.id.txtEmailID, cases[i][1]);
            type(screen, R.id.txtMobileNumber, cases[i][2]);
            screen.onSubmitClick(new View(screen));
            EditText field = screen.findViewById(ids[i]);
            // The assertion message identifies which case failed.
            assertEquals(cases[i][3], screen.getString(errors[i]), String.valueOf(field.getError()));
            // Clearing the error stops the next case from seeing this one's error on a shared
            // field.
            field.setError(null);
        }
        // None of the invalid submissions may start the OTP screen or create a server OTP row.
        assertNull(shadowOf(screen).peekNextStartedActivityForResult());
        assertEquals(0, server.store.table("enquiry_otps").length());
    }
}
