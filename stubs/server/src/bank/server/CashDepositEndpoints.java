/*
 * Part of the stand-in for the savings society's bank server (stubs/server): cash deposit.
 */
package bank.server;

import app.collection.account.AppConstants;
import java.math.BigDecimal;
import org.json.JSONObject;

final class CashDepositEndpoints {
    /** The notes CashDepositConfirm may send, each as a parameter named by its face value. */
    private static final int[] NOTES = {2000, 500, 200, 100, 50, 20, 10, 5, 2, 1};

    private CashDepositEndpoints() {
    }

    static void register(BankServer server) {
        Store store = server.store;
        // Credits the account as a new transaction with the next scroll number and replies
        // {scroll_no}; "1" for an unknown account or notes that do not make up the amount,
        // "3" for an amount that is not a positive number, "4" past the account's limit,
        // "5" for a disabled account.
        server.post(AppConstants.CASH_DEPOSIT_URL, BankServer.Reply.SECRET, request -> {
            JSONObject account = store.find("accounts", "account_no", request.param("account_no"));
            if (account == null || !"Credit".equals(request.param("transaction_type"))) {
                return "1";
            }
            if (account.optBoolean("disabled")) {
                return "5";
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(request.param("amount"));
            } catch (NumberFormatException e) {
                return "3";
            }
            if (amount.signum() <= 0) {
                return "3";
            }
            if (amount.compareTo(BigDecimal.valueOf(account.getLong("limit"))) > 0) {
                return "4";
            }
            BigDecimal notes = BigDecimal.ZERO;
            JSONObject denominations = new JSONObject();
            for (int note : NOTES) {
                String units = request.params.get(String.valueOf(note));
                if (units != null) {
                    notes = notes.add(BigDecimal.valueOf(note).multiply(new BigDecimal(units)));
                    denominations.put(String.valueOf(note), Integer.parseInt(units));
                }
            }
            if (notes.compareTo(amount) != 0) {
                return "1";
            }
            BigDecimal balance = new BigDecimal(account.getString("ac_balance")).add(amount);
            account.put("ac_balance", balance.setScale(2).toPlainString());
            long scrollNo = store.nextId("transactions", "scroll_no");
            store.table("transactions").put(new JSONObject()
                    .put("id", store.nextId("transactions", "id"))
                    .put("account_no", account.getString("account_no"))
                    .put("time", System.currentTimeMillis() / 1000)
                    .put("credit", amount.setScale(2).toPlainString())
                    .put("debit", "")
                    .put("total_desc", "Cash deposit")
                    .put("status", "Success")
                    .put("kind", "deposit")
                    .put("scroll_no", scrollNo)
                    .put("agent_id", Integer.parseInt(request.param("agent_id")))
                    .put("mobile", request.param("mobile"))
                    .put("ip", request.param("ip"))
                    .put("denominations", denominations));
            return new JSONObject().put("scroll_no", scrollNo).toString();
        });
    }
}
