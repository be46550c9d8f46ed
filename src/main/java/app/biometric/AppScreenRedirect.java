/*
 * Chooses the screen that follows AppScreen. If the private mobile_pref preferences already hold
 * mobile_number, which LoginPinResponseListener writes after a successful PIN submission, it opens
 * Login; otherwise it opens WelcomeScreen. The AppScreen passed in supplies the preferences,
 * starts the activity and plays the slide animation.
 */
package app.biometric;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fennotro.bank.dailycollection.activity.AppScreen;
import com.fennotro.bank.dailycollection.activity.Login;
import com.fennotro.bank.dailycollection.activity.WelcomeScreen;
import com.fennotro.rokdeshwari_nidhi.dailycollection.R;

public final class AppScreenRedirect implements Runnable {
    @Override
    public void run() {
        Intent intent;
        // A stored mobile number means the user has registered before.
        SharedPreferences pref = screen.getSharedPreferences("mobile_pref", Context.MODE_PRIVATE);
        if (pref.contains("mobile_number")) {
            intent = new Intent(screen, Login.class);
        } else {
            intent = new Intent(screen, WelcomeScreen.class);
        }

        // overridePendingTransition is called right after startActivity so that the slide
        // animation applies to this transition.
        screen.startActivity(intent);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter((Activity) screen, "activity");
        ((Activity) screen).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    public final AppScreen screen;

    public AppScreenRedirect(AppScreen screen) {
        this.screen = screen;
    }
}
