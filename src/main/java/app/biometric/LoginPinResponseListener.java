/*
 * Handles the server's reply to a login-PIN submission. It dismisses the task's snackbar, decrypts
 * the body with AppUtils.decrypt and reads the plain text as a status code: 1 or 2 means success,
 * 0 a refused PIN, 10 and 11 known errors, and a null result from decrypt means no response. On
 * success it records the mobile number, enables fingerprint login with the task's public key and
 * moves on to Login, carrying the agent.
 */
package app.biometric;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.collection.account.AppUtils;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.fennotro.bank.dailycollection.activity.GenerateLoginPIN;
import com.fennotro.bank.dailycollection.activity.Login;
import com.fennotro.rokdeshwari_nidhi.dailycollection.R;

public final class LoginPinResponseListener implements com.android.volley.Response.Listener {
    public final GenerateLoginPIN.SubmitLoginPinTask screen;

    @Override
    public void onResponse(Object result) {
        String response = (String) result;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(response, "response");
        BaseTransientBottomBar snackbar = this.screen.snackbar;
        // The snackbar must already be assigned on the task; if it is not, the Kotlin helper
        // throws before the response is read.
        if (snackbar == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("snackbar");
            throw null;
        } else {
            snackbar.dismiss();
            String key = AppUtils.decrypt(response);
            // A null from decrypt falls to the no_response toast in the final else, and nothing is
            // retried.
            if (key != null) {
                Intent intent;
                // The status is compared as a string, so "1" and "2" match, but "01" or " 1" do
                // not and end in the silent return below.
                if (kotlin.jvm.internal.Intrinsics.areEqual(key, String.valueOf(1)) || kotlin.jvm.internal.Intrinsics.areEqual(key, String.valueOf(2))) {
                    LinearLayout layout = (LinearLayout) this.screen.activity.getViewById(R.id.linearLayout);
                    Snackbar.make(layout, R.string.login_pin_submitted_successfully, Snackbar.LENGTH_LONG).show();
                    SharedPreferences.Editor editor = this.screen.activity.getSharedPreferences("mobile_pref", Context.MODE_PRIVATE).edit();
                    String mobileNumber = this.screen.activity.mobileNumber;
                    if (mobileNumber == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("MobileNumber");
                        throw null;
                    } else {
                        // Writing mobile_number to mobile_pref is what makes AppScreenRedirect
                        // send later launches to Login instead of WelcomeScreen; commit writes it
                        // synchronously before the screen changes.
                        editor.putString("mobile_number", mobileNumber);
                        editor.commit();
                        // The server holds the enrolled key now: fingerprint login can use it.
                        this.screen.activity.getBioAuthManager().enable(this.screen.publicKey);
                        intent = new Intent(this.screen.activity, Login.class);
                        // Login receives the agent under the "Agent" key; GenerateLoginPIN is not
                        // finished here, so it stays in the back stack.
                        intent.putExtra("Agent", this.screen.agent);
                        this.screen.activity.startActivity(intent);
                        AppUtils.overrideSlideAnimation(this.screen.activity);
                    }
                } else {
                    // Status 0 is reported through AppUtils.showMessage with the
                    // login_pin_submit_failed text and then returns, so it never reaches the toast
                    // below.
                    if (kotlin.jvm.internal.Intrinsics.areEqual(key, String.valueOf(0))) {
                        key = this.screen.activity.getResources().getString(R.string.login_pin_submit_failed);
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(key, "resources.getString(R.st\u2026.login_pin_submit_failed)");
                        AppUtils.showMessage(this.screen.activity, key);
                        return;
                    }

                    GenerateLoginPIN pin = this.screen.activity;
                    int messageId;
                    if (kotlin.jvm.internal.Intrinsics.areEqual(key, String.valueOf(10))) {
                        messageId = R.string.invalid_request;
                    } else if (kotlin.jvm.internal.Intrinsics.areEqual(key, String.valueOf(11))) {
                        messageId = R.string.something_went_wrong;
                    } else {
                        // Unknown status codes are ignored.
                        return;
                    }

                    Toast.makeText(pin, messageId, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this.screen.activity, R.string.no_response, Toast.LENGTH_LONG).show();
            }
        }
    }

    public LoginPinResponseListener(GenerateLoginPIN.SubmitLoginPinTask screen) {
        this.screen = screen;
    }
}
