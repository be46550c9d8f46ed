/*
 * Fetches one agent's account number and balance. requestBalance sends the encrypted agent id to
 * ENDPOINT_25 with this object as the response listener, and onResult parses the reply and hands
 * the first record's two fields to the BalanceListener.
 */
package app.collection.account;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AccountBalanceLoader implements ServerResponseListener {
    public final Context context;
    public final BalanceListener listener;

    public AccountBalanceLoader(Context context, BalanceListener balanceListener) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(balanceListener, "listener");
        this.context = context;
        this.listener = balanceListener;
    }

    public void requestBalance() {
        HashMap<String, String> params = new HashMap<>();
        // The agent id is read through the context, turned to text and passed through
        // AppUtils.encrypt before it is sent.
        params.put("agent_id", AppUtils.encrypt(String.valueOf(AppUtils.getAgentId(context))));
        ServerRequestTask requestTask = new ServerRequestTask(context, AppConstants.ENDPOINT_25, params, this);
        requestTask.execute();
    }

    @Override
    public void onResult(String result, boolean error) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(result, "response");
        // An error response reaches no one: the listener is not called.
        if (!error) {
            try {
                JSONArray balanceArray = new JSONArray(result);
                // Only the first element is read. An empty array makes getJSONObject(0) throw, the
                // catch swallows it, and the listener is never called.
                JSONObject jsonObject = balanceArray.getJSONObject(0);

                String no = jsonObject.getString("account_no");
                String amount = jsonObject.getString("ac_balance");

                listener.onBalanceLoaded(no, amount);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
