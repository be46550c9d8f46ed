/*
 * Part of the stand-in for the savings society's bank server (stubs/server): the agent's profile.
 */
package bank.server;

import app.collection.account.AppConstants;
import org.json.JSONArray;
import org.json.JSONObject;

final class ProfileEndpoints {
    private ProfileEndpoints() {
    }

    static void register(BankServer server) {
        Store store = server.store;
        // [{the agent's own member fields, agent_id, photo, and the agent's own account}], or [].
        server.post(AppConstants.ENDPOINT_19, BankServer.Reply.SECRET, request -> {
            JSONArray reply = new JSONArray();
            JSONObject agent = store.find("agents", "agent_id", request.param("agent_id"));
            if (agent == null) {
                return reply.toString();
            }
            JSONObject member = store.find("members", "id", agent.get("member"));
            JSONObject account = store.find("accounts", "account_no", agent.getString("account_no"));
            JSONObject row = MemberEndpoints.nameParts(MemberEndpoints.memberFields(store, member), member)
                    .put("agent_id", String.valueOf(agent.get("agent_id")))
                    .put("photo", agent.optString("photo"))
                    .put("account_no", account.getString("account_no"))
                    .put("ac_balance", account.getString("ac_balance"))
                    .put("ac_type", account.getString("ac_type"))
                    .put("opening_date", account.getString("opening_date"));
            return reply.put(row).toString();
        });
    }
}
