/*
 * Robolectric tests for the reports menu. Each test signs in an agent id through agent_pref and
 * opens the Reports list through open. It taps one of the four rows and checks the report activity
 * named by the started intent against the seeded server data. The employee statement tests go
 * through statementFor, which waits for the screen's own first load and search before typing a
 * range and searching again. Two tests bypass the server and feed JSON straight into onResult, to
 * check grouping and filtering alone. Assertions read views through text and row, which inflate
 * list rows fresh from the adapter rather than reading attached children.
 */
package com.fennotro.bank.dailycollection.activity.home_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.viewpager.widget.PagerAdapter;
import app.collection.account.EmployeeStatement;
import app.section.tabs.SectionPagerAdapter;
import app.testing.ServerTest;
import com.fennotro.bank.dailycollection.activity.home_menu.reports.MemberAccountMiniStatement;
import com.fennotro.bank.dailycollection.activity.home_menu.reports.MemberReport;
import com.fennotro.bank.dailycollection.activity.home_menu.reports.MemberWiseCollectionReport;
import com.fennotro.bank.dailycollection.activity.home_menu.reports.employee_account_statement.EmployeeAccountStatement;
import com.fennotro.rokdeshwari_nidhi.dailycollection.R;
import com.ramotion.foldingcell.FoldingCell;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest extends ServerTest {
    @Before
    public void signIn() {
        // Reports and its report screens read the agent id from this preference. commit writes
        // synchronously, so the id is in place before each test builds its activity.
        RuntimeEnvironment.getApplication().getSharedPreferences("agent_pref", Context.MODE_PRIVATE)
                .edit().putInt("id_key", 1).commit();
    }

    /** Starts Reports as Home does, taps its row and starts the report that the row asks for. */
    private static <T extends Activity> T open(int row, Class<T> report) {
        Intent home = new Intent(RuntimeEnvironment.getApplication(), Reports.class);
        Reports reports = Robolectric.buildActivity(Reports.class, home).setup().get();
        ListView list = reports.findViewById(R.id.lvReports);
        // Guards the row indexes the tests pass. Row 0 is the employee statement, 1 the mini
        // statement, 2 the member report and 3 the collection report, as the class asserted in
        // each test shows.
        assertEquals(4, list.getAdapter().getCount());
        // The list is not laid out, so getView inflates a row to click. Position and id are both
        // the row index.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent intent = shadowOf(reports).getNextStartedActivity();
        // Checking the class name first makes a wrong row index fail here instead of as a cast
        // error. The report is then built from the very intent Reports started, so any extras
        // Reports put there reach it.
        assertEquals(report.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(report, intent).setup().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a new row on each call, so an assert never
        // reads a recycled view.
        return list.getAdapter().getView(position, null, list);
    }

    private static long seconds(String dateTime) throws Exception {
        // Converts to whole seconds, the unit the onResult test puts in each row's time field.
        // Parsing uses the JVM default time zone.
        return new SimpleDateFormat("dd-MM-yyyy HH:mm").parse(dateTime).getTime() / 1000;
    }

    private static EmployeeAccountStatement statementFor(String from, String to) {
        EmployeeAccountStatement screen = open(0, EmployeeAccountStatement.class);
        // The screen loads the agent's account by itself on open, and the account number appearing
        // marks that load as done.
        waitUntil(() -> text(screen.getWindow().getDecorView(), R.id.tvAccountNumber).equals("DDE1001"));
        Dialog todaysSearch = ShadowDialog.getLatestDialog();
        // Captures the dialog of the automatic search that runs on open and waits for it to close.
        // Without this, the later search could race it, and getLatestDialog could still return the
        // old dialog.
        waitUntil(() -> !todaysSearch.isShowing());
        ((TextView) screen.findViewById(R.id.tvFromDate)).setText(from);
        ((TextView) screen.findViewById(R.id.tvToDate)).setText(to);
        // Only starts the search with the typed range. Callers must wait on or read the result
        // themselves.
        screen.findViewById(R.id.btnSearch).performClick();
        return screen;
    }

    @Test
    public void employeeStatementShowsTheAgentsAccountAndItsTransactionsByMonthAndDay() {
        EmployeeAccountStatement screen = statementFor("01-09-2026", "31-10-2026");
        assertEquals("₹ 12500.00", text(screen.getWindow().getDecorView(), R.id.tvAccountBalance));
        // Tabs arrive asynchronously after the search. The range spans two months, so two tabs are
        // expected.
        waitUntil(() -> screen.viewPager.getAdapter() != null && screen.viewPager.getAdapter().getCount() == 2);
        PagerAdapter months = screen.viewPager.getAdapter();
        assertEquals("Sep 2026", months.getPageTitle(0));
        assertEquals("Oct 2026", months.getPageTitle(1));
        // getChildAt(0) relies on the first page being attached by setup. Its list holds one row
        // per day that has transactions, here two.
        ListView days = screen.viewPager.getChildAt(0).findViewById(R.id.lvStatement);
        assertEquals(2, days.getAdapter().getCount());
        View day = row(days, 0);
        assertEquals("03 Sep 2026", text(day, R.id.tvDate));
        assertEquals("Opening deposit", text(day, R.id.tvDetails));
        assertEquals("₹ 5000.00 Cr.", text(day, R.id.tvAmount));
        screen.findViewById(R.id.imgBtnBack).performClick();
        // The back button finishes the screen instead of navigating elsewhere.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void statementSearchRefusesAFromDateAfterTheToDateAndAnAgentWithoutAccount() throws Exception {
        // A from date later than the to date is refused with a dialog.
        statementFor("10-10-2026", "01-10-2026");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("From date should be before to date", text(dialog.getWindow().getDecorView(), android.R.id.message));

        // Blanking the seeded agent's account number makes the next screen's load find no account,
        // so the search shows a different message.
        server.store.find("agents", "agent_id", 1).put("account_no", "");
        EmployeeAccountStatement screen = open(0, EmployeeAccountStatement.class);
        Dialog loading = ShadowDialog.getLatestDialog();
        // This screen has no account number to wait for, so the loading dialog closing marks the
        // load as done.
        waitUntil(() -> !loading.isShowing());
        screen.findViewById(R.id.btnSearch).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("No account found", text(dialog.getWindow().getDecorView(), android.R.id.message));
    }

    @Test
    public void statementRowsGroupByDayUnderOneTabPerMonthInTheOrderTheyCome() throws Exception {
        // Built with no intent and fed rows through onResult, so only the parsing and grouping are
        // exercised.
        EmployeeAccountStatement screen = Robolectric.buildActivity(EmployeeAccountStatement.class).setup().get();
        JSONArray rows = new JSONArray()
                .put(new JSONObject().put("time", seconds("05-10-2026 10:00")).put("credit", "1,250.50").put("debit", "").put("total_desc", "A"))
                .put(new JSONObject().put("time", seconds("03-09-2026 10:00")).put("credit", "").put("debit", "300").put("total_desc", "B"))
                .put(new JSONObject().put("time", seconds("05-10-2026 18:00")).put("credit", "x").put("debit", "").put("total_desc", "C"));
        screen.onResult(rows.toString(), false);
        SectionPagerAdapter months = (SectionPagerAdapter) screen.viewPager.getAdapter();
        // Tabs follow the order in which months first appear in the rows, not calendar order. The
        // first row's month comes first even though another row is earlier.
        assertEquals(List.of("Oct 2026", "Sep 2026"), months.titles);
        @SuppressWarnings("unchecked")
        ArrayList<EmployeeStatement> october = (ArrayList<EmployeeStatement>) months.getItem(0).getArguments().getSerializable("statement_list");
        // The two rows from the same day merge into one day entry with two statement lines, even
        // though the other month's row sits between them. "1,250.50" loses its thousands separator
        // and becomes 1250.50. The unparsable credit "x" becomes zero instead of failing.
        assertEquals(1, october.size());
        assertEquals("05 Oct 2026", october.get(0).date);
        assertEquals("1250.50", october.get(0).statementList.get(0).creditAmount.toPlainString());
        assertEquals("C", october.get(0).statementList.get(1).details);
        assertEquals(0, october.get(0).statementList.get(1).creditAmount.signum());
        @SuppressWarnings("unchecked")
        ArrayList<EmployeeStatement> september = (ArrayList<EmployeeStatement>) months.getItem(1).getArguments().getSerializable("statement_list");
        assertEquals("03 Sep 2026", september.get(0).date);
        // toPlainString keeps the scale the string had, so "300" stays 300 and not 300.00.
        assertEquals("300", september.get(0).statementList.get(0).debitAmount.toPlainString());
    }

    @Test
    public void miniStatementShowsEachMemberAccountWithItsLatestTransactionsInAFoldingCell() {
        MemberAccountMiniStatement screen = open(1, MemberAccountMiniStatement.class);
        ListView list = screen.findViewById(R.id.mainListView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        // The account list and each account's statement load separately. The test waits for the
        // first account's two entries before reading its cell.
        waitUntil(() -> screen.items.get(0).getMiniStatement().size() == 2);
        // Reads the attached cell rather than a fresh one from row, because the folding state
        // lives on that view.
        FoldingCell cell = (FoldingCell) list.getChildAt(0);
        assertEquals("Sunita Ravi Jadhav", text(cell, R.id.member_name));
        assertEquals("DD2001", text(cell, R.id.account_number));
        assertEquals("₹ 3600.00", text(cell, R.id.account_balance));
        assertEquals("Daily Deposit Account", text(cell, R.id.tvAccountType));
        ViewGroup rows = cell.findViewById(R.id.llMiniStatement);
        assertEquals("02 Oct 2026", text(rows.getChildAt(0), R.id.tvDate));
        assertEquals("Opening deposit", text(rows.getChildAt(0), R.id.tvDetails));
        assertEquals("₹ 2400.00 Cr.", text(rows.getChildAt(1), R.id.tvAmount));
        // A statement row beyond the account's entries shows an empty amount.
        assertEquals("", text(rows.getChildAt(2), R.id.tvAmount));

        assertFalse(cell.isUnfolded());
        list.performItemClick(cell, 0, 0);
        // The item click unfolds the cell with an animation. Idling the main looper for two
        // seconds lets it finish before isUnfolded is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(cell.isUnfolded());
        assertEquals(View.VISIBLE, rows.getVisibility());
        // The same cell reused for an account with one entry keeps nothing of the first's second row.
        screen.items.get(1).setMiniStatement(new ArrayList<>(screen.items.get(0).getMiniStatement().subList(0, 1)));
        list.getAdapter().getView(1, cell, list);
        // Joining both dates with a space exposes the second row: the expected string ends in a
        // bare space because its date was cleared on reuse.
        assertEquals("02 Oct 2026 ", text(rows.getChildAt(0), R.id.tvDate) + " " + text(rows.getChildAt(1), R.id.tvDate));

        ((SearchView) screen.findViewById(R.id.txtSearch)).setQuery("more", false);
        // The query matches text across the accounts' fields, and "more" leaves two of the six.
        assertEquals(2, list.getAdapter().getCount());
        ((SearchView) screen.findViewById(R.id.txtSearch)).setQuery("1004", false);
        // A member id as the query brings that member's account to the first position.
        assertEquals("DD4001", text(row(list, 0), R.id.account_number));
    }

    @Test
    public void memberReportShowsEachAccountsDatesAndBalance() {
        MemberReport screen = open(2, MemberReport.class);
        ListView list = screen.findViewById(R.id.lvMemberReport);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        View account = row(list, 0);
        assertEquals("Sunita Ravi Jadhav", text(account, R.id.tvMemberName));
        assertEquals("1002", text(account, R.id.tvMemberID));
        assertEquals("DD2001", text(account, R.id.tvAccountNumber));
        // Dates here render as dd-MM-yyyy, and the balance has no currency sign, unlike the
        // statement screens.
        assertEquals("10-01-2025", text(account, R.id.tvAccountOpeningDate));
        assertEquals("15-01-2026", text(account, R.id.tvLastWithdrawalDate));
        assertEquals("3600.00", text(account, R.id.tvAccountBalance));
        ((SearchView) screen.findViewById(R.id.txtSearch)).setQuery("SUNITA", false);
        // Matching ignores case, so the upper-case query still finds that member's two accounts.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void collectionReportShowsTheChosenDaysCollectionsPerMember() {
        MemberWiseCollectionReport screen = open(3, MemberWiseCollectionReport.class);
        ListView list = screen.findViewById(R.id.lvCollection);
        // The list first loads for the default date. Typing a date and searching reloads it, and
        // the wait on the first row's amount marks the second load as done.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        ((TextView) screen.findViewById(R.id.txtDate)).setText("04-11-2026");
        screen.findViewById(R.id.btnSearch).performClick();
        waitUntil(() -> text(row(list, 0), R.id.tvAmountCollected).equals("2400.00"));
        View collected = row(list, 0);
        assertEquals("Sunita Ravi Jadhav", text(collected, R.id.tvMemberName));
        assertEquals("DD2001", text(collected, R.id.tvAccountNumber));
        assertEquals(View.VISIBLE, collected.findViewById(R.id.llCollected).getVisibility());
        View pending = row(list, 1);
        assertEquals("SA2002", text(pending, R.id.tvAccountNumber));
        // A row with a collection shows the collected block, and a row without one shows the
        // pending label instead.
        assertEquals(View.VISIBLE, pending.findViewById(R.id.tvPending).getVisibility());
        assertEquals("1400.00", text(row(list, 2), R.id.tvAmountCollected));
    }

    @Test
    public void collectionFilterSplitsZeroAmountsFromPositiveOnes() throws Exception {
        MemberWiseCollectionReport screen = open(3, MemberWiseCollectionReport.class);
        ListView list = screen.findViewById(R.id.lvCollection);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        JSONArray rows = new JSONArray();
        // Each amount doubles as member_id, so a surviving row identifies itself through
        // tvMemberID.
        for (String amount : new String[] {"250", "0", "0.00", "-5", "abc"}) {
            rows.put(new JSONObject().put("member_id", amount).put("name", "M").put("account_no", "A").put("amount", amount));
        }
        Spinner filter = screen.findViewById(R.id.spinner);
        // Spinner position 0 keeps all five rows, position 1 keeps three and position 2 keeps one,
        // which the assert after the loop shows is the 250 row.
        int[] expected = {5, 3, 1};
        for (int position = 0; position < 3; position++) {
            filter.setSelection(position);
            // The same rows are fed again after each selection change, so the count reflects the
            // filter in force when the result is handled.
            screen.onResult(rows.toString(), false);
            assertEquals(expected[position], list.getAdapter().getCount());
        }
        assertEquals("250", text(row(list, 0), R.id.tvMemberID));
    }
}
