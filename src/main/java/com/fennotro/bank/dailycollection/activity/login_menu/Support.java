/*
 * Picks one of two contact modes from the starting intent. It then fills the single text view and
 * the single button for that mode, and the button hands the address to another app.
 */
package com.fennotro.bank.dailycollection.activity.login_menu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.rokdeshwari_nidhi.dailycollection.R;

/**
 * How to reach the society: its phone number with a call button, or, when started with the extra
 * "email", its email address with a button that writes to it.
 */
public final class Support extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        setTitle(R.string.support);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only the presence of the extra counts; its value, even false, is ignored.
        boolean email = getIntent().hasExtra("email");
        // The same string fills the text view and builds the URI below, so what is shown is what
        // is dialled or written to.
        String address = getString(email ? R.string.support_email : R.string.support_phone);
        ((TextView) findViewById(R.id.tvContact)).setText(address);
        Button contact = findViewById(R.id.btnContact);
        contact.setText(email ? "Email us" : "Call us");
        // ACTION_SENDTO with a mailto: URI is answered by email apps. ACTION_DIAL with a tel: URI
        // opens the dialler with the number filled in but not called, so no call permission is
        // needed.
        contact.setOnClickListener(v -> startActivity(email
                ? new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address))
                : new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + address))));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
