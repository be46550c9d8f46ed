/*
 * Loads the agent's member accounts. requestAccounts posts the encrypted agent id to ENDPOINT_22
 * with this object as listener. onResult turns the JSON array into MemberAccount objects,
 * reformatting their dates, and passes the whole list to the AccountListListener in one call. The
 * list is delivered only if every element parses.
 */
package app.collection.account;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AccountListLoader implements ServerResponseListener {
    public final Context context;
    public final AccountListListener listener;

    public AccountListLoader(Context context, AccountListListener accountListListener) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(accountListListener, "listener");
        this.context = context;
        this.listener = accountListListener;
    }

    public void requestAccounts() {
        HashMap<String, String> params = new HashMap<>();
        params.put("agent_id", AppUtils.encrypt(String.valueOf(AppUtils.getAgentId(context))));
        ServerRequestTask requestTask = new ServerRequestTask(context, AppConstants.ENDPOINT_22, params, this);
        requestTask.execute();
    }

    @Override
    public void onResult(String result, boolean error) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(result, "response");
        // An error response is ignored and the listener gets no call.
        if (!error) {
            try {
                ArrayList<MemberAccount> accounts = new ArrayList<>();
                JSONArray resultArray = new JSONArray(result);
                // A missing key or a bad date in any element throws out of the loop, so the catch
                // drops the whole list rather than skipping that element. An empty array still
                // delivers an empty list.
                for (int i = 0; i < resultArray.length(); i++) {
                    JSONObject jsonObject = resultArray.getJSONObject(i);

                    String id = jsonObject.getString("id");
                    String member_id = jsonObject.getString("member_id");
                    String name = jsonObject.getString("name");
                    String photo = jsonObject.getString("photo");
                    String account_number = jsonObject.getString("account_no");
                    String account_opening_date = jsonObject.getString("opening_date");
                    // The value read from maturity_date is the one that ends up in the account's
                    // lastWithdrawalDate.
                    String last_withdrawal_date = jsonObject.getString("maturity_date");
                    String account_balance = jsonObject.getString("ac_balance");
                    String account_type = jsonObject.getString("ac_type");

                    // Dates arrive as yyyy-MM-dd and are stored as dd-MM-yyyy, so the year moves
                    // to the end and the day to the front. The opening date has no empty check, so
                    // an empty value fails the parse and drops the list.
                    Date dt = new SimpleDateFormat("yyyy-MM-dd").parse(account_opening_date);
                    String transactionDt = new SimpleDateFormat("dd-MM-yyyy").format(dt);
                    // An empty second date is kept as the empty string, since parsing it would
                    // throw.
                    if (!kotlin.jvm.internal.Intrinsics.areEqual(last_withdrawal_date, "")) {
                        Date last_dt = new SimpleDateFormat("yyyy-MM-dd").parse(last_withdrawal_date);
                        last_withdrawal_date = new SimpleDateFormat("dd-MM-yyyy").format(last_dt);
                    }

                    MemberAccount account;

                    // No bitmap is passed here, so photo holds only the path text.
                    account = new MemberAccount(id, member_id, name, photo, null, account_number,
                            transactionDt, last_withdrawal_date, account_balance, account_type);

                    accounts.add(account);
                }
                listener.onAccountsLoaded(accounts);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
