/*
 * Handles a failed PIN-change request by dismissing the task's progress dialog and then showing a
 * long toast that names the Volley error class. The dialog is dismissed before any type check, so
 * an unrecognised error still clears it.
 */
package app.pin.dialogs;

import android.app.Dialog;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import com.fennotro.bank.dailycollection.activity.navigation_menu.ChangeTransactionPIN;
import com.fennotro.bank.dailycollection.activity.navigation_menu.ChangeTransactionPIN.PinChangeTask;

public final class PinChangeErrorListener implements Response.ErrorListener {

   public final PinChangeTask task;

   public PinChangeErrorListener(PinChangeTask task) {
      super();
      this.task = task;
   }

   @Override
   public void onErrorResponse(VolleyError error) {
      Dialog dialog = this.task.progressDialog;
      dialog.dismiss();

      ChangeTransactionPIN context = this.task.activity;
      String errorName;
      if (error instanceof AuthFailureError) {
         errorName = "AuthFailureError";
      } else if (error instanceof NoConnectionError) {
         errorName = "NoConnectionError";
      } else if (error instanceof NetworkError) {
         errorName = "NetworkError";
      } else if (error instanceof ParseError) {
         errorName = "ParseError";
      } else if (error instanceof ServerError) {
         errorName = "ServerError";
      } else {
         // Any other VolleyError subclass returns here with no toast, leaving only the progress
         // dialog closed.
         if (!(error instanceof TimeoutError)) {
            return;
         }

         errorName = "TimeoutError";
      }

      Toast.makeText(context, errorName, Toast.LENGTH_LONG).show();
   }
}
