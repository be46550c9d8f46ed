package app.collection.account;

import app.resources.BuildConfig;

import java.util.Map;

public final class ApiKeyRequest extends b.b.b.w.g_2 {
    public final ServerRequestTask task;

    @Override
    public Map<String, String> j()
    {
        // Writes into the task's own parameter map, so the caller's map gains "apiKey" and each
        // call overwrites that entry.
        Map<String, String> localMap = task.parameters;
        String str = BuildConfig.API_KEY;
        g.h.b.b_2.c(str, "BuildConfig.API_KEY");
        localMap.put("apiKey", CryptUtils.encrypt(str));
        return localMap;
    }

    public ApiKeyRequest(ServerRequestTask task, int method, String str, b.b.b.p.b_2 listener, b.b.b.p.a errorListener)
    {
        super(method, str, listener, errorListener);
        this.task = task;
    }
}
