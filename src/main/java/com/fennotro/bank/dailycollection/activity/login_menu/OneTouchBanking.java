/*
 * A single button screen. Its listener starts Login rather than the deposit screen, so the PIN
 * check always comes before the deposit.
 */
package com.fennotro.bank.dailycollection.activity.login_menu;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.bank.dailycollection.activity.Login;
import com.fennotro.rokdeshwari_nidhi.dailycollection.R;

/**
 * Banking without the dashboard: the cash deposit asks for the login PIN first (Login with
 * "requestCode" 6547), then goes on to CashDeposit.
 */
public final class OneTouchBanking extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_touch_banking);
        setTitle(R.string.one_touch_banking);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.btnCashDeposit).setOnClickListener(v -> {
            Intent intent = new Intent(this, Login.class);
            // An ordinary int extra that Login can read; the activity is started without
            // startActivityForResult, so no result comes back here.
            intent.putExtra("requestCode", 6547);
            startActivity(intent);
            // Slides the new screen in from the side.
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's Up arrow acts as Back.
        onBackPressed();
        return true;
    }
}
