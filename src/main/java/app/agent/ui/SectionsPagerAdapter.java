/*
 * Supplies the pages and tab titles of a fragment pager that shows an agent's details. The page
 * count and each title come from SectionTitles. Each page is a new AgentInfoFragment whose
 * arguments carry a 1-based section number and the agent data map held by this adapter.
 */
package app.agent.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class SectionsPagerAdapter extends FragmentPagerAdapter {
    public final Context context;
    public final HashMap<String, String> agentData;

    public SectionsPagerAdapter(Context context, FragmentManager fm, HashMap<String, String> agentData) {
        super(fm);
        // Each argument must be non-null; a null one throws before any field is set.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(fm, "fm");
        Intrinsics.checkNotNullParameter(agentData, "agentData");
        this.context = context;
        this.agentData = agentData;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position 0 gives the personal_info string and position 1 the account_details string; a
        // position outside the table throws ArrayIndexOutOfBoundsException.
        return this.context.getResources().getString(SectionTitles.TITLE_RES_IDS[position].intValue());
    }

    @Override
    public int getCount() {
        // The count equals the title table length, which keeps getPageTitle's index within bounds.
        return SectionTitles.TITLE_RES_IDS.length;
    }

    /** The tab's page: section position + 1 of AgentInfoFragment, with all of the agent's data. */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new AgentInfoFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("section_number", position + 1);
        // Stored under agent_data as a Serializable, which HashMap is, so the fragment can read
        // the map back from its arguments.
        arguments.putSerializable("agent_data", this.agentData);
        fragment.setArguments(arguments);
        return fragment;
    }
}
