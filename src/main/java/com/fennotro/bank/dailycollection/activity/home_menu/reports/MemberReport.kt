/*
 * Lists member accounts with name, account number, dates and balance, and filters them by a search
 * box. onCreate wires the search listener and requests accounts; the loader calls back
 * onAccountsLoaded, which keeps the full list in members and binds it. Each search keystroke
 * builds the matching subset from members and binds a new adapter over it, and an empty query
 * rebinds the full list.
 */
package com.fennotro.bank.dailycollection.activity.home_menu.reports

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.SearchView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import app.collection.account.AccountListLoader
import app.collection.account.AccountListListener
import app.collection.account.AppUtils
import app.collection.account.MemberAccount

import com.fennotro.rokdeshwari_nidhi.dailycollection.R

import java.util.ArrayList

class MemberReport() : AppCompatActivity(), AccountListListener {
  /**
   * The full list kept for filtering; until accounts load it is empty, so any search shows
   * nothing.
   */
  var members:ArrayList<MemberAccount> = ArrayList<MemberAccount>()

  override fun onBackPressed() {
    super.onBackPressed()
    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out)
  }

  override fun onSupportNavigateUp(): Boolean {
    this.onBackPressed()
    return super.onSupportNavigateUp()
  }

  inner class MemberListAdapter(context:Context, layoutResourceId:Int, members:ArrayList<MemberAccount>) : ArrayAdapter<MemberAccount>(context, layoutResourceId, members) {

    private val layoutResourceId:Int

    private val members:ArrayList<MemberAccount>

    init {
      this.layoutResourceId = layoutResourceId
      this.members = members
    }

    override fun getView(position:Int, convertView:View?, parent:ViewGroup):View {
      val layoutInflater:LayoutInflater = LayoutInflater.from(this@MemberReport)
      // A new row is inflated on every call and convertView is ignored. With a null parent, layout
      // params from the row's root element are not applied.
      val view:View = layoutInflater.inflate(layoutResourceId, null)
      val memberName:TextView = view.findViewById<TextView>(R.id.tvMemberName)
      val accountNumber:TextView = view.findViewById<TextView>(R.id.tvAccountNumber)
      val openingDate:TextView = view.findViewById<TextView>(R.id.tvAccountOpeningDate)
      val lastWithdrawalDate:TextView = view.findViewById<TextView>(R.id.tvLastWithdrawalDate)
      val accountBalance:TextView = view.findViewById<TextView>(R.id.tvAccountBalance)
      val divider:View = view.findViewById<View>(R.id.divider)
      val memberID:TextView = view.findViewById<TextView>(R.id.tvMemberID)
      // Alternate the divider colour between rows
      divider.setBackgroundColor(getResources().getColor(((if ((position % 2 == 0)) R.color.color_1 else R.color.color_2))))
      // Indexes the list this adapter was built with, which may be a filtered subset rather than
      // members.
      val member:MemberAccount = members.get(position)
      memberName.setText(member.memberName)
      accountNumber.setText(member.accountNumber)
      openingDate.setText(member.openingDate)
      lastWithdrawalDate.setText(member.lastWithdrawalDate)
      accountBalance.setText(member.accountBalance)
      memberID.setText(member.memberId)
      return view
    }
  }

  fun bindAdapter(list:ArrayList<MemberAccount>) {
    // A new adapter each call, so every search keystroke replaces the list's adapter.
    val adapter:MemberListAdapter = MemberListAdapter(this, R.layout.list_item_member, list)
    val listView:ListView = findViewById<ListView>(R.id.lvMemberReport)
    listView.setAdapter(adapter)
  }

  override fun onAccountsLoaded(membersList: ArrayList<MemberAccount>) {
    // Stored before binding so later searches filter the latest loaded list.
    members = membersList
    bindAdapter(membersList)
  }

  override fun onCreate(savedInstanceState:Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_member_report)
    supportActionBar?.setTitle(R.string.member_report)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    supportActionBar?.setDisplayShowHomeEnabled(true)
    val txtSearch:SearchView = findViewById<SearchView>(R.id.txtSearch)
    txtSearch.setOnQueryTextListener(object:SearchView.OnQueryTextListener {
      override fun onQueryTextSubmit(query:String):Boolean {
        return false
      }

      override fun onQueryTextChange(newText:String):Boolean {
        val matches:ArrayList<MemberAccount>
        // Case-insensitive substring match on member ID or member name. Returning false lets
        // SearchView apply its default handling.
        if ((newText.length > 0)) {
          matches = ArrayList<MemberAccount>()
          for (index in 0 until members.size) {
            val member:MemberAccount = members.get(index)
            if ((((member.memberId.lowercase().contains(newText.lowercase())) || (member
              .memberName.lowercase().contains(newText.lowercase()))))) matches.add(member)
          }
        } else matches = members
        bindAdapter(matches)
        return false
      }
    })
    val accountListLoader:AccountListLoader = AccountListLoader(this, this)
    // Results arrive later through onAccountsLoaded, because this activity is registered as the
    // listener.
    accountListLoader.requestAccounts()
  }

  override fun onResume() {
    super.onResume()
    // Runs on every resume, not only when the screen is first created.
    AppUtils.checkInternetConnection(this, this)
  }
}
