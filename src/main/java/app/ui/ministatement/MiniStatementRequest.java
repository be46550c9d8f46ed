/*
 * Sends the mini-statement request for the task's account as form parameters, with both the
 * account number and the API key encrypted by AppUtils.encrypt.
 */
package app.ui.ministatement;

import app.collection.account.AppUtils;
import app.resources.BuildConfig;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import com.fennotro.bank.dailycollection.activity.home_menu.reports.MemberAccountMiniStatement;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

public final class MiniStatementRequest extends StringRequest {
    public final MemberAccountMiniStatement.StatementLoadTask task;

    public MiniStatementRequest(MemberAccountMiniStatement.StatementLoadTask statementLoadTask, String requestUrl, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.task = statementLoadTask;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("account_no", AppUtils.encrypt(this.task.accountNumber));
        String apiKey = BuildConfig.API_KEY;
        Intrinsics.checkNotNullExpressionValue(apiKey, "BuildConfig.API_KEY");
        params.put("apiKey", AppUtils.encrypt(apiKey));
        return params;
    }
}
