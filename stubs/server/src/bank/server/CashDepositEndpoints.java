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
            JSONObject transaction = CollectionEndpoints.credit(store, account, amount, "Cash deposit", "deposit")
                    .put("agent_id", Integer.parseInt(request.param("agent_id")))
                    .put("mobile", request.param("mobile"))
                    .put("ip", request.param("ip"))
                    .put("denominations", denominations);
            return new JSONObject().put("scroll_no", transaction.getLong("scroll_no")).toString();
        });
    }
}
