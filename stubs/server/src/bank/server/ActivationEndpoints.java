/*
 * Part of the stand-in for the savings society's bank server (stubs/server): activation by OTP, the login PIN, PIN login and the dashboard.
 */
package bank.server;

import app.collection.account.AppConstants;
import java.math.BigDecimal;
import java.security.SecureRandom;
import org.json.JSONArray;
import org.json.JSONObject;

final class ActivationEndpoints {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long TWELVE_HOURS = 12 * 60 * 60 * 1000L;

    private ActivationEndpoints() {
    }

    static void register(BankServer server) {
        Store store = server.store;
        // A new OTP for an agent's mobile on each request (kept in the agent's row as "otp"):
        // "0" no number, "1" no agent has it, "4" blocked; four digits, so never one of the codes.
        server.post(AppConstants.AGENT_OTP_URL, BankServer.Reply.SECRET, request -> {
            String mobile = request.param("agent_mobile").trim();
            if (mobile.isEmpty()) {
                return "0";
            }
            JSONObject agent = store.find("agents", "agent_mobile", mobile);
            if (agent == null) {
                return "1";
            }
            if (System.currentTimeMillis() < agent.optLong("mobile_blocked_until", 0)) {
                return "4";
            }
            String otp = String.valueOf(1000 + RANDOM.nextInt(9000));
            agent.put("otp", otp);
            return otp;
        });
        // Blocks the mobile for 12 hours after too many OTP tries: "1" blocked, "0" no such agent.
        server.post(AppConstants.BLOCK_AGENT_MOBILE_URL, BankServer.Reply.SECRET, request -> {
            JSONObject agent = store.find("agents", "agent_mobile", request.param("agent_mobile"));
            if (agent == null) {
                return "0";
            }
            agent.put("mobile_blocked_until", System.currentTimeMillis() + TWELVE_HOURS);
            agent.remove("otp");
            return "1";
        });
        // Sets the agent's login PIN (and fingerprint key, "" for none): "1" first PIN, "2" PIN
        // replaced, "0" refused (unknown or inactive agent, other member, not four digits).
        server.post(AppConstants.SUBMIT_LOGIN_PIN_URL, BankServer.Reply.SECRET, request -> {
            JSONObject agent = agent(store, request);
            String pin = request.param("agent_mpin");
            if (agent == null || !agent.getBoolean("active") || !pin.matches("\\d{4}")
                    || !request.param("member_id").equals(store.find("members", "id", agent.get("member")).getString("member_id"))) {
                return "0";
            }
            boolean hadPin = !agent.optString("login_pin").isEmpty();
            agent.put("login_pin", pin);
            agent.put("finger_key", request.param("finger_key"));
            return hadPin ? "2" : "1";
        });
        // PIN login. Wrong PINs count in login_attempts; the third locks the agent for 12 hours.
        server.post(AppConstants.LOGIN_URL, BankServer.Reply.SECRET, request -> {
            if (!request.params.containsKey("count")) {
                return "8";
            }
            if (!request.params.containsKey("ip")) {
                return "7";
            }
            if (request.params.getOrDefault("agent_mobile", "").isEmpty()) {
                return "1";
            }
            if (request.params.getOrDefault("agent_mpin", "").isEmpty()) {
                return "0";
            }
            JSONObject agent = agent(store, request);
            if (agent == null || !agent.getBoolean("active")) {
                return "4";
            }
            if (agent.getBoolean("login_locked")) {
                if (System.currentTimeMillis() < agent.optLong("login_locked_until", Long.MAX_VALUE)) {
                    return "2";
                }
                agent.put("login_locked", false).put("login_attempts", 0);
            }
            if (!agent.getString("login_pin").equals(request.param("agent_mpin"))) {
                int attempts = agent.getInt("login_attempts") + 1;
                agent.put("login_attempts", attempts);
                if (attempts < 3) {
                    return "3";
                }
                agent.put("login_locked", true).put("login_locked_until", System.currentTimeMillis() + TWELVE_HOURS);
                return "6";
            }
            agent.put("login_attempts", 0);
            return "5";
        });
        // The dashboard from the agent's members, accounts and today's collection transactions.
        server.post(AppConstants.AGENT_DASHBOARD_URL, BankServer.Reply.SECRET, request -> {
            JSONObject agent = store.find("agents", "agent_id", request.param("agent_id"));
            JSONObject self = store.find("members", "id", agent.get("member"));
            JSONObject own = store.find("accounts", "account_no", agent.get("account_no"));
            BigDecimal today = BigDecimal.ZERO;
            int pending = 0;
            java.util.List<JSONObject> members = store.all("members", "agent_id", agent.get("agent_id"));
            for (JSONObject member : members) {
                boolean collected = false;
                for (JSONObject account : store.all("accounts", "member", member.get("id"))) {
                    BigDecimal collectedToday = CollectionEndpoints.collectedToday(store, account.getString("account_no"));
                    today = today.add(collectedToday);
                    collected |= collectedToday.signum() > 0;
                }
                pending += collected ? 0 : 1;
            }
            JSONObject employee = new JSONObject()
                    .put("agent_id", String.valueOf(agent.get("agent_id")))
                    .put("name", CollectionEndpoints.name(self))
                    .put("ac_balance", own == null ? "0.00" : own.getString("ac_balance"))
                    .put("photo", agent.optString("photo"));
            return new JSONObject()
                    .put("employee", new JSONArray().put(employee))
                    .put("member_count", members.size())
                    .put("todays_collection", today.doubleValue())
                    .put("pending_collection_member_count", pending)
                    .toString();
        });
    }

    /** The agent of that id holding that mobile, or null. */
    private static JSONObject agent(Store store, BankServer.Request request) throws Exception {
        JSONObject agent = store.find("agents", "agent_id", request.params.getOrDefault("agent_id", ""));
        return agent != null && agent.getString("agent_mobile").equals(request.params.get("agent_mobile")) ? agent : null;
    }
}
