/*
 * Sends a user's mobile number to an endpoint chosen by the caller, then either shows an alert or
 * forwards the reply. requestVerification encrypts the number under the user_mobile key and starts
 * a ServerRequestTask with this object as listener. onResult checks the reply text against four
 * fixed codes. Each code is shown as a non-cancelable alert with an OK button, and any other reply
 * goes unchanged to the ResultListener.
 */
package app.collection.account;

import android.content.Context;


import com.fennotro.rokdeshwari_nidhi.dailycollection.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class UserMobileChecker implements ServerResponseListener {
    public String mobileNumber;
    public Context context;
    public ResultListener listener;
    /**
     * The endpoint the request goes to comes from the constructor rather than being fixed in this
     * class.
     */
    public String url;

    public UserMobileChecker(String mobile, Context context, ResultListener resultListener, String endpoint) {
        Intrinsics.checkNotNullParameter(mobile, "mobileNumber");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(resultListener, "listener");
        Intrinsics.checkNotNullParameter(endpoint, "url");

        this.mobileNumber = mobile;
        this.context = context;
        this.listener = resultListener;
        this.url = endpoint;
    }

    public void requestVerification() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_mobile", AppUtils.encrypt(mobileNumber));

        // Passing this object as the listener routes the server reply back into onResult.
        ServerRequestTask task = new ServerRequestTask(context, url, params, this);
        task.execute();
    }

    @Override
    public void onResult(String result, boolean error) {
        // The shared listener that is attached to the alert's OK button.
        AppUtils.DismissListener dismissListener = AppUtils.DismissListener.instance;
        Intrinsics.checkNotNullParameter(result, "response");
        androidx.appcompat.app.AlertDialog.Builder alertBox;
        String title;
        // An error response neither shows an alert nor calls the listener.
        if (!error) {
            // Replies are compared as exact strings: "0", "1", "3" and "4" each pick an alert
            // message. "2" or any other text, including longer replies, falls through to the
            // listener.
            if (Intrinsics.areEqual(result, String.valueOf(0))) {
                title = context.getResources().getString(R.string.please_enter_mobile_number);
                Intrinsics.checkNotNullExpressionValue(title, "context.resources.getStr…ease_enter_mobile_number)");
                alertBox = new androidx.appcompat.app.AlertDialog.Builder(context);
            } else if (Intrinsics.areEqual(result, String.valueOf(1))) {
                title = context.getResources().getString(R.string.mobile_number_not_found);
                Intrinsics.checkNotNullExpressionValue(title, "context.resources.getStr….mobile_number_not_found)");
                alertBox = new androidx.appcompat.app.AlertDialog.Builder(context);
            } else if (Intrinsics.areEqual(result, String.valueOf(3))) {
                title = context.getResources().getString(R.string.unable_to_send_otp);
                Intrinsics.checkNotNullExpressionValue(title, "context.resources.getStr…tring.unable_to_send_otp)");
                alertBox = new androidx.appcompat.app.AlertDialog.Builder(context);
            } else if (Intrinsics.areEqual(result, String.valueOf(4))) {
                title = context.getResources().getString(R.string.mobile_number_blocked_please_try_after_12_hours);
                Intrinsics.checkNotNullExpressionValue(title, "context.resources.getStr…lease_try_after_12_hours)");
                alertBox = new androidx.appcompat.app.AlertDialog.Builder(context);
            } else {
                // Returning here skips the alert-building steps below, which run only for the four
                // matched codes.
                listener.onResult(result);
                return;
            }

            // message, OK button and non-cancelable flag of the alert
            alertBox.setMessage(title);
            alertBox.setPositiveButton(R.string.ok, dismissListener);
            // With cancelable off, a back press or an outside touch does not close the alert, so
            // the user has to use the OK button.
            alertBox.setCancelable(false);
            alertBox.create().show();
        }
    }
}
