/*
 * Shows a list of collection members and lets the user record an amount collected from each one,
 * sending it to the server. onCreate wires up the views and starts a member load. onMembersLoaded
 * stores the result in members and applies the current spinner filter. The spinner filter and the
 * name search both build their lists from that one shared members list, and only one of the two
 * controls is visible at a time. Each row's collect button opens an amount dialog that sends an
 * encrypted request, and onResult reports the server's reply and reloads the list on success.
 */
package com.fennotro.bank.dailycollection.activity.home_menu

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SearchView
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout

import app.collection.account.AppConstants
import app.collection.account.AppUtils
import app.collection.account.CollectionMember
import app.collection.account.MemberListListener
import app.collection.account.MemberListLoader
import app.collection.account.ServerRequestTask
import app.collection.account.ServerResponseListener

import com.google.android.material.snackbar.Snackbar
import com.fennotro.bank.dailycollection.system.movable_floating_action_button.MovableFloatingActionButton
import com.fennotro.rokdeshwari_nidhi.dailycollection.R

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import kotlinx.android.synthetic.main.activity_collection.*

import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap

class Collection : AppCompatActivity(), MemberListListener, ServerResponseListener {

    /**
     * The full, unfiltered list, replaced as a whole on every load. The All case and an empty
     * search hand this same list object to the adapter, while the other cases build new lists from
     * it.
     */
    var members = ArrayList<CollectionMember>()

    companion object {

        private const val ALL_POSITION = 0
    }

    /**
     * Position 0 shows everyone, 1 shows members whose collectedAmount equals zero, and 2 shows
     * those above zero. Any other position returns without changing the list. compareTo ignores
     * scale, so amounts 0, 50.00 and 0.00 give the first and third at position 1 and only the
     * second at position 2. A negative amount matches neither 1 nor 2.
     */
    fun filterMembers(selectedPosition: Int) {
        var filtered: ArrayList<CollectionMember>

        when (selectedPosition) {

            ALL_POSITION -> filtered = members

            1 -> {
                filtered = ArrayList()
                for (member in members) {
                    if (member.collectedAmount.compareTo(BigDecimal.ZERO) == 0) {
                        filtered.add(member)
                    }
                }
            }

            2 -> {
                filtered = ArrayList()
                for (member in members) {
                    if (member.collectedAmount.compareTo(BigDecimal.ZERO) == 1) {
                        filtered.add(member)
                    }
                }
            }

            else -> return
        }

        showMembers(filtered)
    }

    /**
     * A new adapter is built on every call instead of updating the existing one, so the list
     * always reflects exactly the list passed in.
     */
    fun showMembers(memberList: ArrayList<CollectionMember>) {
        lvCollection.adapter = MemberAdapter(this, R.layout.list_item_collection, memberList)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collection)

        supportActionBar?.setTitle(R.string.collection)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The search box starts hidden. The FAB and the close listener swap it with the spinner so
        // only one control is shown.
        txtSearch.visibility = View.GONE

        val fabSearch = findViewById<View>(R.id.fabSearch) as MovableFloatingActionButton
        fabSearch.coordinatorLayout = fabSearch.layoutParams as CoordinatorLayout.LayoutParams
        fabSearch.setOnClickListener {
            // Setting the spinner to All fires onItemSelected and filterMembers(0), so the full
            // list is shown before the user starts typing.
            spinner.setSelection(ALL_POSITION)
            txtSearch.visibility = View.VISIBLE
            spinner.visibility = View.GONE
        }

        // Resets the filter to All and swaps the spinner back in. Returning true means the
        // listener takes over the SearchView's default close behaviour.
        txtSearch.setOnCloseListener {
            spinner.setSelection(ALL_POSITION)
            txtSearch.visibility = View.GONE
            spinner.visibility = View.VISIBLE

            true
        }

        txtSearch.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                val matches: ArrayList<CollectionMember>
                // This is a case-insensitive substring match on the name, so "ra" matches both
                // "Ravi" and "Kiran". Empty text shows the full list again.
                if (newText.isNotEmpty()) {
                    matches = ArrayList()
                    for (member in members) {
                        if (member.memberName.lowercase().contains(newText.lowercase())) {
                            matches.add(member)
                        }
                    }
                } else {
                    matches = members
                }

                showMembers(matches)
                return true
            }

            // Filtering already happens on every keystroke, so submit only consumes the event.
            override fun onQueryTextSubmit(query: String): Boolean {
                return true
            }
        })

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The spinner position is passed straight through, so the spinner's entries must
                // stay in the order All, not collected, collected to match filterMembers.
                filterMembers(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        // The load runs separately from this call, and its results arrive through onMembersLoaded.
        val memberListLoader = MemberListLoader(this, this)
        memberListLoader.requestMembers()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, including the first one after onCreate.
        AppUtils.checkInternetConnection(this, this)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Routes the toolbar up button through onBackPressed so it plays the same slide animation
        // as the back key.
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out)
    }

    override fun onMembersLoaded(membersList: ArrayList<CollectionMember>) {
        members = membersList

        // Reapplies the selected filter to the fresh data. While search is open the spinner sits
        // at All, so a reload shows the full list instead of the search matches.
        filterMembers(spinner.selectedItemPosition)
    }

    /**
     * Only the replies "1" and "2" produce a dialog. Any other reply, and any error, shows
     * nothing.
     */
    override fun onResult(response: String, hasError: Boolean) {

        if (!hasError) {
            if (response == 1.toString()) {
                val message = resources.getString(R.string.collection_entry_submitted_successfully)

                val dialogBuilder = AlertDialog.Builder(this)
                dialogBuilder.setMessage(message)
                dialogBuilder.setPositiveButton(
                    R.string.ok, AppUtils.DismissListener.instance
                )

                dialogBuilder.setCancelable(false)
                dialogBuilder.create().show()

                // Reloads after a success so the member's collected amount updates and their row
                // switches from the button to the collected marker.
                val memberListLoader = MemberListLoader(this, this)
                memberListLoader.requestMembers()

            } else if (response == 2.toString()) {

                val message = resources.getString(R.string.collection_entry_not_submitted)

                val dialogBuilder = AlertDialog.Builder(this)
                dialogBuilder.setMessage(message)
                dialogBuilder.setPositiveButton(
                    R.string.ok, AppUtils.DismissListener.instance
                )

                dialogBuilder.setCancelable(false)
                dialogBuilder.create().show()
            }
        }
    }

    /**
     * Builds one row per member from records, which is whichever filtered or searched list was
     * passed to showMembers.
     */
    inner class MemberAdapter(
        private val context: Context,
        private val resource: Int,
        private val records: ArrayList<CollectionMember>
    ) : ArrayAdapter<CollectionMember?>(context, resource, records) {

        @SuppressLint("SetTextI18n", "ViewHolder", "InflateParams")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val layoutInflater = LayoutInflater.from(context)
            val view = layoutInflater.inflate(resource, null)

            val tvMemberName: TextView = view.findViewById(R.id.tvMemberName)
            val tvAccountNumber: TextView = view.findViewById(R.id.tvAccountNumber)
            val tvAccountBalance: TextView = view.findViewById(R.id.tvAccountBalance)
            val tvAmountCollected: TextView = view.findViewById(R.id.tvAmountCollected)
            val btnCollect: Button = view.findViewById(R.id.btnCollect)
            val collectedLinear: LinearLayout = view.findViewById(R.id.collectedLinear)
            val tvCollected: TextView = view.findViewById(R.id.tvCollected)
            val divider: View = view.findViewById(R.id.divider)

            val member = records[position]

            tvMemberName.text = member.memberName
            tvAccountNumber.text = member.accountNumber
            tvAccountBalance.text = "₹ " + member.accountBalance.toString()
            tvAmountCollected.text = member.collectedAmount.toPlainString()

            when {
                // Above zero shows the collected marker and hides the button. Zero or negative
                // shows the button, so only uncollected members can be collected from.
                member.collectedAmount.compareTo(BigDecimal.ZERO) == 1 -> {
                    collectedLinear.visibility = View.VISIBLE
                    btnCollect.visibility = View.GONE
                    tvCollected.visibility = View.VISIBLE
                }

                else -> {
                    collectedLinear.visibility = View.GONE
                    btnCollect.visibility = View.VISIBLE
                    tvCollected.visibility = View.GONE
                }
            }

            when {
                // The divider colour alternates by position within the shown list, so a member's
                // colour can change when the filter changes.
                position % 2 == 0 -> divider.setBackgroundColor(resources.getColor(R.color.color_1))

                else -> divider.setBackgroundColor(resources.getColor(R.color.color_2))
            }

            btnCollect.setOnClickListener {

                val dialogBuilder = AlertDialog.Builder(context)
                dialogBuilder.setTitle(R.string.enter_amount)
                dialogBuilder.setCancelable(false)

                val amountView: View = LayoutInflater.from(this@Collection).inflate(R.layout.enter_amount, null)
                val txtAmount: EditText = amountView.findViewById(R.id.txtAmount)
                // show the amount input inside the dialog
                dialogBuilder.setView(amountView)

                dialogBuilder.setPositiveButton(
                    R.string.submit,
                    DialogInterface.OnClickListener { dialogInterface, _ ->

                        val amount: BigDecimal = try {
                            BigDecimal(txtAmount.text.toString().trim())
                        } catch (e: Exception) {
                            BigDecimal.ZERO
                        }

                        if (amount.compareTo(BigDecimal.ZERO) == 1) {
                            // The account number and the amount are both passed through
                            // AppUtils.encrypt. toPlainString avoids exponent form, so an entry of
                            // "1E+2" is sent as "100".
                            val params = HashMap<String, String>()
                            params["acc_no"] =
                                AppUtils.encrypt(member.accountNumber)
                            params["amount"] = AppUtils.encrypt(amount.toPlainString())

                            // The server reply is delivered to this activity's onResult.
                            ServerRequestTask(
                                this@Collection,
                                AppConstants.COLLECTION_ENTRY_URL,
                                params,
                                this@Collection
                            )
                                .execute()
                        } else {
                            // The AlertDialog closes on any positive-button tap, so after this
                            // message the user must press collect again to retry.
                            Snackbar.make(
                                layout,
                                R.string.please_enter_amount,
                                Snackbar.LENGTH_LONG
                            ).show()
                        }
                    })

                dialogBuilder.setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                dialogBuilder.create().show()
            }

            return view
        }
    }
}
