package app.biometric;

import android.content.Intent;
import android.net.Uri;
import android.widget.RatingBar;

import com.fennotro.bank.dailycollection.activity.Home;

public final class HomeRatingListener implements android.widget.RatingBar.OnRatingBarChangeListener {
    public final Home home;

    // Any rating opens the app's store page.
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // If no app can handle the market link, the exception is caught, so the tap does nothing
        // instead of crashing.
        try {
            home.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.example.agentapp")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public HomeRatingListener(Home home) {
        this.home = home;
    }
}
