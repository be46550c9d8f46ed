package app.collection.account;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;

import androidx.annotation.NonNull;

import com.fennotro.rokdeshwari_nidhi.dailycollection.R;

import java.util.HashMap;

public final class ServerRequestTask extends AsyncTask {
   public Dialog dialog;
   public final Context context;
   public final String url;
   public final HashMap<String, String> parameters;
   public final ServerResponseListener listener;


   /**
    * Only queues the request and returns at once. Results arrive later through the two listeners.
    */
   @Override
   public Object doInBackground(Object[] strings) {
        g.h.b.b_2.d((String[])strings, "strings");
        b.b.b.o requestQueue = d.s.f_2.u(this.context);
        b.b.b.n request = new ApiKeyRequest(this, 1, this.url, new DecryptingResponseListener<String>(this), new ErrorResponseListener(this));
        b.b.b.d_2 retryPolicy = new b.b.b.d_2(60000, 0, 1.00F);
        request.l = retryPolicy;
        requestQueue.a(request);
        return null;
    }

    public ServerRequestTask(@NonNull Context context, @NonNull String url, @NonNull HashMap<String, String> parameters, @NonNull ServerResponseListener serverResponseListener) {
        super();
        g.h.b.b_2.d(context, "context");
        g.h.b.b_2.d(url, "url");
        g.h.b.b_2.d(parameters, "parameters");
        g.h.b.b_2.d(serverResponseListener, "serverResponseListener");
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
        // The dialog's window must not be null here.
        g.h.b.b_2.b(window);
        // A color value of 0 is fully transparent, so only the progress layout shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        this.dialog.show();
    }

}
