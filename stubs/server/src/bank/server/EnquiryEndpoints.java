/*
 * Part of the stand-in for the savings society's bank server (stubs/server): the welcome slider, branches and the new customer's enquiry.
 */
package bank.server;

import app.collection.account.AppConstants;
import java.security.SecureRandom;
import org.json.JSONArray;
import org.json.JSONObject;

final class EnquiryEndpoints {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] ENQUIRY_FIELDS = {"first_name", "last_name", "email", "mobile_number", "address",
            "village", "taluka", "district", "state", "country", "pincode", "purpose"};

    private EnquiryEndpoints() {
    }

    static void register(BankServer server) {
        Store store = server.store;
        // The slider's pictures: each slide's file name, fetched by the app under ENDPOINT_1.
        server.post(AppConstants.ENDPOINT_5, BankServer.Reply.SECRET, request -> {
            JSONArray slides = new JSONArray();
            JSONArray rows = store.table("slides");
            for (int i = 0; i < rows.length(); i++) {
                slides.put(new JSONObject().put("ap_file", rows.getJSONObject(i).getString("ap_file")));
            }
            return slides.toString();
        });
        server.post(AppConstants.BRANCH_LIST_ENDPOINT, BankServer.Reply.SECRET, request -> {
            JSONArray branches = new JSONArray();
            JSONArray rows = store.table("branches");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject branch = rows.getJSONObject(i);
                branches.put(new JSONObject().put("id", String.valueOf(branch.get("id")))
                        .put("branche_name", branch.getString("branche_name"))
                        .put("branch_code", branch.getString("branch_code")));
            }
            return branches.toString();
        });
        // A new four-digit OTP for the mobile number, kept as the one last sent to it ("0": no number).
        // The app compares it itself, so it is never one of the reply codes 0, 1, 3 or 4.
        server.post(AppConstants.OTP_ENDPOINT, BankServer.Reply.SECRET, request -> {
            String mobile = request.param("user_mobile").trim();
            if (mobile.isEmpty()) {
                return "0";
            }
            String otp = String.valueOf(1000 + RANDOM.nextInt(9000));
            JSONObject sent = store.find("enquiry_otps", "mobile", mobile);
            if (sent == null) {
                sent = new JSONObject().put("mobile", mobile);
                store.table("enquiry_otps").put(sent);
            }
            sent.put("otp", otp);
            return otp;
        });
        // Records the enquiry with its branch: "1", or "0" when no branch has that id.
        server.post(AppConstants.ENQUIRY_ENDPOINT, BankServer.Reply.SECRET, request -> {
            String branchId = request.param("branch_id");
            if (store.find("branches", "id", branchId) == null) {
                return "0";
            }
            JSONObject enquiry = new JSONObject().put("id", store.nextId("enquiries", "id"))
                    .put("branch_id", Integer.parseInt(branchId));
            for (String field : ENQUIRY_FIELDS) {
                enquiry.put(field, request.param(field));
            }
            store.table("enquiries").put(enquiry);
            return "1";
        });
    }
}
