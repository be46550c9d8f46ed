/*
 * Robolectric tests for cash deposit by a logged-in agent. CashDeposit validates the amount,
 * mobile number and note counts, then starts CashDepositConfirm for a result. CashDepositConfirm
 * sends the deposit and returns the server reply for CashDeposit to show. open builds the screen
 * with an AgentInfo extra, fill types and submits a deposit, and confirm drives the confirm screen
 * and feeds its result back, so fill must reach a valid submit before confirm is called. Checks
 * end on the seeded store: the balance, the newest transaction and its denominations.
 */
package com.fennotro.bank.dailycollection.activity.login_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.collection.account.AgentInfo;
import app.testing.ServerTest;
import com.fennotro.rokdeshwari_nidhi.dailycollection.R;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CashDepositTest extends ServerTest {
    /**
     * Set in loggedIn before each test and used for preferences and intents.
     */
    private Context context;

    /** Login's agent_pref for the seeded agent 1 (Ramesh Vasant Patil, member 1001, branch 1). */
    @Before
    public void loggedIn() {
        context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("agent_pref", Context.MODE_PRIVATE).edit()
                .putInt("id_key", 1).putString("first_name_key", "Ramesh").putString("middle_name_key", "Vasant")
                .putString("last_name_key", "Patil").putInt("member_id_key", 1001).putInt("branch_id_key", 1).commit();
    }

    /** Starts CashDeposit as Login does after the PIN when flowCode is 6547. */
    private CashDeposit open() {
        Intent intent = new Intent(context, CashDeposit.class)
                .putExtra("Agent", new AgentInfo(1, "Ramesh", "Vasant", "Patil", 1001, 1));
        CashDeposit activity = Robolectric.buildActivity(CashDeposit.class, intent).setup().get();
        // Fields are typed only after the loading dialog shown on open has closed.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The agent's account number comes from ENDPOINT_25 (the reports' endpoint); typed here
        // so this test stands without it.
        text(activity, R.id.txtAccountNumber).setText("DDE1001");
        return activity;
    }

    private static EditText text(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** Types the amount, mobile number and units per note ({face value, units}...) and submits. */
    private static void fill(CashDeposit activity, String amount, String mobile, int... notes) {
        text(activity, R.id.txtAmount).setText(amount);
        text(activity, R.id.txtMobileNumber).setText(mobile);
        // notes comes in pairs, a face value followed by its unit count.
        for (int i = 0; i < notes.length; i += 2) {
            // Note fields are found by a built name, txt plus the face value plus Unit.
            int id = activity.getResources().getIdentifier("txt" + notes[i] + "Unit", "id", activity.getPackageName());
            text(activity, id).setText(String.valueOf(notes[i + 1]));
        }
        activity.findViewById(R.id.btnSubmit).performClick();
    }

    /** Confirms the deposit CashDeposit passed on and hands the reply back as the app does. */
    private String confirm(CashDeposit deposit) {
        // This call takes the pending start off the list. A null means fill never reached a valid
        // submit.
        ShadowActivity.IntentForResult started = shadowOf(deposit).getNextStartedActivityForResult();
        assertEquals(501, started.requestCode);
        CashDepositConfirm confirm = Robolectric.buildActivity(CashDepositConfirm.class, started.intent).setup().get();
        confirm.findViewById(R.id.btnSubmit).performClick();
        // The confirm screen finishes once the server replies, and its result is read only after
        // that.
        waitUntil(confirm::isFinishing);
        Intent result = shadowOf(confirm).getResultIntent();
        // Hands the confirm screen's code and intent to CashDeposit's result handling, which shows
        // the outcome dialog the tests then read.
        shadowOf(deposit).receiveResult(started.intent, shadowOf(confirm).getResultCode(), result);
        // The Response extra holds the raw reply. It is a JSON object on success and a bare code
        // such as 4 or 5 on refusal, as the tests read it.
        return result.getStringExtra("Response");
    }

    private static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void depositWithMatchingNotesCreditsTheAccountAndClosesWithSuccess() throws Exception {
        CashDeposit deposit = open();
        assertEquals("Ramesh Vasant Patil", text(deposit, R.id.txtAccountHolderName).getText().toString());
        fill(deposit, "2700", "9822011111", 2000, 1, 500, 1, 200, 1);
        // 2000 + 500 + 200 gives 2700, matching the typed amount.
        assertEquals("2700", ((TextView) deposit.findViewById(R.id.txtTotal)).getText().toString());

        // peek leaves the pending start in place so that confirm can take it afterwards.
        Intent sent = shadowOf(deposit).peekNextStartedActivityForResult().intent;
        CashDepositConfirm shown = Robolectric.buildActivity(CashDepositConfirm.class, sent).setup().get();
        assertEquals("DDE1001", ((TextView) shown.findViewById(R.id.tvAccountNumber)).getText().toString());
        // The heading row and one row per note with units.
        assertEquals(4, ((TableLayout) shown.findViewById(R.id.tableLayout)).getChildCount());

        JSONObject reply = new JSONObject(confirm(deposit));
        assertEquals(deposit.getString(R.string.deposit_request_submitted_successfully), dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Pressing OK on the success dialog finishes the deposit screen.
        waitUntil(deposit::isFinishing);

        // The seeded 12500.00 plus 2700 gives 15200.00.
        assertEquals("15200.00", server.store.find("accounts", "account_no", "DDE1001").getString("ac_balance"));
        JSONArray transactions = server.store.table("transactions");
        JSONObject row = transactions.getJSONObject(transactions.length() - 1);
        assertEquals(reply.getLong("scroll_no"), row.getLong("scroll_no"));
        // The store held 13 transactions, so the new row gets scroll number 14, the same number
        // the reply returned.
        assertEquals(14, row.getLong("scroll_no"));
        assertEquals("DDE1001", row.getString("account_no"));
        assertEquals("2700.00", row.getString("credit"));
        assertEquals("9822011111", row.getString("mobile"));
        // Denominations are stored as a JSON object in the order the notes were typed.
        assertEquals("{\"2000\":1,\"500\":1,\"200\":1}", row.getJSONObject("denominations").toString());
    }

    @Test
    public void theScreenRefusesMissingFieldsAndNotesThatDoNotMakeUpTheAmount() {
        CashDeposit deposit = open();
        fill(deposit, "", "9822011111", 500, 2);
        // An empty amount is refused with an error on the field rather than a dialog.
        assertEquals(deposit.getString(R.string.please_enter_deposit_amount), text(deposit, R.id.txtAmount).getError().toString());
        fill(deposit, "1000", "98220", 500, 2);
        // A five-digit mobile number is refused on its field.
        assertEquals(deposit.getString(R.string.please_enter_valid_mobile_number),
                text(deposit, R.id.txtMobileNumber).getError().toString());
        fill(deposit, "1000", "9822011111", 500, 0);
        // Zero units on every note is refused with a dialog.
        assertEquals(deposit.getString(R.string.please_enter_denominations), dialogMessage());
        fill(deposit, "1000", "9822011111", 500, 1, 100, 4);
        assertEquals("900", ((TextView) deposit.findViewById(R.id.txtTotal)).getText().toString());
        // 500 × 1 + 100 × 4 gives 900 against an amount of 1000. The total is still updated before
        // the mismatch dialog shows.
        assertEquals(deposit.getString(R.string.deposit_and_denomination_amount_does_not_match), dialogMessage());
        // None of the refused submits started the confirm screen.
        assertNull(shadowOf(deposit).getNextStartedActivityForResult());
    }

    @Test
    public void codesFromTheServerShowTheirMessagesAndLeaveTheAccountAlone() throws Exception {
        CashDeposit deposit = open();
        // 51 notes of 2000 make 102000, which the server refuses with code 4.
        fill(deposit, "102000", "9822011111", 2000, 51);
        assertEquals("4", confirm(deposit));
        assertEquals(deposit.getString(R.string.balance_low_or_transaction_limit_is_over), dialogMessage());

        // Disabling the account makes the next deposit come back with code 5.
        server.store.find("accounts", "account_no", "DDE1001").put("disabled", true);
        fill(deposit, "2000", "9822011111", 2000, 1);
        assertEquals("5", confirm(deposit));
        assertEquals(deposit.getString(R.string.account_disabled_please_contact_branch), dialogMessage());
        assertFalse(deposit.isFinishing());
        assertEquals("12500.00", server.store.find("accounts", "account_no", "DDE1001").getString("ac_balance"));
        // After both refusals the screen stays open, the balance stays at the seeded 12500.00 and
        // the transaction count stays at 13.
        assertEquals(13, server.store.table("transactions").length());
    }
}
