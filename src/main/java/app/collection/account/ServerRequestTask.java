/*
 * Sends one form POST to a URL and delivers the decrypted reply to a ServerResponseListener.
 * onPreExecute shows a progress dialog the user cannot dismiss, and doInBackground queues an
 * ApiKeyRequest wired to the decrypting and error listeners. Whichever listener Volley calls
 * closes the dialog and calls back, reading this task's public fields.
 */
package app.collection.account;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;

import androidx.annotation.NonNull;

import com.fennotro.rokdeshwari_nidhi.dailycollection.R;

import java.util.HashMap;

public final class ServerRequestTask extends AsyncTask {
   /**
    * Set only in onPreExecute, so the response listeners depend on the task being started with
    * execute.
    */
   public Dialog dialog;
   public final Context context;
   public final String url;
   public final HashMap<String, String> parameters;
   public final ServerResponseListener listener;


   @Override
   public Object doInBackground(Object[] strings) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(strings, "strings");
        // A new Volley queue is created for each task. doInBackground returns right after queuing,
        // and the reply arrives later through the listeners.
        com.android.volley.RequestQueue requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this.context);
        // Method 1 is Volley's POST, so the parameters travel as the form body built by
        // ApiKeyRequest.getParams.
        com.android.volley.Request request = new ApiKeyRequest(this, 1, this.url, new DecryptingResponseListener<String>(this), new ErrorResponseListener(this));
        // A 60000 ms timeout, 0 retries and a multiplier of 1 give a slow server a single attempt
        // of up to 60 seconds before the error listener runs.
        com.android.volley.DefaultRetryPolicy retryPolicy = new com.android.volley.DefaultRetryPolicy(60000, 0, 1.00F);
        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
        return null;
    }

    public ServerRequestTask(@NonNull Context context, @NonNull String url, @NonNull HashMap<String, String> parameters, @NonNull ServerResponseListener serverResponseListener) {
        super();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(url, "url");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parameters, "parameters");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(serverResponseListener, "serverResponseListener");
        this.context = context;
        this.url = url;
        this.parameters = parameters;
        this.listener = serverResponseListener;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        this.dialog = new Dialog(this.context);
        this.dialog.setContentView(R.layout.progress_dialog);
        this.dialog.setCancelable(false);
        Window window = this.dialog.getWindow();
        kotlin.jvm.internal.Intrinsics.checkNotNull(window);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.show();
    }

}
