/*
 * Drives NewAccountOpening against the ServerTest bank server. The screen first loads its schemes
 * into a spinner. Each member search turns a typed membership number into the server's internal
 * id, shown in a TextView that reads "0" until then. Nominees are kept in a list and edited
 * through a dialog, and submit sends the account. The tests then read the new account and its
 * opening deposit from the server store and find the account in the agent's Collection list. The
 * last test holds the store while both start-up requests are sent, and checks that each reply
 * fills its own field.
 */
package com.fennotro.bank.dailycollection.activity.home_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.collection.account.CollectionMember;
import app.testing.ServerTest;
import com.fennotro.rokdeshwari_nidhi.dailycollection.R;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewAccountOpeningTest extends ServerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private NewAccountOpening screen;

    @Before
    public void open() {
        new CollectionTest().logIn();
        screen = Robolectric.buildActivity(NewAccountOpening.class, new Intent(context, NewAccountOpening.class)).setup().get();
        // Every test starts once the schemes spinner has an adapter, so scheme positions are valid
        // when selected.
        waitUntil(() -> spinner(R.id.spSchemes).getAdapter() != null);
    }

    private Spinner spinner(int id) {
        return screen.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Shared by the member search and the joint-holder search.
     */
    private void search(int field, int button, int resolved, String membership) {
        ((EditText) screen.findViewById(field)).setText(membership);
        screen.findViewById(button).performClick();
        // Waits until the resolved id leaves "0", or until the typed field is emptied, which is
        // what an unknown number leads to. For example, 4444 leaves tvMemberID at "0".
        waitUntil(() -> !text(resolved).equals("0") || text(field).isEmpty());
    }

    /** Fills the nominee dialog that the add button or a row's edit button opened, and saves it. */
    private static void saveNominee(String name, String address) {
        // Serves both adding and editing, since each opens a dialog that is then the latest one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtName)).setText(name);
        ((EditText) dialog.findViewById(R.id.txtAddress)).setText(address);
        dialog.findViewById(R.id.btnAdd).performClick();
    }

    private void submitAndWait(String message) {
        screen.findViewById(R.id.btnSubmit).performClick();
        waitUntil(() -> CollectionTest.messages().contains(message));
    }

    @Test
    public void anAccountOpenedForAMemberShowsInTheAgentsCollectionList() throws Exception {
        // The server offers four schemes.
        assertEquals(4, spinner(R.id.spSchemes).getAdapter().getCount());
        // Giving member 4 a guardian makes the guardian spinner preselect that name, and the
        // account is expected to store minor_id 1 from g_id.
        server.store.find("members", "id", 4).put("guardian", "Suresh Shinde").put("g_id", "1");
        search(R.id.txtMemberID, R.id.btnSearch, R.id.tvMemberID, "1004");
        // Membership 1004 resolves to internal id 4 and fills the member's name.
        assertEquals("4 Kavita Suresh Shinde", text(R.id.tvMemberID) + " " + text(R.id.txtMemberName));
        assertEquals("Suresh Shinde", spinner(R.id.spGuardian).getSelectedItem().toString());
        spinner(R.id.spSchemes).setSelection(1);
        ((EditText) screen.findViewById(R.id.txtDailyDepositAmount)).setText("500");
        screen.findViewById(R.id.fabAdd).performClick();
        // The nominee is saved on the account upper-cased, with relation "Father".
        saveNominee("Suresh", "Pune");

        submitAndWait("Account opened successfully");
        CollectionTest.confirm();
        assertTrue(screen.isFinishing());

        JSONObject account = server.store.find("accounts", "account_no", "SA4002");
        // Scheme position 1 is expected to produce a SavingAccount. The opening balance equals the
        // daily deposit amount of 500.00.
        assertEquals("4 SavingAccount 500.00 1", account.get("member") + " " + account.getString("ac_type") + " "
                + account.getString("ac_balance") + " " + account.getString("minor_id"));
        assertEquals("[{\"name\":\"SURESH\",\"address\":\"PUNE\",\"relation\":\"Father\"}]",
                new JSONObject(account.getString("nominees")).getJSONArray("nominee").toString());
        JSONObject deposit = server.store.all("transactions", "account_no", "SA4002").get(0);
        // The first transaction of the new account is the 500.00 opening deposit, with kind
        // "deposit".
        assertEquals("500.00 deposit", deposit.getString("credit") + " " + deposit.getString("kind"));

        Collection collection = Robolectric.buildActivity(Collection.class, new Intent(context, Collection.class)).setup().get();
        ListView list = collection.findViewById(R.id.lvCollection);
        // Six rows now: the five existing accounts plus the new one, shown at position 4.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        CollectionMember shown = (CollectionMember) list.getAdapter().getItem(4);
        assertEquals("Kavita Suresh Shinde SA4002 500.00", shown.memberName + " " + shown.accountNumber + " " + shown.accountBalance);
    }

    @Test
    public void nomineesAreEditedAndRemovedAndAJointAccountNeedsItsSecondHolder() throws Exception {
        int accounts = server.store.table("accounts").length();
        screen.findViewById(R.id.btnSubmit).performClick();
        // Submitting before any member has been resolved sets an error on the membership field.
        assertEquals("Please search for the member", ((EditText) screen.findViewById(R.id.txtMemberID)).getError().toString());
        search(R.id.txtMemberID, R.id.btnSearch, R.id.tvMemberID, "4444");
        // 4444 matches no member, so the id stays "0".
        assertEquals("0", text(R.id.tvMemberID));

        ListView nominees = screen.findViewById(R.id.lvNominee);
        for (String name : List.of("Ravi", "Meena")) {
            screen.findViewById(R.id.fabAdd).performClick();
            saveNominee(name, "Pune");
        }
        nominees.getAdapter().getView(0, null, nominees).findViewById(R.id.btnEdit).performClick();
        saveNominee("Ravindra", "Kothrud");
        // The first nominee is edited and the second is deleted, leaving one upper-cased entry.
        nominees.getAdapter().getView(1, null, nominees).findViewById(R.id.btnDelete).performClick();
        assertEquals(1, nominees.getAdapter().getCount());
        NewAccountOpening.Nominee kept = (NewAccountOpening.Nominee) nominees.getAdapter().getItem(0);
        assertEquals("RAVINDRA KOTHRUD", kept.getName() + " " + kept.getAddress());

        search(R.id.txtMemberID, R.id.btnSearch, R.id.tvMemberID, "1002");
        ((EditText) screen.findViewById(R.id.txtDailyDepositAmount)).setText("100");
        ((RadioButton) screen.findViewById(R.id.rbJoint)).setChecked(true);
        // Choosing a joint account shows the section for the second holder, whose search then
        // becomes required.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.jointAcLayout).getVisibility());
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please search for the joint account member",
                ((EditText) screen.findViewById(R.id.txtJointAcMemberID)).getError().toString());
        search(R.id.txtJointAcMemberID, R.id.btnJointAcSearch, R.id.tvJointAcMemberID, "1003");
        // None of the submits so far created an account.
        assertEquals(accounts, server.store.table("accounts").length());

        // The chosen scheme is withdrawn at the bank before the form is sent.
        server.store.table("schemes").remove(0);
        submitAndWait("Failed to open the account");
        // After the failure, submit stays visible so the form can be sent again.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnSubmit).getVisibility());
        // Reselecting position 1 picks a scheme still on the server, after the first one was
        // removed from the list.
        spinner(R.id.spSchemes).setSelection(1);
        submitAndWait("Account opened successfully");
        JSONObject account = server.store.find("accounts", "account_no", "SA2003");
        // The new account records the joint type and member 3, resolved from membership 1003.
        assertEquals("Joint 3", account.getString("account_type") + " " + account.getString("joint_ac_member_id"));
    }

    @Test
    public void aSearchSentBeforeTheSchemesArriveLeavesBothRepliesToTheirOwnFields() {
        // The server answers neither request until both are sent.
        synchronized (server.store) {
            // Both the schemes load and the member search are sent while the store is held.
            screen = Robolectric.buildActivity(NewAccountOpening.class, new Intent(context, NewAccountOpening.class)).setup().get();
            ((EditText) screen.findViewById(R.id.txtMemberID)).setText("1004");
            screen.findViewById(R.id.btnSearch).performClick();
        }
        waitUntil(() -> !text(R.id.tvMemberID).equals("0") && spinner(R.id.spSchemes).getAdapter() != null);
        // Each reply must land in its own field: member id 4, and four schemes in the spinner.
        assertEquals("4 4", text(R.id.tvMemberID) + " " + spinner(R.id.spSchemes).getAdapter().getCount());
    }
}
