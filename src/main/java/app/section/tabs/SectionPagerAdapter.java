/*
 * Supplies the tabs of a statement screen: one tab per title string, each showing a
 * StatementFragment. Each fragment receives the statements whose date ends with that tab's title.
 * The full statement list is kept here and filtered again every time the pager asks for a page.
 */
package app.section.tabs;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.collection.account.EmployeeStatement;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public final class SectionPagerAdapter extends FragmentStatePagerAdapter {

    public ArrayList<String> titles;

    public final ArrayList<String> tabTitles;
    public final ArrayList<EmployeeStatement> statementList;

    public SectionPagerAdapter(@NonNull Context context, @NonNull FragmentManager fm, ArrayList<String> tabTitles, ArrayList<EmployeeStatement> statementList) {
        super(fm);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fm, "fm");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tabTitles, "tabTitles");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(statementList, "statementList");
        this.tabTitles = tabTitles;
        this.statementList = statementList;
        this.titles = new ArrayList<>();
        // titles now refers to the same list as tabTitles. Changes to the caller's list therefore
        // change the tab count, and the pager sees them only after notifyDataSetChanged.
        this.titles = tabTitles;
    }

    @Override
    public int getCount() {
        return this.titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.titles.get(position);
    }

    /** The month's tab: the day groups whose date ("dd MMM yyyy") ends with its title ("MMM yyyy"). */
    @NonNull
    @Override
    public Fragment getItem(int position) {
        ArrayList<EmployeeStatement> monthStatements = new ArrayList<>();
        for (EmployeeStatement statement : this.statementList) {
            // A plain suffix test. A title can match several dates and gather them all, duplicate
            // titles give identical tabs, and a title that matches nothing yields an empty list.
            if (statement.date.endsWith(this.titles.get(position))) {
                monthStatements.add(statement);
            }
        }
        Bundle arguments = new Bundle();
        arguments.putSerializable("statement_list", monthStatements);
        // Tabs are numbered from 1 here, so position 0 is stored as section 1.
        arguments.putInt("section_number", position + 1);
        StatementFragment fragment = new StatementFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

}
