/*
 * Static fields share one instance, one Context and one queue holder across the app, and every
 * constructor call overwrites the static Context with its own argument.
 */
package app.bank.daily.collection.common.network;

import android.content.Context;

import com.android.volley.RequestQueue;

/** Holds one Volley request queue for the app; its callers create the instance and the queue. */
public final class RequestQueueManager {
    public static RequestQueueManager instance;
    public static Context context;
    public RequestQueue requestQueue;

    public RequestQueueManager(Context context) {
        RequestQueueManager.context = context;
    }
}
