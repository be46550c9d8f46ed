package app.pin.dialogs;

import android.app.Dialog;
import android.widget.Toast;

import b.b.b.a;
import b.b.b.i;
import b.b.b.k;
import b.b.b.l;
import b.b.b.p;
import b.b.b.s;
import b.b.b.t;
import b.b.b.u;

import com.fennotro.bank.dailycollection.activity.navigation_menu.ChangeTransactionPIN;
import com.fennotro.bank.dailycollection.activity.navigation_menu.ChangeTransactionPIN.PinChangeTask;

public final class PinChangeErrorListener implements p.a {

   public final PinChangeTask state;

   public PinChangeErrorListener(PinChangeTask state) {
      super();
      this.state = state;
   }

   /**
    * Dismisses the progress dialog and then toasts the error's class name. An error of any other
    * type returns after the dismissal without a toast.
    */
   @Override
   public void a(u error) {
      Dialog dialog = this.state.progressDialog;
      dialog.dismiss();

      ChangeTransactionPIN context = this.state.activity;
      String errorName;
      if (error instanceof a) {
         errorName = "AuthFailureError";
      } else if (error instanceof i) {
         errorName = "NetworkError";
      } else if (error instanceof k) {
         errorName = "NoConnectionError";
      } else if (error instanceof l) {
         errorName = "ParseError";
      } else if (error instanceof s) {
         errorName = "ServerError";
      } else {
         if (!(error instanceof t)) {
            return;
         }

         errorName = "TimeoutError";
      }

      // 1 equals Toast.LENGTH_LONG.
      Toast.makeText(context, errorName, 1).show();
   }
}
