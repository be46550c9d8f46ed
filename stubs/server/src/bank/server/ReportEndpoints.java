/*
 * Part of the stand-in for the savings society's bank server (stubs/server): the reports.
 */
package bank.server;

import app.collection.account.AppConstants;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

final class ReportEndpoints {
    /** How many of an account's latest transactions a mini statement holds (the cell's rows). */
    private static final int MINI_STATEMENT_ROWS = 10;

    private ReportEndpoints() {
    }

    static void register(BankServer server) {
        Store store = server.store;
        // The agent's own account: [{account_no, ac_balance}], or [] for an unknown agent.
        server.post(AppConstants.ENDPOINT_25, BankServer.Reply.SECRET, request -> {
            JSONArray reply = new JSONArray();
            JSONObject agent = store.find("agents", "agent_id", request.param("agent_id"));
            JSONObject account = agent == null ? null : store.find("accounts", "account_no", agent.optString("account_no"));
            if (account != null) {
                reply.put(new JSONObject()
                        .put("account_no", account.getString("account_no"))
                        .put("ac_balance", account.getString("ac_balance")));
            }
            return reply.toString();
        });
        // An account's statement: its transactions from the start of from_date to the end of
        // to_date (yyyy-MM-dd, this machine's time zone), oldest first.
        server.post(AppConstants.ENDPOINT_26, BankServer.Reply.SECRET, request -> {
            long from = startOf(LocalDate.parse(request.param("from_date")));
            long to = startOf(LocalDate.parse(request.param("to_date")).plusDays(1));
            JSONArray reply = new JSONArray();
            for (JSONObject row : transactions(store, request.param("account_no"))) {
                long time = row.getLong("time");
                if (time >= from && time < to) {
                    reply.put(new JSONObject()
                            .put("time", String.valueOf(time))
                            .put("credit", row.getString("credit"))
                            .put("debit", row.getString("debit"))
                            .put("total_desc", row.getString("total_desc")));
                }
            }
            return reply.toString();
        });
        // The accounts of the agent's members.
        server.post(AppConstants.ENDPOINT_22, BankServer.Reply.SECRET, request -> {
            JSONArray reply = new JSONArray();
            for (JSONObject member : store.all("members", "agent_id", request.param("agent_id"))) {
                for (JSONObject account : store.all("accounts", "member", member.get("id"))) {
                    reply.put(new JSONObject()
                            .put("id", String.valueOf(member.get("id")))
                            .put("member_id", member.getString("member_id"))
                            .put("name", CollectionEndpoints.name(member))
                            .put("photo", member.optString("photo"))
                            .put("account_no", account.getString("account_no"))
                            .put("opening_date", account.getString("opening_date"))
                            .put("maturity_date", account.optString("maturity_date"))
                            .put("ac_balance", account.getString("ac_balance"))
                            .put("ac_type", account.getString("ac_type")));
                }
            }
            return reply.toString();
        });
        // An account's mini statement: its latest transactions, oldest of them first.
        server.post(AppConstants.MINI_STATEMENT_URL, BankServer.Reply.SECRET, request -> {
            List<JSONObject> rows = transactions(store, request.param("account_no"));
            JSONArray reply = new JSONArray();
            for (JSONObject row : rows.subList(Math.max(0, rows.size() - MINI_STATEMENT_ROWS), rows.size())) {
                reply.put(new JSONObject()
                        .put("account_no", row.getString("account_no"))
                        .put("total_desc", row.getString("total_desc"))
                        .put("time", String.valueOf(row.getLong("time")))
                        .put("credit", row.getString("credit"))
                        .put("debit", row.getString("debit"))
                        .put("status", row.optString("status")));
            }
            return reply.toString();
        });
        // The day's collections: each open account of the agent's members with the sum of the
        // collections made into it on that date ("0" when none).
        server.post(AppConstants.ENDPOINT_GET_COLLECTION_REPORT, BankServer.Reply.SECRET, request -> {
            LocalDate day = LocalDate.parse(request.param("date"));
            long from = startOf(day);
            long to = startOf(day.plusDays(1));
            JSONArray reply = new JSONArray();
            for (JSONObject member : store.all("members", "agent_id", request.param("agent_id"))) {
                for (JSONObject account : store.all("accounts", "member", member.get("id"))) {
                    if (account.optBoolean("disabled")) {
                        continue;
                    }
                    BigDecimal amount = BigDecimal.ZERO;
                    for (JSONObject row : transactions(store, account.getString("account_no"))) {
                        long time = row.getLong("time");
                        String credit = row.optString("credit").replace(",", "").trim();
                        if ("collection".equals(row.optString("kind")) && time >= from && time < to && !credit.isEmpty()) {
                            amount = amount.add(new BigDecimal(credit));
                        }
                    }
                    reply.put(new JSONObject()
                            .put("member_id", member.getString("member_id"))
                            .put("name", CollectionEndpoints.name(member))
                            .put("account_no", account.getString("account_no"))
                            .put("amount", amount.toPlainString()));
                }
            }
            return reply.toString();
        });
    }

    /** An account's transactions, oldest first. */
    private static List<JSONObject> transactions(Store store, String accountNo) throws Exception {
        List<JSONObject> rows = new ArrayList<>(store.all("transactions", "account_no", accountNo));
        rows.sort(Comparator.comparingLong(row -> row.optLong("time")));
        return rows;
    }

    /** The epoch second at which the day starts on this machine, as the app reads the times. */
    private static long startOf(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }
}
