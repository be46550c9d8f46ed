/*
 * The splash hands its redirect to a Timer. When the delay ends, the Timer thread gets a PostTask
 * built from a main-looper Handler and an AppScreenRedirect for this activity.
 */
package com.fennotro.bank.dailycollection.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import app.biometric.AppScreenRedirect;
import app.biometric.PostTask;

import com.fennotro.rokdeshwari_nidhi.dailycollection.R;

import java.util.Timer;

/**
 * The splash: shows the logo, then after a short delay AppScreenRedirect opens Login or
 * WelcomeScreen.
 */
public final class AppScreen extends AppCompatActivity {
    public static final long DELAY_MILLIS = 1_500;
    public final Timer timer = new Timer();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_screen);
        // One shot, DELAY_MILLIS after the layout is set, so the logo shows for about 1.5 s.
        timer.schedule(new PostTask(new Handler(Looper.getMainLooper()), new AppScreenRedirect(this)), DELAY_MILLIS);
    }

    @Override
    public void onDestroy() {
        // Cancelling discards the pending task, so leaving before 1.5 s opens no next screen.
        timer.cancel();
        super.onDestroy();
    }
}
