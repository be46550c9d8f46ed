/*
 * Verifies an agent's mobile number by comparing a typed PIN with the OTP from the launching
 * intent, under a 60-second countdown that gives way to a resend option when it runs out. onCreate
 * reads MobileNumber and OTP, wires the PIN listener and starts the first countdown. A resend
 * clears the stored code and attempt count, and onResult(String) later stores the new code and
 * restarts the countdown. A correct entry within three tries opens MobileNumberVerified; later
 * entries post the encrypted number to the block endpoint, whose reply arrives in onResult(String,
 * boolean).
 */
package com.fennotro.bank.dailycollection.activity;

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
import app.collection.account.AgentMobileChecker;
import app.collection.account.CancelClickListener;
import app.collection.account.ExitClickListener;
import app.collection.account.ResultListener;
import app.collection.account.ServerRequestTask;
import app.collection.account.ServerResponseListener;

import com.fennotro.bank.dailycollection.system.pin_entry_edit_text.PinEntryEditText;
import com.fennotro.rokdeshwari_nidhi.dailycollection.R;

import java.util.HashMap;

public final class EnterOTP extends AppCompatActivity implements ResultListener, ServerResponseListener {

    /**
     * Countdown length shared by the timer and the progress bar; both divide it by 1000 to work in
     * whole seconds.
     */
    public long timeoutMillis = 60_000;
    public CountDownTimer countDownTimer;

    public String MobileNumber;
    public String OTP;
    /**
     * Counts PIN entries since the screen opened, since the last resend, or since a "0" reply. It
     * is incremented before the limit check.
     */
    public int attemptCount;

    public final void initProgressBar() {
        final ProgressBar progressBarCircle = findViewById(R.id.progressBarCircle);
        // The cast applies to timeoutMillis before the division, so 60000 becomes 60 and the
        // circle runs from 60 down to 0.
        progressBarCircle.setMax((int) timeoutMillis / 1000);
        progressBarCircle.setProgress((int) timeoutMillis / 1000);
    }

    public final void startCountdown() {
        // Ticks once a second, and each tick shows the remaining whole seconds; for example, 42500
        // ms left shows 42.
        countDownTimer = new CountDownTimer(timeoutMillis, 1_000) {

            public void onTick(long millisUntilFinished) {
                ((TextView) findViewById(R.id.count)).setText(String.valueOf(millisUntilFinished / 1000));
                final ProgressBar progressBarCircle = findViewById(R.id.progressBarCircle);
                progressBarCircle.setProgress((int) (millisUntilFinished / 1000));
            }

            // Resets the label and circle to the full 60 so they read correctly when the timer is
            // shown again, then hides the timer and shows the resend controls.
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
    public void onResult(String otp) {
        OTP = otp;
        findViewById(R.id.resendLayout).setVisibility(View.GONE);
        findViewById(R.id.timer).setVisibility(View.VISIBLE);

        startCountdown();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_otp);

        setSupportActionBar(findViewById(R.id.toolbar));

        Intent intent = getIntent();
        // Both extras must be present or neither field is set, leaving MobileNumber and OTP null.
        if (intent.hasExtra("MobileNumber") && intent.hasExtra("OTP")) {
            MobileNumber = intent.getStringExtra("MobileNumber");
            OTP = intent.getStringExtra("OTP");
        }

        final PinEntryEditText txtOTP = findViewById(R.id.txtOTP);
        txtOTP.setOnPinEnteredListener(str -> {
            attemptCount++;
            // Only entries one to three are compared. Every entry from the fourth on sends another
            // block request instead.
            if (attemptCount <= 3) {
                if (str.toString().equals(OTP)) {
                    Intent intent1 = new Intent(EnterOTP.this, MobileNumberVerified.class);
                    intent1.putExtra("MobileNumber", MobileNumber);
                    startActivity(intent1);
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                } else {
                    txtOTP.setError(true);
                    String message = getResources().getString(R.string.invalid_otp) + " Attempt: "
                            + attemptCount + ", Max Attempts: 3";
                    new AlertDialog.Builder(EnterOTP.this)
                            .setMessage(message)
                            .setPositiveButton(R.string.ok, AppUtils.DismissListener.INSTANCE)
                            .setCancelable(false)
                            .create()
                            .show();
                    // The wrong digits and error state stay visible for one second before the
                    // field is emptied for the next try.
                    txtOTP.postDelayed(() -> txtOTP.setText(null), 1_000);
                }
            } else {
                HashMap<String, String> Params = new HashMap<>();
                Params.put("agent_mobile", AppUtils.encrypt(MobileNumber));
                new ServerRequestTask(this, AppConstants.BLOCK_AGENT_MOBILE_URL, Params, EnterOTP.this).execute();
            }
        });

        initProgressBar();
        findViewById(R.id.timer).setVisibility(View.VISIBLE);
        findViewById(R.id.resendLayout).setVisibility(View.GONE);

        startCountdown();
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.exit));
        builder.setMessage(R.string.are_you_sure_you_want_to_exit);
        builder.setIcon(R.mipmap.skilogon);
        builder.setPositiveButton(R.string.yes, new ExitClickListener(this));
        builder.setNegativeButton(R.string.no, CancelClickListener.instance);
        builder.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.checkInternetConnection(this, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtils.isNetworkReady = true;
    }

    @Override
    public void onDestroy() {
        // Stops pending ticks from touching the views of a destroyed activity.
        countDownTimer.cancel();
        super.onDestroy();
    }

    public final void onResendOTPClick(View v) {
        // Gives three fresh attempts against the code the resend delivers, and empties OTP so the
        // old code no longer matches.
        attemptCount = 0;
        OTP = "";
        new AgentMobileChecker(MobileNumber, this, EnterOTP.this, AppConstants.AGENT_OTP_URL).requestVerification();
    }

    @Override
    public void onResult(String response, boolean error) {
        if (!error) {
            // A "1" reply shows the blocked message, and closing it with OK opens
            // VerifyMobileNumber. A "0" reply resets the count so entries are compared again. Any
            // other reply, or an error, changes nothing.
            if (response.equals(String.valueOf(1))) {
                AlertDialog.Builder builder = new AlertDialog.Builder(EnterOTP.this)
                        .setMessage(R.string.mobile_number_blocked_please_try_after_12_hours)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            Intent intent1 = new Intent(EnterOTP.this, VerifyMobileNumber.class);
                            startActivity(intent1);
                            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                        });
                builder.setCancelable(false);
                builder.create().show();
            } else if (response.equals(String.valueOf(0))) {
                attemptCount = 0;
            }
        }
    }
}
