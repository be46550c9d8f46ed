/*
 * A dialog button handler for Home that opens the Login screen. It neither dismisses the dialog
 * itself nor finishes Home, so Home remains beneath Login.
 */
package app.biometric;

import android.content.DialogInterface;
import android.content.Intent;

import com.fennotro.bank.dailycollection.activity.Home;
import com.fennotro.bank.dailycollection.activity.Login;

public final class LoginRedirectDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int id) {
        Intent intent = new Intent(this.home, Login.class);
        this.home.startActivity(intent);
    }

    public final Home home;

    public LoginRedirectDialogListener(Home home) {
        this.home = home;
    }
}
