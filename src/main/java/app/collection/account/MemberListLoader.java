/*
 * Loads the agent's members for collection. requestMembers posts the encrypted agent id to
 * ENDPOINT_20 with this object as listener. onResult parses the JSON array into CollectionMember
 * objects and hands the full list to the MemberListListener in one call.
 */
package app.collection.account;

import android.content.Context;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MemberListLoader implements ServerResponseListener {
    public final Context context;
    public final MemberListListener listener;

    public MemberListLoader(Context context, MemberListListener memberListListener) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(memberListListener, "listener");
        this.context = context;
        this.listener = memberListListener;
    }

    public void requestMembers() {
        HashMap<String, String> params = new HashMap<>();
        params.put("agent_id", AppUtils.encrypt(String.valueOf(AppUtils.getAgentId(context))));
        ServerRequestTask requestTask = new ServerRequestTask(context, AppConstants.ENDPOINT_20, params, this);
        requestTask.execute();
    }

    @Override
    public void onResult(String result, boolean error) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(result, "response");
        // Error responses are ignored and the listener is not called.
        if (!error) {
            try {
                ArrayList<CollectionMember> members = new ArrayList<>();
                JSONArray memberArray = new JSONArray(result);
                // A missing key in any element throws to the outer catch and drops the whole list.
                // An empty array yields an empty list, which is still delivered.
                for (int i = 0; i < memberArray.length(); i++) {
                    JSONObject jsonObject = memberArray.getJSONObject(i);

                    String id = jsonObject.getString("id");
                    String member_id = jsonObject.getString("member_id");
                    String member = jsonObject.getString("member");
                    String account_no = jsonObject.getString("account_no");
                    String ac_id = jsonObject.getString("ac_id");
                    String balance = jsonObject.getString("ac_balance");
                    String collected_amount = jsonObject.getString("collected_amount");

                    // The collected amount falls back to zero when its text is not a valid
                    // decimal: "12.50" becomes 12.50, while "abc" leaves BigDecimal.ZERO. Either
                    // way the element is still kept.
                    BigDecimal collectedAmount = BigDecimal.ZERO;
                    try {
                        collectedAmount = new BigDecimal(collected_amount);
                    } catch (Exception e) {
                        // ignored
                    }

                    // The balance stays as text, while the collected amount is passed as a
                    // BigDecimal.
                    CollectionMember accountMember = new CollectionMember(id, member_id, member, account_no,
                            balance, collectedAmount);
                    members.add(accountMember);
                }
                listener.onMembersLoaded(members);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
