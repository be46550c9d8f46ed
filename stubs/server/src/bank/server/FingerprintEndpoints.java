/*
 * Part of the stand-in for the savings society's bank server (stubs/server): fingerprint enrolment and login.
 */
package bank.server;

import app.collection.account.AppConstants;
import org.json.JSONObject;

final class FingerprintEndpoints {
    private FingerprintEndpoints() {
    }

    static void register(BankServer server) {
        Store store = server.store;
        // Enrolment with the login PIN (GenerateLoginPIN's fingerprint option): the agent's new login
        // PIN and the device's public key, kept for fingerprint login. "1" stored, "0" refused.
        server.post(AppConstants.FINGERPRINT_LOGIN_PIN_URL, BankServer.Reply.KEY, request -> {
            JSONObject agent = store.find("agents", "agent_id", request.param("agent_id"));
            String pin = request.param("agent_mpin");
            String key = request.param("finger_key");
            if (agent == null || !agent.getBoolean("active") || pin.isEmpty() || key.isEmpty()
                    || !agent.getString("agent_mobile").equals(request.param("agent_mobile"))) {
                return "0";
            }
            JSONObject member = store.find("members", "id", agent.get("member"));
            if (member == null || !member.getString("member_id").equals(request.param("member_id"))) {
                return "0";
            }
            agent.put("login_pin", pin);
            agent.put("finger_key", key);
            return "1";
        });
        // The public key enrolled for an agent, for the device to check its fingerprint login
        // signature; "1" when there is no active agent.
        server.post(AppConstants.ENDPOINT_13, BankServer.Reply.SECRET, request -> {
            JSONObject agent = store.find("agents", "agent_id", request.param("agent_id"));
            if (agent == null || !agent.getBoolean("active")) {
                return "1";
            }
            return new JSONObject().put("finger_key", agent.getString("finger_key")).toString();
        });
    }
}
