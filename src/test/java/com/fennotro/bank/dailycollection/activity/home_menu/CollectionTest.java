/*
 * Tests the agent's Collection list against the ServerTest bank server. The file also holds
 * helpers that the other screen tests call: the login preferences, adding a collection transaction
 * to the server data, and reading or confirming alert dialogs. Each test opens the screen and
 * waits for the list adapter to fill. Rows are reached by building views through the adapter's
 * getView, and accounts through the adapter's items. A collection goes through the row's collect
 * button and the amount dialog, and its effect is checked on the reloaded row and in the server
 * store.
 */
package com.fennotro.bank.dailycollection.activity.home_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;
import app.collection.account.CollectionMember;
import app.testing.ServerTest;
import bank.server.BankServer;
import com.fennotro.rokdeshwari_nidhi.dailycollection.R;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CollectionTest extends ServerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** What Login leaves for the screens Home starts: agent 1 of branch 1. */
    @Before
    public void logIn() {
        // commit writes the three keys before returning, so any activity built afterwards reads
        // agent 1, branch 1 and member 1.
        RuntimeEnvironment.getApplication().getSharedPreferences("agent_pref", Context.MODE_PRIVATE).edit()
                .putInt("id_key", 1).putInt("branch_id_key", 1).putInt("member_id_key", 1).commit();
    }

    /** A collection transaction in the server's data. */
    public static void addCollection(BankServer server, String account, String amount, long time) throws Exception {
        // Each row takes the next id of the transactions table. time is in seconds, since callers
        // pass currentTimeMillis / 1000. The amount goes in credit with an empty debit, and kind
        // is "collection", which the list's collected filter picks up.
        server.store.table("transactions").put(new JSONObject().put("id", server.store.nextId("transactions", "id"))
                .put("account_no", account).put("time", time).put("credit", amount).put("debit", "")
                .put("total_desc", "Collection").put("status", "Success").put("kind", "collection").put("scroll_no", 0));
    }

    /** The messages of the alert dialogs shown so far. */
    static List<String> messages() {
        List<String> messages = new ArrayList<>();
        // Goes over every dialog shown so far, not just the latest, so a message is still found
        // after later dialogs appear.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs with no message view, such as the amount entry, are skipped.
            if (dialog instanceof AlertDialog && dialog.findViewById(android.R.id.message) != null) {
                messages.add(((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            }
        }
        return messages;
    }

    /** Taps OK on the latest dialog; its button's listener runs from the main looper. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private Collection openLoaded() {
        Collection screen = Robolectric.buildActivity(Collection.class, new Intent(context, Collection.class)).setup().get();
        // Waits until the adapter is set and holds rows, since the list arrives from the server
        // asynchronously.
        waitUntil(() -> list(screen).getAdapter() != null && !list(screen).getAdapter().isEmpty());
        return screen;
    }

    private static ListView list(Collection screen) {
        return screen.findViewById(R.id.lvCollection);
    }

    private static List<String> shownAccounts(Collection screen) {
        List<String> accounts = new ArrayList<>();
        for (int i = 0; i < list(screen).getAdapter().getCount(); i++) {
            // The shown order of the adapter's accounts, used by row and member to find an
            // account's position.
            accounts.add(((CollectionMember) list(screen).getAdapter().getItem(i)).accountNumber);
        }
        return accounts;
    }

    private static View row(Collection screen, String account) {
        ListView list = list(screen);
        // Builds a fresh row view, with no recycled view, for the account's current position in
        // the adapter.
        return list.getAdapter().getView(shownAccounts(screen).indexOf(account), null, list);
    }

    /** Taps the row's collect button, types the amount and submits the dialog. */
    private static void collect(Collection screen, String account, String amount) {
        row(screen, account).findViewById(R.id.btnCollect).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtAmount)).setText(amount);
        // Submitting sends the entry asynchronously; callers wait on the list or on a dialog
        // afterwards.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static CollectionMember member(Collection screen, String account) {
        return (CollectionMember) list(screen).getAdapter().getItem(shownAccounts(screen).indexOf(account));
    }

    @Test
    public void aCollectionShowsInTheReloadedListAndRaisesTheBalance() throws Exception {
        Collection screen = openLoaded();
        // The five accounts of agent 1 in the server data, in this order. Nothing has been
        // collected on DD3001 yet.
        assertEquals(List.of("DD2001", "SA2002", "DD3001", "DD4001", "RD5001"), shownAccounts(screen));
        assertEquals(0, member(screen, "DD3001").collectedAmount.signum());

        collect(screen, "DD3001", "250");
        // After a collection the list is reloaded, so the test waits until the reloaded member of
        // DD3001 has a positive collectedAmount.
        waitUntil(() -> member(screen, "DD3001").collectedAmount.signum() > 0);

        assertTrue(messages().contains("Collection entry submitted successfully"));
        View row = row(screen, "DD3001");
        assertEquals("250.00", ((TextView) row.findViewById(R.id.tvAmountCollected)).getText().toString());
        // A collected row hides its collect button.
        assertEquals(View.GONE, row.findViewById(R.id.btnCollect).getVisibility());
        // The balance rises by the amount collected: 2100.00 before, plus 250.00, gives 2350.00.
        // The server's ac_balance must agree.
        assertEquals("₹ 2350.00", ((TextView) row.findViewById(R.id.tvAccountBalance)).getText().toString());
        JSONObject account = server.store.find("accounts", "account_no", "DD3001");
        assertEquals("2350.00", account.getString("ac_balance"));
        // The new entry is expected at index 2 of DD3001's transactions, recorded as a collection
        // with 250.00 credited.
        JSONObject transaction = server.store.all("transactions", "account_no", "DD3001").get(2);
        assertEquals("collection", transaction.getString("kind"));
        assertEquals("250.00", transaction.getString("credit"));
    }

    @Test
    public void anEmptyAmountIsNotSentAndARefusedEntryIsReported() throws Exception {
        Collection screen = openLoaded();
        int transactions = server.store.table("transactions").length();

        // An empty amount is caught on the screen: a Snackbar shows, and nothing is sent.
        collect(screen, "DD4001", "");
        waitUntil(() -> screen.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("Please enter the amount",
                ((TextView) screen.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        // The transaction count is unchanged, proving the empty entry never reached the server.
        assertEquals(transactions, server.store.table("transactions").length());

        // The account is closed at the bank after the list was loaded.
        server.store.find("accounts", "account_no", "DD4001").put("disabled", true);
        // The server refuses the entry for the disabled account. The failure dialog shows, no
        // transaction is added and the balance stays at 950.00.
        collect(screen, "DD4001", "100");
        waitUntil(() -> messages().contains("Collection entry not submitted"));
        assertEquals(transactions, server.store.table("transactions").length());
        assertEquals("950.00", server.store.find("accounts", "account_no", "DD4001").getString("ac_balance"));
    }

    @Test
    public void theFilterSplitsCollectedFromNotCollectedAndSearchMatchesNames() throws Exception {
        // A 40.00 collection on SA2002, stamped now in seconds, makes it the only account already
        // collected today.
        addCollection(server, "SA2002", "40.00", System.currentTimeMillis() / 1000);
        Collection screen = openLoaded();
        Spinner filter = screen.findViewById(R.id.spinner);

        // Position 2 shows only collected accounts and position 1 only the rest: one plus four
        // gives all five.
        filter.setSelection(2);
        waitUntil(() -> shownAccounts(screen).size() == 1);
        assertEquals(List.of("SA2002"), shownAccounts(screen));
        filter.setSelection(1);
        waitUntil(() -> shownAccounts(screen).size() == 4);
        assertEquals(List.of("DD2001", "DD3001", "DD4001", "RD5001"), shownAccounts(screen));

        screen.findViewById(R.id.fabSearch).performClick();
        SearchView search = screen.findViewById(R.id.txtSearch);
        assertEquals(View.VISIBLE, search.getVisibility());
        // Opening the search hides the filter spinner.
        assertEquals(View.GONE, filter.getVisibility());
        search.setQuery("jADHav", false);
        // Matching ignores case, so "jADHav" finds the two accounts whose member names contain it.
        assertEquals(List.of("DD2001", "SA2002"), shownAccounts(screen));
        search.setQuery("", false);
        // An empty query brings back all five accounts.
        assertEquals(5, shownAccounts(screen).size());
    }
}
