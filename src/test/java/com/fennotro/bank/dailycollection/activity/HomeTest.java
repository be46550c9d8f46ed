/*
 * Checks the agent's Home dashboard against the seeded server data, and checks that each drawer
 * item, dashboard card and bottom tab starts its screen. loggedIn fills agent_pref the way a
 * successful login does, so Home can be built directly without going through Login. A second test
 * follows logout through the rating dialog back to Login. The shared started helper takes intents
 * off the queue in order, so each wait is satisfied by the screen just opened.
 */
package com.fennotro.bank.dailycollection.activity;

import static com.fennotro.bank.dailycollection.activity.ActivationTest.started;
import static com.fennotro.bank.dailycollection.activity.LoginTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.Menu;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.collection.account.AgentInfo;
import app.testing.ServerTest;
import com.fennotro.bank.dailycollection.activity.home_menu.AddMember;
import com.fennotro.bank.dailycollection.activity.home_menu.Collection;
import com.fennotro.bank.dailycollection.activity.home_menu.NewAccountOpening;
import com.fennotro.bank.dailycollection.activity.home_menu.Reports;
import com.fennotro.bank.dailycollection.activity.home_menu.agent_profile.AgentProfile;
import com.fennotro.bank.dailycollection.activity.home_menu.kyc_update.KYCUpdate;
import com.fennotro.bank.dailycollection.activity.login_menu.FAQs;
import com.fennotro.bank.dailycollection.activity.login_menu.Support;
import com.fennotro.bank.dailycollection.activity.navigation_menu.ChangeLoginPIN;
import com.fennotro.bank.dailycollection.activity.navigation_menu.ChangeTransactionPIN;
import com.fennotro.bank.dailycollection.activity.navigation_menu.TodaysCollection;
import com.fennotro.bank.dailycollection.activity.navigation_menu.members.MemberListActivity;
import com.fennotro.rokdeshwari_nidhi.dailycollection.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerTest {
    private Home home;

    /** Home as Login leaves it: the agent in agent_pref, the dashboard loaded. */
    @Before
    public void loggedIn() {
        // Agent id 1 matches the server's seeded agent; the three name parts give the full name
        // shown in the header.
        prefs("agent_pref").edit().putInt("id_key", 1).putString("first_name_key", "Ramesh").putString("middle_name_key", "Vasant")
                .putString("last_name_key", "Patil").putInt("member_id_key", 1001).putInt("branch_id_key", 1).commit();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheAgentsFiguresAndEachDrawerItemAndCardOpensItsScreen() throws Exception {
        // One collection today, on a member's account.
        server.store.table("transactions").put(new JSONObject().put("id", 99).put("account_no", "DD2001")
                .put("time", System.currentTimeMillis() / 1000).put("credit", "1,250.00").put("debit", "").put("kind", "collection"));
        // Home is built after the transaction row is added, so its dashboard request sees that
        // row.
        home = Robolectric.buildActivity(Home.class).setup().get();
        // The name is filled in once the dashboard reply arrives.
        waitUntil(() -> !text(R.id.tvAgentName).isEmpty());
        assertEquals("Ramesh Vasant Patil", text(R.id.tvAgentName));
        // The balance is shown with two decimals.
        assertEquals("\u20b9 12500.00", text(R.id.tvAccountBalance));
        assertEquals("5", text(R.id.tvCustomers));
        // The added credit "1,250.00" is shown as 1250.0, without the comma and with a single
        // decimal.
        assertEquals("\u20b9 1250.0", text(R.id.tvTodaysCollection));
        assertEquals("4", text(R.id.tvPendingCollection));
        NavigationView drawer = home.findViewById(R.id.nav_view);
        assertEquals("Agent ID: 1", ((TextView) drawer.getHeaderView(0).findViewById(R.id.tvSubTitle)).getText().toString());

        // items and screens are parallel arrays; the first six screens also belong to the six
        // cards below, in the same order.
        int[] items = {R.id.nav_employee_profile, R.id.nav_collection, R.id.nav_reports, R.id.nav_kyc_update, R.id.nav_add_member,
                R.id.nav_new_account_opening, R.id.nav_change_login_pin, R.id.nav_change_transaction_pin, R.id.FAQs, R.id.support};
        Class<?>[] screens = {AgentProfile.class, Collection.class, Reports.class, KYCUpdate.class, AddMember.class,
                NewAccountOpening.class, ChangeLoginPIN.class, ChangeTransactionPIN.class, FAQs.class, Support.class};
        Menu menu = drawer.getMenu();
        for (int i = 0; i < items.length; i++) {
            // Runs the drawer's item handler as a tap would.
            menu.performIdentifierAction(items[i], 0);
            started(home, screens[i]);
        }
        menu.performIdentifierAction(R.id.nav_generate_transaction_pin, 0);
        // The Agent extra's toString gives the full name.
        assertEquals("Ramesh Vasant Patil", started(home, GenerateTransactionPIN.class).getSerializableExtra("Agent").toString());

        int[] cards = {R.id.cvEmployeeProfile, R.id.cvCollection, R.id.cvReports, R.id.cvKYCUpdate, R.id.cvAddMember, R.id.cvNewAccountOpening};
        for (int i = 0; i < cards.length; i++) {
            home.findViewById(cards[i]).performClick();
            started(home, screens[i]);
        }
        BottomNavigationView bottom = home.findViewById(R.id.navigation_view);
        // Selecting a tab runs the bottom-navigation listener, which starts that tab's screen.
        bottom.setSelectedItemId(R.id.navigation_collection);
        started(home, TodaysCollection.class);
        bottom.setSelectedItemId(R.id.navigation_members);
        started(home, MemberListActivity.class);
    }

    @Test
    public void logoutAsksForARatingThenReturnsToLogin() {
        home = Robolectric.buildActivity(Home.class).setup().get();
        // Logout first opens a dialog with a rating bar.
        shadowOf(home).clickMenuItem(R.id.nav_logout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(4);
        // Setting a rating of 4 opens the store page for the app before any button is pressed.
        assertEquals("market://details?id=com.example.agentapp", shadowOf(home).getNextStartedActivity().getDataString());
        // The positive button completes the logout and returns to Login.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        started(home, Login.class);
    }
}
