package app.section.tabs;

import android.content.Context;

import androidx.annotation.NonNull;

import app.collection.account.EmployeeStatement;

import d.l.b.r;
import d.l.b.z;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public final class SectionPagerAdapter extends z {

    public ArrayList<String> titles;

    public final ArrayList<String> tabTitles;
    public final ArrayList<EmployeeStatement> statementList;

    public SectionPagerAdapter(@NonNull Context context, @NonNull r fm, ArrayList<String> tabTitles, ArrayList<EmployeeStatement> statementList) {
        super(fm);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fm, "fm");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tabTitles, "tabTitles");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(statementList, "statementList");
        this.tabTitles = tabTitles;
        this.statementList = statementList;
        this.titles = new ArrayList<>();
        // From here on titles is the same list object as tabTitles, so later changes to tabTitles
        // also change the count and labels.
        this.titles = tabTitles;
    }

    @Override
    public int c() {
        return this.titles.size();
    }

    @Override
    public CharSequence d(int position) {
        // Position must be within 0 to size minus one, or the list get throws.
        return this.titles.get(position);
    }

}
