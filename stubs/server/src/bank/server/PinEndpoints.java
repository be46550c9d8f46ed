/*
 * Part of the stand-in for the savings society's bank server (stubs/server): login and transaction PIN changes.
 */
package bank.server;

import app.collection.account.AppConstants;
import org.json.JSONObject;

final class PinEndpoints {
    /** Wrong old PINs allowed before the PIN locks, as the app's messages name it. */
    static final int MAX_ATTEMPTS = 3;

    private PinEndpoints() {
    }

    static void register(BankServer server) {
        Store store = server.store;
        // Both changes: "1" no old PIN, "2" no new PIN, "3" no such agent, "5" not active,
        // "6" locked, "4" wrong old PIN (the count goes up and locks at the limit), "7" changed.
        server.post(AppConstants.CHANGE_LOGIN_PIN_URL, BankServer.Reply.SECRET,
                request -> change(store, request, "old_pin", "new_pin", "login", "6"));
        // The transaction PIN answers "9" when it is the one locked.
        server.post(AppConstants.CHANGE_TRANSACTION_PIN_URL, BankServer.Reply.PLAIN,
                request -> change(store, request, "old_txn_pin", "new_txn_pin", "txn", "9"));
        // Sets the agent's transaction PIN: "1" set, "2" not set (no PIN, no such active agent).
        server.post(AppConstants.ENDPOINT_TRANSACTION_PIN, BankServer.Reply.PLAIN, request -> {
            String pin = request.params.getOrDefault("txn_pin", "");
            JSONObject agent = store.find("agents", "agent_id", request.params.get("agent_id"));
            if (pin.isEmpty() || agent == null || !agent.getBoolean("active")) {
                return "2";
            }
            agent.put("txn_pin", pin);
            return "1";
        });
    }

    /** Changes the agent's "login" or "txn" PIN (fields <kind>_pin, _attempts, _locked). */
    private static String change(Store store, BankServer.Request request, String oldKey, String newKey,
            String kind, String lockedCode) throws Exception {
        String oldPin = request.params.getOrDefault(oldKey, "");
        String newPin = request.params.getOrDefault(newKey, "");
        if (oldPin.isEmpty()) {
            return "1";
        }
        if (newPin.isEmpty()) {
            return "2";
        }
        JSONObject agent = store.find("agents", "agent_id", request.params.get("agent_id"));
        if (agent == null) {
            return "3";
        }
        if (!agent.getBoolean("active")) {
            return "5";
        }
        if (agent.getBoolean("login_locked")) {
            return "6";
        }
        if (agent.getBoolean(kind + "_locked")) {
            return lockedCode;
        }
        if (!oldPin.equals(agent.getString(kind + "_pin"))) {
            int attempts = agent.getInt(kind + "_attempts") + 1;
            agent.put(kind + "_attempts", attempts);
            agent.put(kind + "_locked", attempts >= MAX_ATTEMPTS);
            return "4";
        }
        agent.put(kind + "_pin", newPin);
        agent.put(kind + "_attempts", 0);
        return "7";
    }
}
