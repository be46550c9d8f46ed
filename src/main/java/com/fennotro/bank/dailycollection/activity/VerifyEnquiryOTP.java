/*
 * Checks a typed PIN against an OTP given by the caller and reports the outcome through setResult,
 * under a 60-second countdown that switches to a resend option when it ends. onCreate reads the
 * extras, wires the PIN listener and starts the countdown. A resend empties the stored code until
 * onResult stores the new one and restarts the timer. There is no limit on attempts.
 */
package com.fennotro.bank.dailycollection.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.collection.account.AppConstants;
import app.collection.account.AppUtils;
import app.collection.account.ResultListener;
import app.collection.account.UserMobileChecker;

import com.fennotro.bank.dailycollection.system.pin_entry_edit_text.PinEntryEditText;
import com.fennotro.rokdeshwari_nidhi.dailycollection.R;

public final class VerifyEnquiryOTP extends AppCompatActivity implements ResultListener {

    public long timeoutMillis = 60_000;
    public CountDownTimer countDownTimer;
    /**
     * Starts empty rather than null, so a resend still has a string to send when the MobileNumber
     * extra was absent.
     */
    public String mobileNumber = "";
    public String otp;
    /**
     * Stays 0 unless the RequestCode extra is present; only 113 leads to a result being returned.
     */
    public int requestCode;

    @Override
    public void onPause() {
        super.onPause();
        AppUtils.isNetworkReady = true;
    }

    @Override
    public void onDestroy() {
        // Keeps ticks from updating views after the activity is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    public final void initProgressBar() {
        final ProgressBar progressBarCircle = findViewById(R.id.progressBarCircle);
        // The cast binds before the division, so 60000 ms gives a circle of 60 steps, one per
        // tick.
        progressBarCircle.setMax((int) timeoutMillis / 1000);
        progressBarCircle.setProgress((int) timeoutMillis / 1000);
    }

    public final void startCountdown() {
        countDownTimer = new CountDownTimer(timeoutMillis, 1_000) {

            public void onTick(long millisUntilFinished) {
                ((TextView) findViewById(R.id.count)).setText(String.valueOf(millisUntilFinished / 1000));
                final ProgressBar progressBarCircle = findViewById(R.id.progressBarCircle);
                progressBarCircle.setProgress((int) (millisUntilFinished / 1000));
            }

            // Restores the full 60 on the label and circle for the next run, then swaps the timer
            // for the resend controls.
            public void onFinish() {
                ((TextView) findViewById(R.id.count)).setText(String.valueOf(timeoutMillis / 1000));
                initProgressBar();
                findViewById(R.id.timer).setVisibility(View.GONE);
                findViewById(R.id.resendLayout).setVisibility(View.VISIBLE);
            }

        };
        countDownTimer.start();
    }

    @Override
    public void onResult(String result) {
        // Replaces the code that entries are compared with; it is empty from a resend until this
        // runs.
        otp = result;
        findViewById(R.id.resendLayout).setVisibility(View.GONE);
        findViewById(R.id.timer).setVisibility(View.VISIBLE);

        startCountdown();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_enquiry_otp);

        setSupportActionBar(findViewById(R.id.toolbar));

        Intent intent = getIntent();
        if (intent.hasExtra("OTP")) {
            otp = intent.getStringExtra("OTP");
            // RequestCode and MobileNumber are read only when an OTP extra was supplied.
            if (intent.hasExtra("RequestCode")) {
                requestCode = intent.getIntExtra("RequestCode", 0);
            }
            if (intent.hasExtra("MobileNumber")) {
                mobileNumber = intent.getStringExtra("MobileNumber");
            }
        }

        final PinEntryEditText txtOTP = findViewById(R.id.txtOTP);
        txtOTP.setOnPinEnteredListener(str -> {
            if (str.toString().equals(otp)) {
                // A correct code with any request code other than 113 does nothing and leaves the
                // screen open.
                if (requestCode == 113) {
                    Intent intent1 = new Intent(VerifyEnquiryOTP.this, Registration.class);
                    // This branch returns 1234 in the "response" extra and the back branch returns
                    // -1111, both with RESULT_OK, so the caller tells them apart only by this
                    // extra.
                    intent1.putExtra("response", 1234);
                    setResult(Activity.RESULT_OK, intent1);
                    finish();
                }
            } else {
                txtOTP.setError(true);
                String message = String.valueOf(getResources().getString(R.string.invalid_otp));
                new AlertDialog.Builder(VerifyEnquiryOTP.this)
                        .setMessage(message)
                        .setPositiveButton(R.string.ok, AppUtils.DismissListener.INSTANCE)
                        .setCancelable(false)
                        .create()
                        .show();
                // Wrong entries can be retried without limit, and each one clears the field one
                // second later.
                txtOTP.postDelayed(() -> txtOTP.setText(null), 1_000);
            }
        });

        initProgressBar();
        findViewById(R.id.timer).setVisibility(View.VISIBLE);
        findViewById(R.id.resendLayout).setVisibility(View.GONE);

        startCountdown();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back does nothing unless the request code is
        // 113.
        if (requestCode == 113) {
            Intent intent = new Intent(VerifyEnquiryOTP.this, Registration.class);
            intent.putExtra("response", -1111);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.checkInternetConnection(this, this);
    }

    public final void onResendOTPClick(View v) {
        // Emptying the code first means the old OTP no longer matches while the new one is
        // requested.
        otp = "";
        new UserMobileChecker(mobileNumber, this, VerifyEnquiryOTP.this, AppConstants.ENQUIRY_OTP_URL).requestVerification();
    }
}
