/*
 * Shows, for one date, which members had money collected and how much, filtered by a spinner into
 * all, remaining or collected. The shown date is sent with the agent id to the server, with this
 * activity as the listener. onResult rebuilds memberList from the JSON array and reapplies the
 * spinner's current filter. filterMembers picks a subset of memberList, and bindAdapter puts a new
 * ReportAdapter over that subset on the ListView. Picking a date only changes the text field; a
 * new request is sent only from onCreate and onSearchClick.
 */
package com.fennotro.bank.dailycollection.activity.home_menu.reports

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.collection.account.AppConstants
import app.collection.account.AppUtils
import app.collection.account.CollectionMember
import app.collection.account.ServerRequestTask
import app.collection.account.ServerResponseListener
import com.fennotro.rokdeshwari_nidhi.dailycollection.R
import java.math.BigDecimal
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONArray

class MemberWiseCollectionReport : AppCompatActivity(), ServerResponseListener {

    /**
     * Holds the last parsed response, unfiltered. onResult swaps in a new list rather than
     * clearing this one, so an adapter bound earlier keeps the old list until it is rebound.
     */
    var memberList = ArrayList<CollectionMember>()

    companion object {

        // Spinner positions of the collection filter
        private const val FILTER_ALL = 0
        private const val FILTER_REMAINING = 1
        private const val FILTER_COLLECTED = 2
    }

    /**
     * Rows are read from the list passed in, which is the list filterMembers chose, so positions
     * refer to the filtered subset.
     */
    inner class ReportAdapter(context: Context, resource: Int, objects: ArrayList<CollectionMember>) :
        ArrayAdapter<CollectionMember>(context, resource, objects) {

        private var context: Context
        private var layoutResID: Int
        private var list: ArrayList<CollectionMember>

        init {
            this.context = context
            this.layoutResID = resource
            this.list = objects
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A new row is inflated on every call and convertView is not reused, so no view state
            // carries over from another row.
            val rowView = LayoutInflater.from(context).inflate(layoutResID, null)
            val memberName = rowView.findViewById<TextView>(R.id.tvMemberName)
            val memberID = rowView.findViewById<TextView>(R.id.tvMemberID)
            val accountNumber = rowView.findViewById<TextView>(R.id.tvAccountNumber)
            val amountCollected = rowView.findViewById<TextView>(R.id.tvAmountCollected)
            val divider = rowView.findViewById<View>(R.id.divider)
            val collectionBox = rowView.findViewById<LinearLayout>(R.id.llCollected)
            val pending = rowView.findViewById<TextView>(R.id.tvPending)
            memberName.text = list[position].memberName
            memberID.text = list[position].memberId
            accountNumber.text = list[position].accountNumber
            amountCollected.text = list[position].collectedAmount.toPlainString()
            // Even positions get color_1 and odd ones color_2, e.g. positions 0 and 2 against 1.
            // Positions count within the filtered list, so a member's divider color can change
            // when the filter changes.
            if (position % 2 == 0) {
                divider.setBackgroundColor(resources.getColor(R.color.color_1))
            } else {
                divider.setBackgroundColor(resources.getColor(R.color.color_2))
            }
            // BigDecimal.compareTo returns -1, 0 or 1 and ignores scale, so "0.00" counts as zero.
            // Only positive amounts show the collected box; zero or negative amounts show the
            // pending label.
            if (list[position].collectedAmount.compareTo(BigDecimal.ZERO) == 1) {
                collectionBox.visibility = View.VISIBLE
                pending.visibility = View.GONE
            } else {
                collectionBox.visibility = View.GONE
                pending.visibility = View.VISIBLE
            }
            return rowView
        }
    }

    private fun bindAdapter(memberList: ArrayList<CollectionMember>) {
        val reportAdapter = ReportAdapter(this@MemberWiseCollectionReport, R.layout.list_item_collection_report, memberList)
        val lvCollection = findViewById<ListView>(R.id.lvCollection)
        lvCollection.adapter = reportAdapter
    }

    /**
     * A position other than the three constants matches no branch, and the list is left as it was.
     */
    private fun filterMembers(filter: Int) {
        when (filter) {
            FILTER_ALL -> {
                // Binds memberList itself rather than a copy.
                bindAdapter(memberList)
            }
            FILTER_REMAINING -> {
                val filteredMembers = ArrayList<CollectionMember>()
                for (member in memberList) {
                    // Only amounts equal to zero count as remaining, and FILTER_COLLECTED takes only positive
                    // ones. A negative amount therefore appears only under FILTER_ALL.
                    if (member.collectedAmount.compareTo(BigDecimal.ZERO) == 0) {
                        filteredMembers.add(member)
                    }
                }
                bindAdapter(filteredMembers)
            }
            FILTER_COLLECTED -> {
                val filteredMembers = ArrayList<CollectionMember>()
                for (member in memberList) {
                    // Same test as in getView, so every row under this filter shows the collected
                    // box.
                    if (member.collectedAmount.compareTo(BigDecimal.ZERO) == 1) {
                        filteredMembers.add(member)
                    }
                }
                bindAdapter(filteredMembers)
            }
        }
    }

    private fun fetchCollections() {
        val postData: HashMap<String, String> = HashMap<String, String>()
        postData["agent_id"] = AppUtils.encrypt(AppUtils.getAgentId(this).toString())
        val isoFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        // The field is expected to hold dd-MM-yyyy text as onCreate and onDateClick write it; the
        // parsed date is written back as yyyy-MM-dd, e.g. day 5 of month 3 becomes year-03-05.
        val shownFormat = SimpleDateFormat("dd-MM-yyyy")
        val searchDate = isoFormat.format(shownFormat.parse(findViewById<EditText>(R.id.txtDate).text.toString().trim()))
        postData["date"] = AppUtils.encrypt(searchDate)
        // This activity is passed as the listener, so the response is handled by onResult.
        val task = ServerRequestTask(this, AppConstants.ENDPOINT_GET_COLLECTION_REPORT, postData, this)
        task.execute()
    }

    override fun onResult(result: String, error: Boolean) {
        // On error nothing is changed, and the previous rows stay on screen.
        if (!error) {
            try {
                // If a row fails to parse, the outer catch skips filterMembers. memberList then
                // keeps the rows read so far, but the view is not rebound.
                memberList = ArrayList()
                val rows = JSONArray(result)
                for (i in 0 until rows.length()) {
                    val jsonObject = rows.getJSONObject(i)
                    val memberId = jsonObject.getString("member_id")
                    val memberName = jsonObject.getString("name")
                    val accountNumber = jsonObject.getString("account_no")
                    // The amount is read as a string. Text that BigDecimal cannot parse becomes
                    // zero, so that member shows as pending and is listed under remaining.
                    val amountString = jsonObject.getString("amount")
                    var amount: BigDecimal
                    try {
                        amount = BigDecimal(amountString)
                    } catch (exception: Exception) {
                        amount = BigDecimal.ZERO
                    }
                    // The first and fifth constructor arguments are left as empty strings.
                    val member = CollectionMember("", memberId, memberName, accountNumber, "", amount)
                    memberList.add(member)
                }
                val spinner = findViewById<Spinner>(R.id.spinner)
                // Reusing the spinner's current position keeps the chosen filter after a reload.
                filterMembers(spinner.selectedItemPosition)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    /**
     * Opens the picker at the date in the field. If the field is empty or its text won't parse,
     * selectedDate keeps its default of now, so the picker opens at today.
     */
    fun onDateClick(view: View) {
        val cal = Calendar.getInstance()
        val txtDate = findViewById<EditText>(R.id.txtDate)
        val date = txtDate.text.toString().trim { it <= ' ' }
        if (date != "") {
            val sdf = SimpleDateFormat("dd-MM-yyyy")
            var selectedDate = Date()
            try {
                val date2 = findViewById<EditText>(R.id.txtDate).text.toString().trim { it <= ' ' }
                selectedDate = sdf.parse(date2)
            } catch (ex: ParseException) {
                ex.printStackTrace()
            }
            cal.time = selectedDate
        }
        val year = cal[Calendar.YEAR]
        val month = cal[Calendar.MONTH]
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so it is passed unchanged.
        val day = cal[Calendar.DATE]
        val datePickerDialog = DatePickerDialog(this, object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
                var selectedDate = Date()
                try {
                    val sdf = SimpleDateFormat("dd-MM-yyyy")
                    // The picker's month is zero-based, hence month + 1. The text is not
                    // zero-padded, e.g. "5-3-" plus the year, which the dd-MM-yyyy parser still
                    // reads as day 5 of month 3.
                    selectedDate = sdf.parse(dayOfMonth.toString() + "-" + (month + 1) + "-" + year)
                } catch (ex: ParseException) {
                    ex.printStackTrace()
                }
                // Formatting again pads the text back to dd-MM-yyyy, e.g. "05-03-" plus the year.
                val text = SimpleDateFormat("dd-MM-yyyy").format(selectedDate)
                val txtDate = findViewById<EditText>(R.id.txtDate)
                txtDate.setText(text)
            }
        }, year, month, day)
        // Caps the picker at the current time, so no future date can be chosen.
        datePickerDialog.datePicker.maxDate = System.currentTimeMillis()
        datePickerDialog.show()
    }

    fun onSearchClick(view: View) {
        // Sends a new request for whatever date the text field now holds.
        fetchCollections()
    }

    override fun onSupportNavigateUp(): Boolean {
        // onBackPressed finishes with the slide animation; the superclass result is still
        // returned.
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_wise_collection_report)
        getSupportActionBar()?.setTitle(R.string.collection_report)
        getSupportActionBar()?.setDisplayHomeAsUpEnabled(true)
        getSupportActionBar()?.setDisplayShowHomeEnabled(true)
        // The field is filled with today before fetchCollections runs, so the first request always
        // has a date it can parse.
        findViewById<EditText>(R.id.txtDate).setText(SimpleDateFormat("dd-MM-yyyy").format(Date()))
        findViewById<Spinner>(R.id.spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Changing the filter only rebinds from the data already held; no new request is
                // sent.
                filterMembers(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
        fetchCollections()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, with this activity as both the context and the listener.
        AppUtils.checkInternetConnection(this, this)
    }
}
