/*
 * Checks that the today's-collection screen lists only collections dated today, one row per
 * account with its amounts summed, and shows the day's total in its options menu. Collections are
 * seeded on the test server with CollectionTest's helper after its logIn writes the agent
 * preferences.
 */
package com.fennotro.bank.dailycollection.activity.navigation_menu;

import static com.fennotro.bank.dailycollection.activity.home_menu.CollectionTest.addCollection;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import app.testing.ServerTest;
import com.fennotro.bank.dailycollection.activity.home_menu.CollectionTest;
import com.fennotro.rokdeshwari_nidhi.dailycollection.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TodaysCollectionTest extends ServerTest {
    @Test
    public void todaysCollectionsAreListedWithTheirTotalInTheMenu() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new CollectionTest().logIn();
        long now = System.currentTimeMillis() / 1000;
        addCollection(server, "DD2001", "150", now);
        addCollection(server, "DD4001", "50.50", now);
        addCollection(server, "DD4001", "25", now);
        // 172800 seconds back is two days earlier, so DD3001 falls outside today and must be
        // neither listed nor counted.
        addCollection(server, "DD3001", "300.00", now - 86400 * 2);

        TodaysCollection screen = Robolectric.buildActivity(TodaysCollection.class,
                new Intent(context, TodaysCollection.class)).setup().get();
        ListView list = screen.findViewById(R.id.lvCollectionList);
        waitUntil(() -> list.getAdapter() != null);

        // Two rows, DD2001 and DD4001, because both DD4001 entries share one row.
        assertEquals(2, list.getAdapter().getCount());
        TextView amount = list.getAdapter().getView(1, null, list).findViewById(R.id.tvAmountCollected);
        TextView account = list.getAdapter().getView(1, null, list).findViewById(R.id.tvAccountNumber);
        // Row 1 sums DD4001's 50.50 and 25 to 75.50.
        assertEquals("DD4001 75.50", account.getText() + " " + amount.getText());
        // The PopupMenu only supplies an empty Menu to fill, and the expected total is 150 + 50.50
        // + 25 = 225.50.
        Menu menu = new PopupMenu(screen, list).getMenu();
        screen.onCreateOptionsMenu(menu);
        assertEquals("₹ 225.50", menu.findItem(R.id.action_collection).getTitle().toString());
    }
}
