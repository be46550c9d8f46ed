/*
 * Shows a confirmation screen for a verified mobile number and, three seconds later, opens
 * GenerateLoginPIN with the same MobileNumber extra. The delay runs on a java.util.Timer whose
 * task is built from a Handler and the navigation runnable. onDestroy cancels the timer so the
 * move cannot fire once the screen is gone. Back asks for exit confirmation instead of leaving.
 */
package com.fennotro.bank.dailycollection.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.biometric.PostTask;
import app.collection.account.CancelClickListener;
import app.collection.account.ExitClickListener;

import com.fennotro.rokdeshwari_nidhi.dailycollection.R;

import java.util.Timer;

public final class MobileNumberVerified extends AppCompatActivity {

    public String MobileNumber;
    public Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_number_verified);

        setSupportActionBar(findViewById(R.id.toolbar));

        Intent intent = getIntent();
        if (intent.hasExtra("MobileNumber")) {
            MobileNumber = intent.getStringExtra("MobileNumber");
        }

        // With no arguments the Handler binds to the looper of the thread running onCreate, which
        // is the main thread.
        final Handler handler = new Handler();
        final Runnable runnable = () -> {
            Intent intent1 = new Intent(MobileNumberVerified.this, GenerateLoginPIN.class);
            intent1.putExtra("MobileNumber", MobileNumber);
            startActivity(intent1);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        };

        timer = new Timer();
        // The 3000 ms delay is counted from onCreate.
        timer.schedule(new PostTask(handler, runnable), 3_000);
    }

    @Override
    public void onDestroy() {
        // Timer.cancel drops the scheduled task if it has not run yet.
        timer.cancel();
        super.onDestroy();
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
}
