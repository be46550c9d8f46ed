/*
 * Exercises the member list and member detail screens for agent 1 against the test server. The
 * list must show the agent's five members, load their photos and narrow under a search query. The
 * detail must show a member's profile and accounts grouped by account type. It is reached by
 * clicking a row and building the screen from the intent the list starts, since Robolectric
 * records started activities instead of opening them. Call and message actions are checked through
 * the intents they start and the CALL_PHONE permission flow.
 */
package com.fennotro.bank.dailycollection.activity.navigation_menu.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.member.detail.MemberDetailFragment;
import app.members.cache.MemberCache;
import app.testing.ServerTest;
import com.fennotro.rokdeshwari_nidhi.dailycollection.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MemberListActivityTest extends ServerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() {
        // What Login writes for the seeded agent 1 before Home opens the list.
        context.getSharedPreferences("agent_pref", Context.MODE_PRIVATE).edit()
                .putInt("id_key", 1).putInt("branch_id_key", 1).putInt("member_id_key", 1).commit();
    }

    private MemberListActivity openList() {
        MemberListActivity list = Robolectric.buildActivity(MemberListActivity.class,
                new Intent(context, MemberListActivity.class)).setup().get();
        // Waiting for all five rows makes later reads see the server's answer rather than an empty
        // list.
        waitUntil(() -> rows(list).size() == 5);
        return list;
    }

    /** The rows on screen as "member_id name". */
    private static List<String> rows(MemberListActivity list) {
        RecyclerView recycler = list.findViewById(R.id.member_list);
        // Measuring and laying out by hand makes the RecyclerView create its row views; the
        // 5000-pixel height leaves room for every row, since rows outside it would not be
        // children.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 5000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.id_text)).getText() + " " + ((TextView) row.findViewById(R.id.content)).getText());
        }
        return rows;
    }

    /** Opens the detail screen with the intent that tapping the member's row starts. */
    private MemberDetailActivity openDetail(MemberListActivity list, String memberId) {
        RecyclerView recycler = list.findViewById(R.id.member_list);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            if (((TextView) row.findViewById(R.id.id_text)).getText().toString().equals(memberId)) {
                // Clicks every row whose id text matches; the list is expected to start the detail
                // screen from this click.
                row.performClick();
            }
        }
        // The recorded intent, with its extras, is used to build the detail screen that
        // Robolectric did not open.
        Intent started = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(MemberDetailActivity.class, started).setup().get();
    }

    @Test
    public void theListShowsTheAgentsMembersWithPhotosAndSearchNarrowsIt() {
        MemberListActivity list = openList();
        assertEquals(List.of("1002 Sunita Ravi Jadhav", "1003 Anil Shankar More", "1004 Kavita Suresh Shinde",
                "1005 Mahesh Dinkar Kulkarni", "1006 Pooja Anil More"), rows(list));
        // The four members with a photo get the server's picture in place of the placeholder.
        waitUntil(() -> MemberCache.members.stream().filter(m -> m.avatar != MemberCache.members.get(2).avatar).count() == 4);

        SearchView search = list.findViewById(R.id.txtSearch);
        // Matching ignores case and covers names: "more" finds the two More surnames, and "1004"
        // below matches a member id.
        search.setQuery("more", false);
        assertEquals(List.of("1003 Anil Shankar More", "1006 Pooja Anil More"), rows(list));
        search.setQuery("1004", false);
        assertEquals(List.of("1004 Kavita Suresh Shinde"), rows(list));
        // An empty query brings back all five rows.
        search.setQuery("", false);
        assertEquals(5, rows(list).size());
    }

    @Test
    public void theDetailShowsTheMembersAccountsUnderTheirTypes() {
        MemberDetailActivity detail = openDetail(openList(), "1002");
        LinearLayout accounts = detail.findViewById(R.id.accountsLayout);
        // Two children, one view per account type, here the daily deposit and the saving account.
        waitUntil(() -> accounts.getChildCount() == 2);

        assertEquals("Sunita Ravi Jadhav", ((TextView) detail.findViewById(R.id.tv_profile_name)).getText().toString());
        assertEquals("1002", ((TextView) detail.findViewById(R.id.tvMemberID)).getText().toString());
        assertEquals("9822011111", ((TextView) detail.findViewById(R.id.tvMobileNumber)).getText().toString());
        assertEquals("Main Branch", ((TextView) detail.findViewById(R.id.tvBranch)).getText().toString());
        assertEquals("Daily Deposit Account: DD2001 ₹ 3600.00 10-01-2025 Daily Deposit 12 Months", typeAndAccounts(accounts.getChildAt(0)));
        assertEquals("Saving Account: SA2002 ₹ 8000.00 12-06-2024 Savings", typeAndAccounts(accounts.getChildAt(1)));
    }

    private static String typeAndAccounts(View typeView) {
        // Produces the type label and a colon, then number, balance, opening date and scheme of
        // each account under it, such as "Saving Account: SA2002 ₹ 8000.00 12-06-2024 Savings".
        StringBuilder text = new StringBuilder(((TextView) typeView.findViewById(R.id.tvAccountType)).getText() + ":");
        ViewGroup accounts = typeView.findViewById(R.id.llAccounts);
        for (int i = 0; i < accounts.getChildCount(); i++) {
            for (int id : new int[] {R.id.tvAccountNumber, R.id.tvAvailableBalance, R.id.tvAccountOpeningDate, R.id.tvScheme}) {
                text.append(' ').append(((TextView) accounts.getChildAt(i).findViewById(id)).getText());
            }
        }
        return text.toString();
    }

    @Test
    public void callAndMessageGoToTheMembersNumberOnceCallingIsAllowed() {
        MemberDetailActivity detail = openDetail(openList(), "1003");
        TextView mobile = detail.findViewById(R.id.tvMobileNumber);
        waitUntil(() -> mobile.getText().length() > 0);

        detail.findViewById(R.id.action_call).performClick();
        // Without the permission, the click asks for CALL_PHONE instead of calling.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        // No call yet: what started is the permission request.
        assertNotEquals(Intent.ACTION_CALL, shadowOf(detail).getNextStartedActivity().getAction());

        // After granting, the same click starts ACTION_CALL to the shown number with +91 in front.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.action_call).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+91" + mobile.getText(), call.getDataString());

        detail.findViewById(R.id.action_message).performClick();
        Intent message = shadowOf(detail).getNextStartedActivity();
        // Messaging asks for no permission here and goes to an smsto: address with the same +91
        // prefix.
        assertEquals(Intent.ACTION_SENDTO, message.getAction());
        assertEquals("smsto:+91" + mobile.getText(), message.getDataString());
    }

    @Test
    public void theAnswerToTheCallPermissionRequestCallsOrSaysItWasDenied() {
        MemberDetailActivity detail = openDetail(openList(), "1005");
        TextView mobile = detail.findViewById(R.id.tvMobileNumber);
        waitUntil(() -> mobile.getText().length() > 0);
        MemberDetailFragment fragment = (MemberDetailFragment) detail.getSupportFragmentManager().findFragmentById(R.id.member_detail_container);
        String[] call = {Manifest.permission.CALL_PHONE};

        // Calls the fragment's result callback directly with its own request code, as the system
        // would after the request.
        fragment.onRequestPermissionsResult(fragment.callPermissionRequestCode, call, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog denied = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Permission denied", ((TextView) denied.findViewById(android.R.id.message)).getText().toString());

        fragment.onRequestPermissionsResult(fragment.callPermissionRequestCode, call, new int[] {PackageManager.PERMISSION_GRANTED});
        // A grant places the call to member 1005's number, 9822044444, with +91 in front.
        assertEquals("tel:+919822044444", shadowOf(detail).getNextStartedActivity().getDataString());
    }
}
