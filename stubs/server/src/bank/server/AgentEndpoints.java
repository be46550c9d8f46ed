/*
 * Part of the stand-in for the savings society's bank server (stubs/server): the agent's own
 * endpoints.
 */
package bank.server;

import app.collection.account.AppConstants;
import org.json.JSONObject;

final class AgentEndpoints {
    private AgentEndpoints() {
    }

    static void register(BankServer server) {
        Store store = server.store;
        // The agent registered for a mobile number, or "1" when there is no active one.
        server.post(AppConstants.AGENT_DETAILS_URL, BankServer.Reply.SECRET, request -> {
            JSONObject agent = store.find("agents", "agent_mobile", request.param("agent_mobile"));
            if (agent == null || !agent.getBoolean("active")) {
                return "1";
            }
            JSONObject member = store.find("members", "id", agent.get("member"));
            return MemberEndpoints.nameParts(new JSONObject(), member)
                    .put("agent_id", String.valueOf(agent.get("agent_id")))
                    .put("member_id", member.getString("member_id"))
                    .put("member_company_branch_id", String.valueOf(member.get("branch_id")))
                    .toString();
        });
    }
}
