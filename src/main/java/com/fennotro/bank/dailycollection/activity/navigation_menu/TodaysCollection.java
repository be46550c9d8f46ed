/*
 * Lists only the members with a positive collected amount and shows their summed total as the
 * title of an action-bar menu item. onCreate sets up the action bar and asks MemberListLoader for
 * members, passing this activity as the listener. onMembersLoaded filters and sums the members,
 * binds a CollectionAdapter to the list view, stores the total text in totalLabel and invalidates
 * the options menu so onCreateOptionsMenu redraws the item with it. Until that callback runs, the
 * menu item shows the empty starting label.
 */
package com.fennotro.bank.dailycollection.activity.navigation_menu;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.collection.account.AppUtils;
import app.collection.account.CollectionMember;
import app.collection.account.MemberListListener;
import app.collection.account.MemberListLoader;

import com.fennotro.rokdeshwari_nidhi.dailycollection.R;

import androidx.appcompat.app.AppCompatActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public final class TodaysCollection extends AppCompatActivity implements MemberListListener {
   /**
    * Maps view ids to views found with findViewById; created lazily on first use so the list view
    * is looked up only once.
    */
   public HashMap viewCache;
   /**
    * Title for the collection menu item; stays empty until onMembersLoaded sets it to the
    * rupee-prefixed total.
    */
   public String totalLabel = "";

   @Override
   public boolean onSupportNavigateUp() {
      // Goes through onBackPressed so the up arrow gets the same slide-out transition as the back
      // key.
      this.onBackPressed();
      return super.onSupportNavigateUp();
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
      // Called after super.onBackPressed so the transition applies to this finishing activity.
      this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_todays_collection);
      androidx.appcompat.app.ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setTitle(R.string.todays_collection);
      }

      actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setHomeButtonEnabled(true);
      }

      actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
      }

      (new MemberListLoader(this, this)).requestMembers();
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      this.getMenuInflater().inflate(R.menu.collection_menu, menu);
      // totalLabel is read each time the menu is built; invalidateOptionsMenu in onMembersLoaded
      // makes this run again with the new total.
      menu.findItem(R.id.action_collection).setTitle(this.totalLabel);
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public void onMembersLoaded(ArrayList<CollectionMember> membersList) {
      ArrayList<CollectionMember> collectedMembers = new ArrayList<>();
      BigDecimal total = BigDecimal.ZERO;
      int i = 0;

      // only members with a positive collected amount are listed and summed
      for(int size = membersList.size(); i < size; ++i) {
         CollectionMember member = membersList.get(i);
         // A result of 1 means strictly greater than zero, so zero and negative amounts are
         // dropped; e.g. amounts 100, 0 and 50 give two rows and a total of 150.
         if (member.collectedAmount.compareTo(BigDecimal.ZERO) == 1) {
            collectedMembers.add(member);
            total = total.add(member.collectedAmount);
         }
      }

      // The adapter gets the filtered list, so positions index collectedMembers and not
      // membersList.
      TodaysCollection.CollectionAdapter adapter = new TodaysCollection.CollectionAdapter(this, R.layout.list_item_todays_collection, collectedMembers);
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View cachedView = (View)this.viewCache.get(R.id.lvCollectionList);
      if (cachedView == null) {
         cachedView = this.findViewById(R.id.lvCollectionList);
         this.viewCache.put(R.id.lvCollectionList, cachedView);
      }

      ListView collectionList = (ListView)cachedView;
      collectionList.setAdapter(adapter);
      // Uses BigDecimal's toString, so a total of 150.50 becomes "₹ 150.50".
      this.totalLabel = (new StringBuilder()).append("₹ ").append(total).toString();
      this.invalidateOptionsMenu();
   }

   @Override
   public void onResume() {
      super.onResume();
      AppUtils.checkInternetConnection(this, this);
   }

   /**
    * Binds each collected member to one row showing name, member id, account number and amount.
    */
   public final class CollectionAdapter extends ArrayAdapter<CollectionMember> {
      public final Context context;
      public final int layoutResourceId;
      public final ArrayList<CollectionMember> collectList;

      public CollectionAdapter(Context context, int layoutResourceId, ArrayList<CollectionMember> list) {
         super(context, layoutResourceId, list);
         this.context = context;
         this.layoutResourceId = layoutResourceId;
         this.collectList = list;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         // convertView is not reused, so every call inflates a fresh row.
         View view = LayoutInflater.from(this.context).inflate(this.layoutResourceId, null);
         TextView tvMemberName = view.findViewById(R.id.tvMemberName);
         TextView tvMemberID = view.findViewById(R.id.tvMemberID);
         TextView tvAccountNumber = view.findViewById(R.id.tvAccountNumber);
         TextView tvAmountCollected = view.findViewById(R.id.tvAmountCollected);
         View divider = view.findViewById(R.id.divider);
         CollectionMember member = this.collectList.get(position);
         tvMemberName.setText(member.memberName);
         tvMemberID.setText(member.memberId);
         tvAccountNumber.setText(member.accountNumber);
         // toPlainString avoids exponent notation, so an amount of 1E+3 shows as 1000.
         tvAmountCollected.setText(member.collectedAmount.toPlainString());
         // Even positions get color_1 and odd ones color_2, so divider colours alternate down the
         // list.
         if (position % 2 == 0) {
            divider.setBackgroundColor(TodaysCollection.this.getResources().getColor(R.color.color_1));
         } else {
            divider.setBackgroundColor(TodaysCollection.this.getResources().getColor(R.color.color_2));
         }

         return view;
      }
   }
}
