/*
 * Part of the stand-in for the savings society's bank server (stubs/server): KYC documents.
 */
package bank.server;

import app.collection.account.AppConstants;
import java.util.Arrays;
import org.json.JSONArray;
import org.json.JSONObject;

final class KycEndpoints {
    private static final String[] DOCUMENTS = {"photo", "id_proof", "address_proof", "pan", "signature"};

    private KycEndpoints() {
    }

    static void register(BankServer server) {
        Store store = server.store;
        // The agent's members with the file name of each KYC document ("" when missing).
        server.post(AppConstants.KYC_MEMBERS_URL, BankServer.Reply.SECRET, request -> {
            JSONArray members = new JSONArray();
            for (JSONObject member : store.all("members", "agent_id", request.param("agent_id"))) {
                JSONObject row = new JSONObject()
                        .put("id", String.valueOf(member.get("id")))
                        .put("member_id", member.getString("member_id"))
                        .put("member_name", CollectionEndpoints.name(member));
                for (String document : DOCUMENTS) {
                    row.put(document, member.getString(document));
                }
                members.put(row);
            }
            return members.toString();
        });
        // A document image for a member: "1" stored, "3" when the member, type or file is wrong.
        server.post(AppConstants.ENDPOINT_29, BankServer.Reply.KEY, request -> {
            JSONObject member = store.find("members", "id", request.param("member_id"));
            String type = request.param("document_type");
            byte[] file = request.files.get("photo");
            if (member == null || !Arrays.asList(DOCUMENTS).contains(type) || file == null || file.length == 0) {
                return "3";
            }
            String name = type + "_" + member.get("id") + "_" + System.currentTimeMillis() + ".jpg";
            store.files.put(name, file);
            member.put(type, name);
            return "1";
        });
    }
}
