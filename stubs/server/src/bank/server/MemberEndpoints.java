/*
 * Part of the stand-in for the savings society's bank server (stubs/server): the member list and member details.
 */
package bank.server;

import app.collection.account.AppConstants;
import org.json.JSONArray;
import org.json.JSONObject;

final class MemberEndpoints {
    private MemberEndpoints() {
    }

    static void register(BankServer server) {
        Store store = server.store;
        // The agent's members: [{id, member_id, name, photo}].
        server.post(AppConstants.MEMBER_LIST_URL, BankServer.Reply.SECRET, request -> {
            JSONArray reply = new JSONArray();
            for (JSONObject member : store.all("members", "agent_id", request.param("agent_id"))) {
                reply.put(new JSONObject()
                        .put("id", String.valueOf(member.get("id")))
                        .put("member_id", member.getString("member_id"))
                        .put("name", CollectionEndpoints.name(member))
                        .put("photo", member.optString("photo")));
            }
            return reply.toString();
        });
        // One row per account of the member (by members.id), each with the member's own fields.
        server.post(AppConstants.MEMBER_DETAILS_URL, BankServer.Reply.SECRET, request -> {
            JSONArray reply = new JSONArray();
            JSONObject member = store.find("members", "id", request.param("member_id"));
            if (member == null) {
                return reply.toString();
            }
            for (JSONObject account : store.all("accounts", "member", member.get("id"))) {
                JSONObject row = memberFields(store, member).put("member_name", CollectionEndpoints.name(member));
                JSONObject scheme = store.find("schemes", "dd_id", account.get("scheme_id"));
                reply.put(row.put("ac_id", String.valueOf(account.get("id")))
                        .put("ac_type", account.getString("ac_type"))
                        .put("account_no", account.getString("account_no"))
                        .put("ac_balance", account.getString("ac_balance"))
                        .put("account_type", account.getString("account_type"))
                        .put("opening_date", account.getString("opening_date"))
                        .put("debitcard", account.getString("debitcard"))
                        .put("scheme_name", scheme == null ? "" : scheme.getString("scheme_name")));
            }
            return reply.toString();
        });
    }

    /** Puts the member's first, middle and last names into the row, under the member's own keys. */
    static JSONObject nameParts(JSONObject row, JSONObject member) throws Exception {
        for (String part : new String[] {"first", "middle", "last"}) {
            row.put("member_" + part + "_name", member.getString("member_" + part + "_name"));
        }
        return row;
    }

    /** The member's profile as the member and agent screens read it, with the branch's name. */
    static JSONObject memberFields(Store store, JSONObject member) throws Exception {
        JSONObject row = new JSONObject()
                .put("id", String.valueOf(member.get("id")))
                .put("member_id", member.getString("member_id"));
        for (String key : new String[] {"address_line_1", "village", "taluka", "dist", "state", "pincode", "country", "email"}) {
            row.put("member_contact_detail_" + key, member.optString("member_contact_detail_" + key));
        }
        JSONObject branch = store.find("branches", "id", member.get("branch_id"));
        return row.put("member_pan_no", member.optString("member_pan_no"))
                .put("member_aadhar_no", member.optString("member_aadhar_no"))
                .put("member_mobile_no", member.optString("member_mobile_no"))
                .put("branch_id", String.valueOf(member.get("branch_id")))
                .put("branche_name", branch == null ? "" : branch.getString("branche_name"))
                .put("photo", member.optString("photo"));
    }
}
