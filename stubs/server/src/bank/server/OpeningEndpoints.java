/*
 * Part of the stand-in for the savings society's bank server (stubs/server): new members and new accounts.
 */
package bank.server;

import app.collection.account.AppConstants;
import java.math.BigDecimal;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

final class OpeningEndpoints {
    private OpeningEndpoints() {
    }

    static void register(BankServer server) {
        Store store = server.store;
        // "2" when a member already holds the Aadhaar number, else "1".
        server.post(AppConstants.ENDPOINT_28, BankServer.Reply.SECRET, request ->
                store.find("members", "member_aadhar_no", request.param("aadhaar_no")) != null ? "2" : "1");
        // A new member of the agent who adds it, in that agent's branch, with the next membership number.
        server.post(AppConstants.ENDPOINT_27, BankServer.Reply.SECRET, request -> {
            JSONObject agent = store.find("agents", "agent_id", request.param("ref_id"));
            if (agent == null || store.find("members", "member_aadhar_no", request.param("member_aadhar_no")) != null) {
                return "2";
            }
            JSONObject member = new JSONObject();
            for (Map.Entry<String, String> entry : request.params.entrySet()) {
                if (!entry.getKey().equals("apiKey")) {
                    member.put(entry.getKey(), entry.getValue());
                }
            }
            member.put("id", store.nextId("members", "id"))
                    .put("member_id", String.valueOf(store.nextId("members", "member_id")))
                    .put("branch_id", store.find("members", "id", agent.get("member")).get("branch_id"))
                    .put("agent_id", agent.get("agent_id"))
                    .put("guardian", JSONObject.NULL)
                    .put("g_id", JSONObject.NULL);
            for (String document : new String[] {"photo", "id_proof", "address_proof", "pan", "signature"}) {
                member.put(document, "");
            }
            store.table("members").put(member);
            return "1";
        });
        // The schemes of a branch.
        server.post(AppConstants.GET_SCHEMES, BankServer.Reply.SECRET, request -> {
            JSONArray schemes = new JSONArray();
            for (JSONObject scheme : store.all("schemes", "branch_id", request.param("branch_id"))) {
                schemes.put(new JSONObject().put("dd_id", String.valueOf(scheme.get("dd_id")))
                        .put("scheme_name", scheme.getString("scheme_name")));
            }
            return schemes.toString();
        });
        // The member with a membership number: [] when there is none.
        server.post(AppConstants.GET_MEMBER, BankServer.Reply.SECRET, request -> {
            JSONArray found = new JSONArray();
            for (JSONObject member : store.all("members", "member_id", request.param("membership_id"))) {
                found.put(MemberEndpoints.nameParts(new JSONObject(), member).put("id", String.valueOf(member.get("id")))
                        .put("member_id", member.getString("member_id"))
                        .put("guardian", member.opt("guardian") == null ? JSONObject.NULL : member.get("guardian"))
                        .put("g_id", member.opt("g_id") == null ? JSONObject.NULL : member.get("g_id")));
            }
            return found.toString();
        });
        // A new account under the scheme, its deposit the first transaction: "1", or "2" when refused.
        server.post(AppConstants.SAVE_NEW_ACCOUNT, BankServer.Reply.SECRET, request -> {
            JSONObject member = store.find("members", "id", request.param("member_id"));
            JSONObject scheme = store.find("schemes", "dd_id", request.param("scheme_id"));
            boolean joint = "Joint".equals(request.param("account_type"));
            BigDecimal deposit;
            try {
                deposit = CollectionEndpoints.money(request.param("deposit_amount"));
            } catch (NumberFormatException e) {
                return "2";
            }
            if (member == null || scheme == null || deposit.signum() <= 0
                    || !String.valueOf(scheme.get("branch_id")).equals(request.param("branch_id"))
                    || joint && store.find("members", "id", request.param("joint_ac_member_id")) == null) {
                return "2";
            }
            String type = scheme.getString("ac_type");
            String prefix = type.equals("DailyDepositAccount") ? "DD" : type.equals("SavingAccount") ? "SA"
                    : type.equals("RdAccount") ? "RD" : type.equals("PigmyAccount") ? "DDE" : "AC";
            long serial = store.all("accounts", "member", member.get("id")).size() + 1;
            String accountNo;
            do {
                accountNo = String.format("%s%s%03d", prefix, member.get("id"), serial++);
            } while (store.find("accounts", "account_no", accountNo) != null);
            JSONObject account = new JSONObject()
                    .put("id", store.nextId("accounts", "id"))
                    .put("account_no", accountNo)
                    .put("member", member.get("id"))
                    .put("ac_type", type)
                    .put("scheme_id", scheme.get("dd_id"))
                    .put("ac_balance", "0.00")
                    .put("opening_date", request.param("opening_date"))
                    .put("maturity_date", "")
                    .put("account_type", request.param("account_type"))
                    .put("joint_ac_member_id", joint ? request.param("joint_ac_member_id") : "")
                    .put("minor_id", request.param("minor_id"))
                    .put("tds_deduction", request.param("tds_deduction"))
                    .put("nominees", request.param("nominees"))
                    .put("agent_id", request.param("agent_id"))
                    .put("debitcard", "No")
                    .put("disabled", false)
                    .put("limit", 50000);
            store.table("accounts").put(account);
            CollectionEndpoints.credit(store, account, deposit, "Opening deposit", "deposit");
            return "1";
        });
    }
}
