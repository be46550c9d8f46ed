package app.collection.account;

import app.resources.BuildConfig;

import java.util.Map;

public final class ApiKeyRequest extends com.android.volley.toolbox.StringRequest {
    public final ServerRequestTask task;

    @Override
    public Map<String, String> getParams()
    {
        // Writes into the task's own parameter map, so the caller's map gains "apiKey" and each
        // call overwrites that entry.
        Map<String, String> localMap = task.parameters;
        String str = BuildConfig.API_KEY;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(str, "BuildConfig.API_KEY");
        localMap.put("apiKey", AppUtils.encrypt(str));
        return localMap;
    }

    public ApiKeyRequest(ServerRequestTask task, int method, String str, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener)
    {
        super(method, str, listener, errorListener);
        this.task = task;
    }
}
