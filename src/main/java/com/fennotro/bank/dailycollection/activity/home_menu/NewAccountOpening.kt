/*
 * Runs a two-tab form for opening a daily-deposit account and sends it to the server. onCreate
 * builds the member-info and nominee tabs, binds the nominee ListView to the activity's own
 * nominees list, and asks for the branch's schemes. The member and joint-member searches fill
 * hidden ID views. Edits to either ID field reset them to "0", and validateSubmit then rejects
 * them. onSubmitClick reads every widget into an encrypted parameter map, and all four server
 * calls report back through replyAs into onResult. The scheme spinner only gets entries once the
 * schemes reply is parsed, so a submit cannot pass validation before then.
 */
package com.fennotro.bank.dailycollection.activity.home_menu

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TabHost
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout

import app.collection.account.AppConstants
import app.collection.account.AppUtils
import app.collection.account.ServerRequestTask
import app.collection.account.ServerResponseListener

import com.fennotro.bank.dailycollection.system.movable_floating_action_button.MovableFloatingActionButton
import com.fennotro.rokdeshwari_nidhi.dailycollection.R

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

class NewAccountOpening : AppCompatActivity(), ServerResponseListener {
    /**
     * Holds the kind of request whose reply onResult reads; replyAs sets it as each reply arrives,
     * so a reply is parsed for its own request even when another was started after it.
     */
    private var requestType = 0
    /**
     * Four distinct request kinds; the only thing that matters is that each value differs, because
     * onResult compares requestType against them to choose how to parse a reply.
     */
    private val REQUEST_SCHEMES = 1
    private val REQUEST_MEMBER_SEARCH = 2
    private val REQUEST_JOINT_SEARCH = 3
    private val REQUEST_OPEN_ACCOUNT = 4

    /**
     * Set up in onCreate with the member-info tab at index 0, which is why validateSubmit jumps to
     * DEFAULT_POSITION before showing a member-side error.
     */
    private lateinit var tabHost: TabHost
    /**
     * The same ArrayList instance is handed to NomineeAdapter, so adding, replacing or removing
     * entries here and then calling notifyDataSetChanged is what updates the visible list.
     */
    private lateinit var nominees: ArrayList<Nominee>

    companion object {
        // Serves several roles at once: the first tab index, the spinner selection used when
        // nothing matches, the index of the first JSON result, and the bound that separates a real
        // spinner selection (>= 0) from none (-1).
        private const val DEFAULT_POSITION = 0
    }

    /**
     * A scheme entry for the schemes spinner; toString returns only the name, so ArrayAdapter
     * shows the name while onSubmitClick reads schemeId from the selected item.
     */
    class Scheme(val schemeId: String, val schemeName: String) {
        override fun toString(): String {
            return schemeName
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Scheme) return false

            return schemeId == other.schemeId && schemeName == other.schemeName
        }

        /**
         * Combines both fields with the usual multiplier of 31, so two Scheme objects that are
         * equal by equals also give the same hash.
         */
        override fun hashCode(): Int {
            var result = schemeId.hashCode()
            result = 31 * result + schemeName.hashCode()
            return result
        }
    }

    /**
     * The guardian offered for a minor member; the spinner shows guardianName, and onSubmitClick
     * sends guardianId as minor_id.
     */
    class Guardian(val guardianId: String, val guardianName: String) {
        override fun toString(): String {
            return guardianName
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Guardian) return false

            return guardianId == other.guardianId && guardianName == other.guardianName
        }

        override fun hashCode(): Int {
            var result = guardianId.hashCode()
            result = 31 * result + guardianName.hashCode()
            return result
        }
    }

    /**
     * Fields are var, but edits replace the whole object in the list (see showNomineeDialog)
     * rather than changing it in place.
     */
    class Nominee(var name: String, var address: String, var relation: String) {
        override fun toString(): String {
            return "Nominee(name=$name, address=$address, relation=$relation)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Nominee) return false

            return name == other.name && address == other.address && relation == other.relation
        }

        override fun hashCode(): Int {
            var result = name.hashCode()
            result = 31 * result + address.hashCode()
            result = 31 * result + relation.hashCode()
            return result
        }
    }

    inner class NomineeAdapter(
        private val context: Context,
        private val layoutResource: Int,
        private val nominees: ArrayList<Nominee>
    ) :
        ArrayAdapter<Nominee>(context, layoutResource, nominees) {
        /**
         * Inflates a fresh row on every call and fills it from the shared list at the given
         * position.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val inflater = LayoutInflater.from(context)
            val itemView = inflater.inflate(layoutResource, null)
            val tvName = itemView.findViewById<TextView>(R.id.tvName)
            val tvAddress = itemView.findViewById<TextView>(R.id.tvAddress)
            val tvRelation = itemView.findViewById<TextView>(R.id.tvRelation)
            val btnEdit = itemView.findViewById<Button>(R.id.btnEdit)
            val btnDelete = itemView.findViewById<Button>(R.id.btnDelete)
            val viewDivider = itemView.findViewById<View>(R.id.divider)
            // Alternates the divider colour by row parity, so row 0 uses color_1, row 1 uses
            // color_2, row 2 color_1 again, and so on.
            viewDivider.setBackgroundColor(
                resources.getColor(if (position % 2 == 0) R.color.color_1 else R.color.color_2)
            )

            tvName.text = nominees[position].name
            tvAddress.text = nominees[position].address
            tvRelation.text = nominees[position].relation

            // Rebuilds the nominee from the row's trimmed text, not from the stored object, and
            // opens the dialog with this row's index, so saving replaces this entry instead of
            // appending.
            btnEdit.setOnClickListener {
                val name = tvName.text.toString().trim()
                val address = tvAddress.text.toString().trim()
                val relation = tvRelation.text.toString().trim()
                val nominee = Nominee(name, address, relation)
                showNomineeDialog(position, nominee)
            }

            // Removes by the position captured when the row was drawn; notifyDataSetChanged then
            // redraws every row so later rows take their new indices.
            btnDelete.setOnClickListener {
                nominees.removeAt(position)
                notifyDataSetChanged()
            }

            return itemView
        }
    }

    /**
     * Shared by add and edit. A negative position (the FAB passes -1) appends the result; any
     * other position replaces that entry in nominees.
     */
    fun showNomineeDialog(position: Int, nominee: Nominee) {
        val dialogBuilder = AlertDialog.Builder(this)
        val inflater = LayoutInflater.from(this)
        val dialogView = inflater.inflate(R.layout.dialog_nominee_view, null)
        dialogBuilder.setView(dialogView)
        val txtName = dialogView.findViewById<EditText>(R.id.txtName)
        val txtAddress = dialogView.findViewById<EditText>(R.id.txtAddress)
        val spRelation = dialogView.findViewById<Spinner>(R.id.spRelation)
        val btnAdd = dialogView.findViewById<Button>(R.id.btnAdd)
        // Upper-cases name and address as they are typed, so stored nominees are always in
        // capitals.
        txtName.filters = arrayOf<InputFilter>(InputFilter.AllCaps())
        txtAddress.filters = arrayOf<InputFilter>(InputFilter.AllCaps())

        txtName.setText(nominee.name)
        txtAddress.setText(nominee.address)

        // Preselects the spinner entry whose text equals the nominee's relation. An empty relation
        // (a new nominee) or a relation not in the spinner leaves the first entry selected.
        var selectedIndex = DEFAULT_POSITION
        if (nominee.relation != "") {
            val relation = nominee.relation
            for (i in 0 until spRelation.count) {
                if (spRelation.getItemAtPosition(i).toString() == relation) {
                    selectedIndex = i
                    break
                }
            }
        }
        spRelation.setSelection(selectedIndex)

        val dialog = dialogBuilder.create()
        dialog.show()

        // Only one error is raised per click: the address is checked only when the name is filled
        // in, and focus moves to whichever field failed.
        btnAdd.setOnClickListener {
            var hasError = false
            var invalidView: EditText? = null

            if (txtName.text.toString().trim() == "") {
                txtName.error = getString(R.string.please_enter_name)
                hasError = true
                invalidView = txtName
            } else if (txtAddress.text.toString().trim() == "") {
                txtAddress.error = getString(R.string.please_enter_address)
                hasError = true
                invalidView = txtAddress
            }

            if (hasError) {
                invalidView!!.requestFocus()
                return@setOnClickListener
            }

            val name = txtName.text.toString().trim()
            val address = txtAddress.text.toString().trim()
            val relation = spRelation.selectedItem.toString()
            val newNominee = Nominee(name, address, relation)

            // Both paths change the list the adapter holds; the adapter is fetched from lvNominee,
            // where onCreate installed it, so the cast matches.
            if (position < 0) {
                nominees.add(newNominee)
            } else {
                nominees[position] = newNominee
            }
            val adapter = findViewById<ListView>(R.id.lvNominee).adapter as NomineeAdapter
            adapter.notifyDataSetChanged()
            dialog.dismiss()
        }
    }

    /**
     * Plays the slide-right animation after the normal back handling closes the screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_account_opening)

        supportActionBar?.setTitle(R.string.new_account_opening)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Hidden at start; the rbSingle listener below shows it once single is unchecked.
        findViewById<View>(R.id.jointAcLayout).visibility = View.GONE

        val fabAdd = findViewById<MovableFloatingActionButton>(R.id.fabAdd)
        val fabLayoutParams = fabAdd.layoutParams as CoordinatorLayout.LayoutParams
        fabAdd.setCoordinatorLayout(fabLayoutParams)

        // setup must run before addTab because the TabHost is found in the layout rather than
        // hosted by a TabActivity.
        tabHost = findViewById<TabHost>(R.id.tabHost)
        tabHost.setup()
        var tabSpec: TabHost.TabSpec = tabHost.newTabSpec(
            resources.getString(R.string.member_info)
        )
        tabSpec.setContent(R.id.tab1)
        tabSpec.setIndicator(resources.getString(R.string.member_info))
        tabHost.addTab(tabSpec)
        tabSpec = tabHost.newTabSpec(
            resources.getString(R.string.nominee)
        )
        tabSpec.setContent(R.id.tab2)
        tabSpec.setIndicator(resources.getString(R.string.nominee))
        tabHost.addTab(tabSpec)

        nominees = ArrayList()
        val adapter =
            NomineeAdapter(this, R.layout.list_item_nominee, nominees)
        findViewById<ListView>(R.id.lvNominee).adapter = adapter
        // Passes an all-empty nominee so the dialog opens blank and, with position -1, appends.
        fabAdd.setOnClickListener {
            showNomineeDialog(-1, Nominee("", "", ""))
        }
        // Only the branch ID is sent; the reply fills spSchemes in the REQUEST_SCHEMES branch of
        // onResult.
        val params = HashMap<String, String>()
        params["branch_id"] =
            AppUtils.encrypt(AppUtils.getBranchId(this).toString())

        ServerRequestTask(
            this,
            AppConstants.GET_SCHEMES,
            params,
            replyAs(REQUEST_SCHEMES)
        ).execute()

        // Any edit to the member ID discards the earlier lookup: the name is cleared, the hidden
        // ID goes back to "0" and the guardian spinner is emptied. This stops a changed ID being
        // submitted with another member's data.
        findViewById<EditText>(R.id.txtMemberID)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable) {
                    findViewById<EditText>(R.id.txtMemberName).setText("")
                    findViewById<TextView>(R.id.tvMemberID).text = "0"

                    val adapter: ArrayAdapter<*> = ArrayAdapter<Any?>(
                        this@NewAccountOpening,
                        R.layout.spinner_row,
                        R.id.txt,
                        ArrayList<Any?>()
                    )
                    val spGuardian = findViewById<Spinner>(R.id.spGuardian)
                    spGuardian.adapter = adapter
                }
            })

        // Same reset for the joint member; there is no guardian spinner on this side.
        findViewById<EditText>(R.id.txtJointAcMemberID)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable) {
                    findViewById<EditText>(R.id.txtJointAcMemberName).setText("")
                    findViewById<TextView>(R.id.tvJointAcMemberID).text = "0"
                }
            })

        // Becoming visible also clears all joint fields, so each switch to joint starts from an
        // empty, unresolved joint member.
        findViewById<RadioButton>(R.id.rbSingle).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                findViewById<View>(R.id.jointAcLayout).visibility = View.GONE
            } else {
                findViewById<View>(R.id.jointAcLayout).visibility = View.VISIBLE
                findViewById<EditText>(R.id.txtJointAcMemberID).setText("")
                findViewById<EditText>(R.id.txtJointAcMemberName).setText("")
                findViewById<TextView>(R.id.tvJointAcMemberID).text = "0"
            }
        }
    }

    /**
     * A blank or whitespace-only joint ID sends nothing. Otherwise the trimmed ID goes to the same
     * GET_MEMBER endpoint as the main search, and the reply is tagged as a joint search.
     */
    fun onJointAcSearchClick(view: View) {
        if (findViewById<EditText>(R.id.txtJointAcMemberID).text.toString().trim() != "") {
            val params = HashMap<String, String>()
            params["membership_id"] = AppUtils.encrypt(
                findViewById<EditText>(R.id.txtJointAcMemberID).text.toString().trim()
            )

            ServerRequestTask(
                this,
                AppConstants.GET_MEMBER,
                params,
                replyAs(REQUEST_JOINT_SEARCH)
            ).execute()
        }
    }

    /**
     * Like onJointAcSearchClick, but the reply is tagged as a member search, so onResult fills the
     * main member fields and the guardian spinner.
     */
    fun onSearchClick(view: View) {
        if (findViewById<EditText>(R.id.txtMemberID).text.toString().trim() != "") {
            val params = HashMap<String, String>()
            params["membership_id"] = AppUtils.encrypt(
                findViewById<EditText>(R.id.txtMemberID).text.toString().trim()
            )

            ServerRequestTask(
                this,
                AppConstants.GET_MEMBER,
                params,
                replyAs(REQUEST_MEMBER_SEARCH)
            ).execute()
        }
    }

    /**
     * Sets the error on the field and focuses it; msg is a string resource ID, not text.
     */
    private fun showError(editTextId: Int, msg: Int) {
        val editText = findViewById<EditText>(editTextId)
        editText.error = resources.getString(msg)
        editText.requestFocus()
    }

    /**
     * Validates the form before submission
     * @param depositAmount The daily deposit amount
     * @return true if validation passes, false otherwise
     */
    private fun validateSubmit(depositAmount: BigDecimal): Boolean {
        // "0" is the value the text watchers and failed searches write, so both it and blank mean
        // no member was found by search.
        if (findViewById<TextView>(R.id.tvMemberID).text.toString().trim() == "" ||
            findViewById<TextView>(R.id.tvMemberID).text.toString().trim() == "0") {
            tabHost.currentTab = DEFAULT_POSITION
            showError(R.id.txtMemberID, R.string.please_enter_member)
            return false
        }

        // selectedItemPosition is -1 when the spinner has no entries, for example if the schemes
        // reply has not arrived or could not be parsed; a dialog is used because a spinner cannot
        // show an EditText error.
        if (findViewById<Spinner>(R.id.spSchemes).selectedItemPosition < DEFAULT_POSITION) {
            tabHost.currentTab = DEFAULT_POSITION
            val msg = getString(R.string.please_select_scheme)
            val dialogBuilder = AlertDialog.Builder(this)
            dialogBuilder.setMessage(msg)
            dialogBuilder.setPositiveButton(
                R.string.ok
            ) { dialog: DialogInterface, which: Int -> dialog.dismiss() }
            dialogBuilder.setCancelable(false)
            dialogBuilder.show()
            return false
        }

        // compareTo ignores scale, so "0", "0.00" and unparseable text (already turned into ZERO
        // by onSubmitClick) all fail here. Negative amounts are not caught by this check.
        if (depositAmount.compareTo(BigDecimal.ZERO) == 0) {
            tabHost.currentTab = DEFAULT_POSITION
            showError(R.id.txtDailyDepositAmount, R.string.please_enter_daily_deposit_amount)
            return false
        }

        // The joint member must be resolved only when joint is chosen; for single accounts the
        // joint ID view is ignored.
        if (findViewById<RadioButton>(R.id.rbJoint).isChecked) {
            if (findViewById<TextView>(R.id.tvJointAcMemberID).text.toString().trim() == "" ||
                findViewById<TextView>(R.id.tvJointAcMemberID).text.toString().trim() == "0") {
                tabHost.currentTab = DEFAULT_POSITION
                showError(R.id.txtJointAcMemberID, R.string.please_enter_joint_account_member)
                return false
            }
        }

        return true
    }

    fun onSubmitClick(view: View) {
        // Text that BigDecimal cannot parse, such as "" or "12a", becomes ZERO, so validateSubmit
        // reports it as a missing amount instead of throwing.
        val decimalAmount = try {
            val depositAmount = findViewById<EditText>(R.id.txtDailyDepositAmount)
            BigDecimal(depositAmount.text.toString().trim())
        } catch (e: Exception) {
            BigDecimal.ZERO
        }

        if (!validateSubmit(decimalAmount)) {
            return
        }

        val btnSubmit = findViewById<Button>(R.id.btnSubmit)
        // Hidden until onResult runs, which keeps the same form from being submitted twice while
        // the save request is pending.
        btnSubmit.visibility = View.GONE
        val params = HashMap<String, String>()

        // Member information
        var memberId = findViewById<TextView>(R.id.tvMemberID).text.toString().trim()
        params["member_id"] = AppUtils.encrypt(memberId)
        params["branch_id"] = AppUtils.encrypt(AppUtils.getBranchId(this).toString())
        // memberId is reused to hold the guardian's ID. It is the selected Guardian's guardianId,
        // or "" when the guardian spinner is empty (position -1).
        memberId = if (findViewById<Spinner>(R.id.spGuardian).selectedItemPosition >=
            DEFAULT_POSITION) (findViewById<Spinner>(R.id.spGuardian).selectedItem as Guardian).guardianId else ""
        params["minor_id"] = AppUtils.encrypt(memberId)
        params["scheme_id"] = AppUtils.encrypt(
            (findViewById<Spinner>(R.id.spSchemes).selectedItem as Scheme).schemeId
        )
        params["deposit_amount"] = AppUtils.encrypt(findViewById<EditText>(R.id.txtDailyDepositAmount)
            .getText().toString().trim())
        // Sends "Yes" when the box is checked and an empty string otherwise, not "No".
        params["account_open_with_less_amount"] = AppUtils.encrypt(
            if (findViewById<CheckBox>(R.id.cbOpenDD).isChecked) "Yes" else ""
        )
        params["agent_id"] = AppUtils.encrypt(AppUtils.getAgentId(this).toString())

        // Account details
        val rgTDSDeduction = findViewById<RadioGroup>(R.id.rgTDSDeduction)
        // Any state other than rbYes checked, including nothing checked, is sent as "No".
        params["tds_deduction"] = AppUtils.encrypt(
            if (rgTDSDeduction.checkedRadioButtonId == R.id.rbYes) "Yes" else "No"
        )

        val rgAcType = findViewById<RadioGroup>(R.id.rgAccountType)
        // joint_ac_member_id is added only on the joint branch, so single-account requests carry
        // no such key at all.
        val acType = if (rgAcType.checkedRadioButtonId == R.id.rbSingle) {
            "Single"
        } else {
            params["joint_ac_member_id"] = AppUtils.encrypt(
                findViewById<TextView>(R.id.tvJointAcMemberID).text.toString().trim()
            )
            "Joint"
        }
        params["account_type"] = AppUtils.encrypt(acType)

        // Current date as opening date, in ASCII digits whatever the device's locale
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        params["opening_date"] = AppUtils.encrypt(dateFormat.format(Date()))

        // Nominee details
        val nominees = JSONArray()
        try {
            // Reads entries back through the ListView, which returns the adapter's items, so this
            // walks the same nominees list. The payload looks like
            // {"nominee":[{"name":..,"address":..,"relation":..}]}; with no nominees it is
            // {"nominee":[]}.
            for (i in 0..<findViewById<ListView>(R.id.lvNominee).count) {
                val nominee = findViewById<ListView>(R.id.lvNominee)
                    .getItemAtPosition(i) as Nominee
                val nomineeObj = JSONObject()
                nomineeObj.put("name", nominee.name)
                nomineeObj.put("address", nominee.address)
                nomineeObj.put("relation", nominee.relation)
                nominees.put(nomineeObj)
            }
            val allNominees = JSONObject()
            allNominees.put("nominee", nominees)
            params["nominees"] = AppUtils.encrypt(allNominees.toString())
        } catch (e: Exception) {
            e.printStackTrace()
            // If building the JSON throws, the request still goes out with an encrypted empty
            // string for nominees.
            params["nominees"] = AppUtils.encrypt("")
        }

        // A separate Yes/No flag derived from the row count; zero rows gives "No" alongside the
        // empty nominee array.
        params["nominee"] = AppUtils.encrypt(
            if (findViewById<ListView>(R.id.lvNominee).count > 0) "Yes" else "No"
        )

        ServerRequestTask(
            this,
            AppConstants.SAVE_NEW_ACCOUNT,
            params,
            replyAs(REQUEST_OPEN_ACCOUNT)
        ).execute()
    }

    /** Hands a reply to onResult as the reply to the given kind of request. */
    private fun replyAs(type: Int) = ServerResponseListener { result, isError ->
        requestType = type
        onResult(result, isError)
    }

    /**
     * onResult serves all four request kinds and picks the branch from requestType alone, which
     * replyAs sets to the kind of request that the reply answers. The submit button is shown again
     * after every response, including errors, which undoes the hiding done in onSubmitClick.
     */
    override fun onResult(result: String, isError: Boolean) {
        // Shown before the error check, so an error reply also brings the button back; when
        // isError is true nothing else happens.
        val btnSubmit = findViewById<Button>(R.id.btnSubmit)
        btnSubmit.visibility = View.VISIBLE
        if (!isError) {
            if (requestType == REQUEST_SCHEMES) {
                try {
                    val schemes: MutableList<Scheme> =
                        ArrayList()
                    // Expects a JSON array of objects with dd_id and scheme_name. If parsing
                    // fails, the stack trace is printed and the spinner keeps its previous
                    // adapter.
                    val jsonSchemes = JSONArray(result)
                    val n = jsonSchemes.length()
                    for (i in 0..<n) {
                        val scheme = jsonSchemes.getJSONObject(i)
                        val schemeId = scheme.getString("dd_id")
                        val schemeName = scheme.getString("scheme_name")
                        schemes.add(Scheme(schemeId, schemeName))
                    }
                    val adapter =
                        ArrayAdapter<Scheme>(this, R.layout.spinner_row, R.id.txt, schemes)
                    findViewById<Spinner>(R.id.spSchemes).adapter = adapter
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (requestType == REQUEST_MEMBER_SEARCH) {
                try {
                    val jsonArray = JSONArray(result)
                    // Only the first match is used. An empty array is treated as "not found" and
                    // handled by the else branch.
                    if (jsonArray.length() > DEFAULT_POSITION) {
                        val member = jsonArray.getJSONObject(DEFAULT_POSITION)
                        val memberId = member.getString("id")
                        val membershipId = member.getString("member_id")
                        val firstName = member.getString("member_first_name")
                        val middleName = member.getString("member_middle_name")
                        val lastName = member.getString("member_last_name")
                        // Joins the three parts with single spaces, so an empty middle name leaves
                        // two spaces between first and last name.
                        val name = "$firstName $middleName $lastName"
                        val guardianName = member.getString("guardian")
                        val guardianId = member.getString("g_id")
                        findViewById<TextView>(R.id.tvMemberID).text = memberId
                        findViewById<EditText>(R.id.txtMemberName).setText(name)

                        // org.json returns the text "null" from getString for a JSON null, so this
                        // compares against that string. When either is null, the guardian spinner
                        // is left as it was.
                        if (guardianId != "null" && guardianName != "null") {
                            val guardians: MutableList<Guardian> =
                                ArrayList()
                            guardians.add(Guardian(guardianId, guardianName))
                            val adapter =
                                ArrayAdapter<Guardian>(
                                    this, R.layout.spinner_row,
                                    R.id.txt, guardians
                                )
                            findViewById<Spinner>(R.id.spGuardian).adapter = adapter
                        }
                    } else {
                        // Clearing txtMemberID also fires its TextWatcher, which repeats the name,
                        // ID and guardian reset done here.
                        findViewById<EditText>(R.id.txtMemberID).setText("")
                        findViewById<EditText>(R.id.txtMemberName).setText("")
                        findViewById<TextView>(R.id.tvMemberID).text = "0"

                        val adapter: ArrayAdapter<*> =
                            ArrayAdapter<Any?>(
                                this, R.layout.spinner_row,
                                R.id.txt, ArrayList<Any?>()
                            )
                        findViewById<Spinner>(R.id.spGuardian).adapter = adapter
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (requestType == REQUEST_JOINT_SEARCH) {
                try {
                    val jsonArray = JSONArray(result)
                    // Same lookup as the member search, but it fills only the joint name and
                    // hidden joint ID; guardian data from the reply is read but not used.
                    if (jsonArray.length() > DEFAULT_POSITION) {
                        val member = jsonArray.getJSONObject(DEFAULT_POSITION)
                        val memberId = member.getString("id")
                        val membershipId = member.getString("member_id")
                        val firstName = member.getString("member_first_name")
                        val middleName = member.getString("member_middle_name")
                        val lastName = member.getString("member_last_name")
                        val name = "$firstName $middleName $lastName"
                        val guardianName = member.getString("guardian")
                        val guardianId = member.getString("g_id")
                        findViewById<TextView>(R.id.tvJointAcMemberID).text = memberId
                        findViewById<EditText>(R.id.txtJointAcMemberName).setText(name)
                    } else {
                        findViewById<EditText>(R.id.txtJointAcMemberID).setText("")
                        findViewById<EditText>(R.id.txtJointAcMemberName).setText("")
                        findViewById<TextView>(R.id.tvJointAcMemberID).text = "0"
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (requestType == REQUEST_OPEN_ACCOUNT) {
                // The reply is plain text: "1" shows a success dialog whose OK finishes the
                // activity, "2" is replaced by the failed_to_open_account string, and any other
                // text is shown as it stands.
                if (result == "1") {
                    val dialogBuilder = AlertDialog.Builder(this)
                    dialogBuilder.setMessage(R.string.account_opened_successfully)
                    dialogBuilder.setPositiveButton(
                        R.string.ok
                    ) { dialog: DialogInterface?, which: Int -> finish() }
                    dialogBuilder.setCancelable(false)
                    dialogBuilder.show()
                } else {
                    var msg = result
                    if (result == "2") {
                        msg = getString(R.string.failed_to_open_account)
                    }
                    val dialogBuilder = AlertDialog.Builder(this)
                    dialogBuilder.setMessage(msg)
                    dialogBuilder.setPositiveButton(
                        R.string.ok
                    ) { dialog: DialogInterface, which: Int -> dialog.dismiss() }
                    dialogBuilder.setCancelable(false)
                    dialogBuilder.show()
                }
            }
        }
    }

    /**
     * Routes the toolbar up arrow through onBackPressed so it gets the same slide animation as the
     * back button.
     */
    public override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every return to the foreground, passing the activity as both arguments.
        AppUtils.checkInternetConnection(this, this)
    }
}
