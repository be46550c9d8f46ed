/*
 * Robolectric tests for the agent profile screen. The first test seeds agent_pref as a logged-in
 * agent and checks the personal info tab and the account details tab against the seeded server
 * record. The second adds the info fragment with no arguments and checks that it falls back to the
 * personal info layout.
 */
package com.fennotro.bank.dailycollection.activity.home_menu.agent_profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import app.agent.ui.AgentInfoFragment;
import app.testing.ServerTest;
import com.fennotro.rokdeshwari_nidhi.dailycollection.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AgentProfileTest extends ServerTest {
    private static String text(AgentProfile profile, int id) {
        TextView view = profile.findViewById(id);
        // Returns null instead of throwing while a view is not inflated yet, which the wait in the
        // first test relies on.
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void theProfileShowsTheAgentsDetailsInBothTabs() {
        Context context = RuntimeEnvironment.getApplication();
        // What Login writes for the seeded agent 1 before Home opens the profile.
        context.getSharedPreferences("agent_pref", Context.MODE_PRIVATE).edit()
                .putInt("id_key", 1).putInt("branch_id_key", 1).putInt("member_id_key", 1).commit();
        AgentProfile profile = Robolectric.buildActivity(AgentProfile.class, new Intent(context, AgentProfile.class)).setup().get();
        // The wait is on the account tab's opening date, and every other field is read only after
        // it appears.
        waitUntil(() -> text(profile, R.id.tvAccountOpeningDate) != null);

        assertEquals("Ramesh Vasant Patil", text(profile, R.id.tvAgentName));
        assertEquals("Agent ID: 1", text(profile, R.id.tvAgentID));
        ViewPager pager = profile.findViewById(R.id.view_pager);
        assertEquals("Personal Info", pager.getAdapter().getPageTitle(0));
        assertEquals("Account Details", pager.getAdapter().getPageTitle(1));
        // Personal info
        assertEquals("1001", text(profile, R.id.tvMemberID));
        // The address joins its parts with commas and puts the pincode on its own line.
        assertEquals("10 Temple Road, Kothrud, Haveli, Pune, Maharashtra, India\nPincode: 411001", text(profile, R.id.tvAddress));
        assertEquals("ramesh@example.com", text(profile, R.id.tvEmailID));
        assertEquals("9876543210", text(profile, R.id.tvMobileNumber));
        assertEquals("Main Branch", text(profile, R.id.tvBranch));
        assertEquals("ABCPP1234K", text(profile, R.id.tvPANNumber));
        assertEquals("123456789012", text(profile, R.id.tvAadharNumber));
        // Account details: the agent's own account, its type by name and the date as dd-MM-yyyy
        assertEquals("DDE1001", text(profile, R.id.tvAccountNumber));
        assertEquals("₹ 12500.00", text(profile, R.id.tvAccountBalance));
        assertEquals("Daily Deposit Employee Account", text(profile, R.id.tvAccountType));
        assertEquals("01-04-2024", text(profile, R.id.tvAccountOpeningDate));
    }

    @Test
    public void aSectionGivenNoArgumentsShowsThePersonalInfo() {
        // Built with no intent and no seeded preferences, because only the fragment's layout is
        // under test.
        AgentProfile profile = Robolectric.buildActivity(AgentProfile.class).setup().get();
        AgentInfoFragment section = new AgentInfoFragment();
        // commitNow attaches the fragment synchronously, so getView is non-null on the next line.
        profile.getSupportFragmentManager().beginTransaction().add(section, "section").commitNow();
        // The presence of tvMemberID shows the personal info layout was inflated.
        assertNotNull(section.getView().findViewById(R.id.tvMemberID));
    }
}
