/*
 * Part of the stand-in for the savings society's bank server (stubs/server): the collection list and collection entry.
 */
package bank.server;

import app.collection.account.AppConstants;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

final class CollectionEndpoints {
    private CollectionEndpoints() {
    }

    static void register(BankServer server) {
        Store store = server.store;
        // The agent's members' open accounts, each with what was collected from it today.
        server.post(AppConstants.ENDPOINT_20, BankServer.Reply.SECRET, request -> {
            JSONArray list = new JSONArray();
            for (JSONObject member : store.all("members", "agent_id", request.param("agent_id"))) {
                for (JSONObject account : store.all("accounts", "member", member.get("id"))) {
                    if (account.optBoolean("disabled")) {
                        continue;
                    }
                    list.put(new JSONObject()
                            .put("id", String.valueOf(member.get("id")))
                            .put("member_id", member.getString("member_id"))
                            .put("member", name(member))
                            .put("account_no", account.getString("account_no"))
                            .put("ac_id", String.valueOf(account.get("id")))
                            .put("ac_balance", account.getString("ac_balance"))
                            .put("collected_amount", collectedToday(store, account.getString("account_no")).toPlainString()));
                }
            }
            return list.toString();
        });
        // A collection: "1" once recorded as a transaction that raises the balance, "2" when refused.
        server.post(AppConstants.COLLECTION_ENTRY_URL, BankServer.Reply.SECRET, request -> {
            JSONObject account = store.find("accounts", "account_no", request.param("acc_no"));
            BigDecimal amount;
            try {
                amount = new BigDecimal(request.param("amount").trim());
            } catch (NumberFormatException e) {
                return "2";
            }
            if (account == null || account.optBoolean("disabled") || amount.signum() <= 0) {
                return "2";
            }
            credit(store, account, amount, "Collection", "collection");
            return "1";
        });
    }

    /** First, middle and last name, joined by single spaces. */
    static String name(JSONObject member) {
        return String.join(" ", member.optString("member_first_name"), member.optString("member_middle_name"),
                member.optString("member_last_name")).replaceAll(" +", " ").trim();
    }

    /** An amount as the data writes it ("5,000.00", "" for none). */
    static BigDecimal money(String text) {
        String plain = text.replace(",", "").trim();
        return plain.isEmpty() ? BigDecimal.ZERO : new BigDecimal(plain);
    }

    /** Adds a credit transaction to the account, now, raises its balance by the amount and gives the transaction. */
    static JSONObject credit(Store store, JSONObject account, BigDecimal amount, String description, String kind) throws Exception {
        String credit = amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
        JSONObject transaction = new JSONObject()
                .put("id", store.nextId("transactions", "id"))
                .put("account_no", account.getString("account_no"))
                .put("time", System.currentTimeMillis() / 1000)
                .put("credit", credit)
                .put("debit", "")
                .put("total_desc", description)
                .put("status", "Success")
                .put("kind", kind)
                .put("scroll_no", store.nextId("transactions", "scroll_no"));
        store.table("transactions").put(transaction);
        BigDecimal balance = money(account.optString("ac_balance")).add(amount);
        account.put("ac_balance", balance.setScale(2, RoundingMode.HALF_UP).toPlainString());
        return transaction;
    }

    /** The sum of the account's collection transactions dated today (this machine's time zone). */
    static BigDecimal collectedToday(Store store, String accountNo) throws Exception {
        ZoneId zone = ZoneId.systemDefault();
        long start = LocalDate.now(zone).atStartOfDay(zone).toEpochSecond();
        long end = LocalDate.now(zone).plusDays(1).atStartOfDay(zone).toEpochSecond();
        BigDecimal total = BigDecimal.ZERO;
        List<JSONObject> transactions = store.all("transactions", "account_no", accountNo);
        for (JSONObject transaction : transactions) {
            long time = transaction.optLong("time");
            if ("collection".equals(transaction.optString("kind")) && time >= start && time < end) {
                total = total.add(money(transaction.optString("credit")));
            }
        }
        return total;
    }
}
