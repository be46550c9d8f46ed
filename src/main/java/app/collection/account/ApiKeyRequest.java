/*
 * A Volley string request that sends its task's parameter map as the form body, adding the value
 * returned by AppUtils.encrypt for the build's API key under "apiKey".
 */
package app.collection.account;

import app.resources.BuildConfig;

import java.util.Map;

public final class ApiKeyRequest extends com.android.volley.toolbox.StringRequest {
    public final ServerRequestTask task;

    @Override
    public Map<String, String> getParams()
    {
        // The task's own map is modified and returned, so the "apiKey" entry stays in that shared
        // map. Each later call overwrites it.
        Map<String, String> params = task.parameters;
        String apiKey = BuildConfig.API_KEY;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(apiKey, "BuildConfig.API_KEY");
        params.put("apiKey", AppUtils.encrypt(apiKey));
        return params;
    }

    public ApiKeyRequest(ServerRequestTask task, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener)
    {
        super(method, url, listener, errorListener);
        this.task = task;
    }
}
