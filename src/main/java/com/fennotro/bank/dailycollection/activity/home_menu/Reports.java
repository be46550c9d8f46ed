/*
 * Shows a menu of four report entries and opens the matching report screen when one is tapped.
 * onCreate builds a list of ServiceItem entries, each a label string and an icon id, and shows
 * them through ServiceListAdapter in lvReports. An item-click listener then maps the tapped
 * position to an activity class. The order of the list adds and the cases of the switch must stay
 * in step, or a tap opens the wrong report. Going forward uses a left-slide animation, and back or
 * up navigation uses a right-slide.
 */
package com.fennotro.bank.dailycollection.activity.home_menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.collection.account.AppUtils;

import com.fennotro.bank.dailycollection.activity.home_menu.reports.MemberAccountMiniStatement;
import com.fennotro.bank.dailycollection.activity.home_menu.reports.MemberReport;
import com.fennotro.bank.dailycollection.activity.home_menu.reports.MemberWiseCollectionReport;
import com.fennotro.bank.dailycollection.activity.home_menu.reports.employee_account_statement.EmployeeAccountStatement;
import com.fennotro.rokdeshwari_nidhi.dailycollection.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class represents reports of users account.
 *
 */
public final class Reports extends AppCompatActivity {

    /**
     * Raw map from view id to View, created on the first findCachedView call.
     */
    public HashMap viewCache;

    /**
     * Value holder for one menu row. equals and hashCode both use the name and the icon id.
     */
    public static final class ServiceItem {

        public String serviceName;
        public int imageResId;

        public ServiceItem(String serviceName, int imageResId) {
            this.serviceName = serviceName;
            this.imageResId = imageResId;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                // Two items are equal when their names match (null-safe) and their icon ids are
                // the same.
                if ((o instanceof ServiceItem) && kotlin.jvm.internal.Intrinsics.areEqual(this.serviceName, ((ServiceItem) o).serviceName) && this.imageResId == ((ServiceItem) o).imageResId) {
                    return true;
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            String string = this.serviceName;
            // The name's hash is multiplied by 31 and the icon id is added. A name hash of 10 with
            // icon 5 gives 315. A null name contributes 0, giving just the icon id.
            return  string!= null ? string.hashCode() * 31 + this.imageResId : 0 + this.imageResId;

        }

        @Override
        public String toString() {
            return new StringBuilder("ListItem(ServiceName=").append(this.serviceName).append(", ServiceImage=").append(this.imageResId).append(")").toString();
        }

    }

    /**
     * Renders each row from layoutResId, filling the view with ids imageView and textView from
     * items.
     */
    public final class ServiceListAdapter extends ArrayAdapter<ServiceItem> {

        public Context context;
        public int layoutResId;
        public ArrayList<ServiceItem> items;


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parent, "parent");
            // convertView is ignored, so every call inflates a new row. The null root means no
            // parent is used while inflating.
            View view = LayoutInflater.from(this.context).inflate(this.layoutResId, null);
            ImageView iVServiceImage = view.findViewById(R.id.imageView);
            TextView tVServiceName = view.findViewById(R.id.textView);
            // items is the same list given to super, so positions line up with the ArrayAdapter's
            // count.
            iVServiceImage.setImageResource(this.items.get(position).imageResId);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(tVServiceName, "textView");
            tVServiceName.setText(this.items.get(position).serviceName);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, "view");
            return view;
        }

        public ServiceListAdapter(Context context, int layoutResId, ArrayList<ServiceItem> list) {
            super(context, layoutResId, list);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list, "list");

            this.context = context;
            this.layoutResId = layoutResId;
            this.items = list;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // This override of onBackPressed finishes the screen with the right-slide animation before
        // super's result is returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The connection is checked each time the screen returns to the foreground.
        AppUtils.checkInternetConnection(this, this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.reports);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The order of the adds below fixes the positions 0 to 3 that the click switch relies on.
        ArrayList<ServiceItem> list = new ArrayList<>();


        String employeeAccountStatement = getResources().getString(R.string.employee_account_statement);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(employeeAccountStatement, "resources.getString(R.st…ployee_account_statement)");
        int iconResId = R.drawable.ic_receipt_100dp;
        list.add(new ServiceItem(employeeAccountStatement, iconResId));

        String memberAccountStatement = getResources().getString(R.string.member_account_mini_statement);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(memberAccountStatement, "resources.getString(R.st…r_account_mini_statement)");
        iconResId = R.drawable.ic_description_100dp;
        list.add(new ServiceItem(memberAccountStatement, iconResId));


        String memberReport = getResources().getString(R.string.member_report);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(memberReport, "resources.getString(R.string.member_report)");
        iconResId = R.drawable.ic_group_100dp;
        list.add(new ServiceItem(memberReport, iconResId));

        String collectionReport = getResources().getString(R.string.collection_report);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(collectionReport, "resources.getString(R.string.collection_report)");
        iconResId = R.drawable.ic_date_range_100dp;
        list.add(new ServiceItem(collectionReport, iconResId));


        // list_item_settings must contain views with ids imageView and textView, or getView fails
        // when it sets them.
        ServiceListAdapter serviceListAdapter = new ServiceListAdapter(this, R.layout.list_item_settings, list);
        ListView listView = (ListView) findCachedView(R.id.lvReports);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(listView, "lvReports");
        listView.setAdapter(serviceListAdapter);
        ((ListView) findCachedView(R.id.lvReports)).setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Class reportClass;
                // Positions 0 to 3 follow the order of the list. Any other position returns
                // without starting anything.
                switch (position) {
                    case 0:
                        reportClass = EmployeeAccountStatement.class;
                        break;
                    case 1:
                        reportClass = MemberAccountMiniStatement.class;
                        break;
                    case 2:
                        reportClass = MemberReport.class;
                        break;
                    case 3:
                        reportClass = MemberWiseCollectionReport.class;
                        break;
                    default:
                        return;
                }
                Intent intent = new Intent(Reports.this, reportClass);
                startActivity(intent);
                // This slide-in pairs with the slide-out that onBackPressed plays when returning.
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is set after super.onBackPressed so it applies to the closing of this
        // screen.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /**
     * Caches lookups by id in viewCache. Null results are stored but read back as null, so missing
     * views are looked up again each time.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // Integer.valueOf boxes the id so the same key is used for get and put.
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
