/*
 * Runs a two-step account-opening enquiry screen: a personal-details section is shown first, and
 * an address section replaces it only after the mobile number passes OTP verification. The flow
 * goes like this. onCreate fetches the branch list for the branch spinner. onSubmitClick checks
 * name, email and mobile and starts the OTP check. onResult(otp) opens the verification screen.
 * onActivityResult swaps the layouts. onSubmitAddressClick checks every field and posts the
 * encrypted enquiry. Both server calls report back through the same onResult callback, so the
 * serverRequest field must be set before each call so the response reaches the right branch.
 */
package com.fennotro.bank.dailycollection.activity

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.util.Patterns
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.collection.account.AppConstants
import app.collection.account.AppUtils
import app.collection.account.ResultListener
import app.collection.account.ServerRequestTask
import app.collection.account.ServerResponseListener
import app.collection.account.UserMobileChecker
import com.fennotro.rokdeshwari_nidhi.dailycollection.R
import org.json.JSONArray
import org.json.JSONObject
import java.util.regex.Pattern

class Registration : AppCompatActivity(), ResultListener, ServerResponseListener {

    /**
     * Tags stored in serverRequest to tell which server call a response belongs to; any other
     * value, such as the initial 0, makes onResult do nothing.
     */
    private val submitRequest = 1
    private val branchListRequest = 2

    // Tells which request the next server response belongs to
    private var serverRequest = 0

    /**
     * Handles the action-bar up arrow the same way as the system back button, then returns
     * whatever the superclass reports.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    /**
     * Shows only the personal-details section at start and fires the branch-list request at once,
     * so the branch spinner stays empty until that response arrives.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration)

        supportActionBar?.setTitle(R.string.new_account_open)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        val personalDetailsLayout = findViewById<LinearLayout>(R.id.personalDetailsLayout)
        personalDetailsLayout.visibility = View.VISIBLE

        val addressLayout = findViewById<LinearLayout>(R.id.addressLayout)
        addressLayout.visibility = View.GONE

        // Assigning filters replaces the whole array, so any input filters declared in the layout
        // for these fields are dropped and only upper-casing remains.
        val firstName = findViewById<EditText>(R.id.txtFirstName)
        firstName.filters = arrayOf(InputFilter.AllCaps())

        val lastName = findViewById<EditText>(R.id.txtLastName)
        lastName.filters = arrayOf(InputFilter.AllCaps())

        val address = findViewById<EditText>(R.id.txtAddress)
        address.filters = arrayOf(InputFilter.AllCaps())

        val village = findViewById<EditText>(R.id.txtVillage)
        village.filters = arrayOf(InputFilter.AllCaps())

        val taluka = findViewById<EditText>(R.id.txtTaluka)
        taluka.filters = arrayOf(InputFilter.AllCaps())

        val district = findViewById<EditText>(R.id.txtDistrict)
        district.filters = arrayOf(InputFilter.AllCaps())

        val state = findViewById<EditText>(R.id.txtState)
        state.filters = arrayOf(InputFilter.AllCaps())

        val country = findViewById<EditText>(R.id.txtCountry)
        country.filters = arrayOf(InputFilter.AllCaps())

        // The branch-list call sends no parameters; serverRequest is set before execute so the
        // response is parsed as branches.
        val endpoint = AppConstants.BRANCH_LIST_ENDPOINT
        val params: HashMap<String, String> = HashMap()
        serverRequest = branchListRequest
        val requestTask = ServerRequestTask(this, endpoint, params, this)
        requestTask.execute()

    }

    /**
     * Final submit from the address section: each check stops at the first empty or invalid field,
     * shows the error on it and focuses it, so the user fixes one field at a time in screen order.
     */
    fun onSubmitAddressClick(view: View) {
        val firstName = findViewById<EditText>(R.id.txtFirstName)
        val fname = firstName.text
        if (fname.toString().trim() == "") {
            firstName.error = resources.getString(R.string.please_enter_first_name)
            firstName.requestFocus()
            return
        }

        val lastName = findViewById<EditText>(R.id.txtLastName)
        val lname = lastName.text
        if (lname.toString().trim() == "") {
            lastName.error = resources.getString(R.string.please_enter_last_name)
            lastName.requestFocus()
            return
        }

        val address = findViewById<EditText>(R.id.txtAddress)
        val add = address.text
        if (add.toString().trim() == "") {
            address.error = resources.getString(R.string.please_enter_address)
            address.requestFocus()
            return
        }

        val village = findViewById<EditText>(R.id.txtVillage)
        val vill = village.text
        if (vill.toString().trim() == "") {
            village.error = resources.getString(R.string.please_enter_village)
            village.requestFocus()
            return
        }

        val dist = findViewById<EditText>(R.id.txtDistrict)
        val district = dist.text
        if (district.toString().trim() == "") {
            dist.error = resources.getString(R.string.please_enter_district)
            dist.requestFocus()
            return
        }

        val stat = findViewById<EditText>(R.id.txtState)
        val state = stat.text
        if (state.toString().trim() == "") {
            stat.error = resources.getString(R.string.please_enter_state)
            stat.requestFocus()
            return
        }

        val coun = findViewById<EditText>(R.id.txtCountry)
        val country = coun.text
        if (country.toString().trim() == "") {
            coun.error = resources.getString(R.string.please_enter_country)
            coun.requestFocus()
            return
        }

        // Taluka is not checked, so it may be sent empty; pincode must be non-empty and exactly
        // six characters after trimming.
        val code = findViewById<EditText>(R.id.txtPincode)
        val pinCode = code.text
        if (pinCode.toString().trim() == "") {
            code.error = resources.getString(R.string.please_enter_pincode)
            code.requestFocus()
            return
        } else {
            val len = pinCode.toString().trim().length
            // Only the length is tested here, so for example " 4112 " trims to 4112, has length 4
            // and is rejected, while any six characters pass.
            if (pinCode.toString().trim() != "" && len != 6) {
                code.error = resources.getString(R.string.please_enter_valid_pincode)
                code.requestFocus()
                return
            }
        }

        val email = findViewById<EditText>(R.id.txtEmailID)
        val emailAddress = email.text
        if (emailAddress.toString().trim() == "") {
            email.error = resources.getString(R.string.please_enter_email_id)
            email.requestFocus()
            return
        } else {
            if (emailAddress.toString().trim() != "") {
                val UserEmailAddress = email.text.toString().trim()
                // Uses Android's built-in email pattern on the trimmed text, so leading or
                // trailing spaces alone do not fail the check.
                val EMAIL_ADDRESS: Pattern = Patterns.EMAIL_ADDRESS
                if (!EMAIL_ADDRESS.matcher(UserEmailAddress).matches()) {
                    email.error = resources.getString(R.string.please_enter_valid_email_id)
                    email.requestFocus()
                    return
                }
            }
        }

        val mobile = findViewById<EditText>(R.id.txtMobileNumber)
        val mobileNumber = mobile.text
        if (mobileNumber.toString().trim() == "") {
            mobile.error = resources.getString(R.string.please_enter_mobile_number)
            mobile.requestFocus()
            return
        } else {
            val len = mobileNumber.toString().trim().length
            // Only length is tested: the trimmed number must be exactly ten characters long.
            if (mobileNumber.toString().trim() != "" && len != 10) {
                mobile.error = resources.getString(R.string.please_enter_valid_mobile_number)
                mobile.requestFocus()
                return
            }
        }

        // A spinner with no items reports position -1, which happens when the branch list has not
        // loaded or failed to parse; a dialog is shown in place of a field error.
        val spBranch = findViewById<Spinner>(R.id.spBranch)
        if (spBranch.selectedItemPosition < 0) {
            val message = resources.getString(R.string.please_select_nearest_branch)
            val msg = AlertDialog.Builder(this)
            msg.setMessage(message)
            msg.setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
            msg.setCancelable(false)
            msg.create().show()
            return
        }

        // Every value is trimmed and passed through AppUtils.encrypt before sending; the server
        // gets the keys below as written.
        val params: HashMap<String, String> = HashMap()
        params["first_name"] = AppUtils.encrypt(firstName.text.toString().trim())
        params["last_name"] = AppUtils.encrypt(lastName.text.toString().trim())
        params["email"] = AppUtils.encrypt(email.text.toString().trim())
        params["mobile_number"] = AppUtils.encrypt(mobile.text.toString().trim())
        params["address"] = AppUtils.encrypt(address.text.toString().trim())
        params["village"] = AppUtils.encrypt(village.text.toString().trim())

        val taluka = findViewById<EditText>(R.id.txtTaluka)
        params["taluka"] = AppUtils.encrypt(taluka.text.toString().trim())
        params["district"] = AppUtils.encrypt(dist.text.toString().trim())
        params["state"] = AppUtils.encrypt(stat.text.toString().trim())
        params["country"] = AppUtils.encrypt(coun.text.toString().trim())
        params["pincode"] = AppUtils.encrypt(pinCode.toString().trim())

        // The cast holds because the branch adapter built in onResult only ever holds Branch
        // items; the branch's id is sent, not the name shown.
        val selectedBranch = spBranch.selectedItem as Branch
        val branchId = selectedBranch.branch_id
        params["branch_id"] = AppUtils.encrypt(branchId)

        // The string form of whatever item is selected in the purpose spinner is sent as the
        // purpose.
        val spPurpose = findViewById<Spinner>(R.id.spPurpose)
        val purpose = spPurpose.selectedItem.toString()
        params["purpose"] = AppUtils.encrypt(purpose)

        // serverRequest is switched to the submit tag just before sending so the reply is read as
        // a success or failure code, not as a branch list.
        val endpoint = AppConstants.ENQUIRY_ENDPOINT
        serverRequest = submitRequest
        val requestTask = ServerRequestTask(this, endpoint, params, this)
        requestTask.execute()

    }

    /**
     * First-step button: checks only name, email and mobile with the same rules as the final
     * submit, then starts OTP verification for the mobile number.
     */
    fun onSubmitClick(view: View) {
        val firstName = findViewById<EditText>(R.id.txtFirstName)
        val fname = firstName.text
        if (fname.toString().trim() == "") {
            firstName.error = resources.getString(R.string.please_enter_first_name)
            firstName.requestFocus()
            return
        }

        val lastName = findViewById<EditText>(R.id.txtLastName)
        val lname = lastName.text
        if (lname.toString().trim() == "") {
            lastName.error = resources.getString(R.string.please_enter_last_name)
            lastName.requestFocus()
            return
        }

        val email = findViewById<EditText>(R.id.txtEmailID)
        val emailAddress = email.text
        if (emailAddress.toString().trim() == "") {
            email.error = resources.getString(R.string.please_enter_email_id)
            email.requestFocus()
            return
        } else {
            if (emailAddress.toString().trim() != "") {
                val UserEmailAddress = email.text.toString().trim()
                val EMAIL_ADDRESS: Pattern = Patterns.EMAIL_ADDRESS
                if (!EMAIL_ADDRESS.matcher(UserEmailAddress).matches()) {
                    email.error = resources.getString(R.string.please_enter_valid_email_id)
                    email.requestFocus()
                    return
                }
            }
        }

        val mobile = findViewById<EditText>(R.id.txtMobileNumber)
        val mobileNumber = mobile.text
        if (mobileNumber.toString().trim() == "") {
            mobile.error = resources.getString(R.string.please_enter_mobile_number)
            mobile.requestFocus()
            return
        } else {
            val len = mobileNumber.toString().trim().length
            if (mobileNumber.toString().trim() != "" && len != 10) {
                mobile.error = resources.getString(R.string.please_enter_valid_mobile_number)
                mobile.requestFocus()
                return
            }
        }

        val phoneNumber = mobile.text.toString().trim()
        val endpoint: String = AppConstants.OTP_ENDPOINT
        // UserMobileChecker gets this activity both as its context and as the listener; when it
        // succeeds it calls back onResult(otp).
        val userMobileChecker = UserMobileChecker(phoneNumber, this, this, endpoint)
        userMobileChecker.requestVerification()
    }

    /**
     * Handles every ServerRequestTask reply; failed replies are ignored with no message, and the
     * tag in serverRequest chooses how the text is read.
     */
    override fun onResult(response: String, failed: Boolean) {
        if (!failed) {
            if (serverRequest == submitRequest) {
                // The enquiry endpoint is expected to reply with the plain text 1 or 0; any other
                // reply shows nothing.
                if (response == 1.toString()) {
                    val msg = AlertDialog.Builder(this)
                    msg.setMessage(R.string.enquiry_submitted_successfully)
                    // Closing this dialog sets RESULT_OK and finishes, so the activity that
                    // started this screen learns the enquiry was accepted.
                    msg.setPositiveButton(R.string.ok) { dialog, which ->
                        setResult(RESULT_OK)
                        finish()
                    }
                    msg.setCancelable(false)
                    msg.create().show()
                } else if (response == 0.toString()) {
                    val message = resources.getString(R.string.enquiry_submit_failed)
                    val msg = AlertDialog.Builder(this)
                    msg.setMessage(message)
                    msg.setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
                    msg.setCancelable(false)
                    msg.create().show()
                }
            } else if (serverRequest == branchListRequest) {
                try {
                    val branches = ArrayList<Branch>()
                    // Expects a JSON array of objects with id, branche_name and branch_code keys;
                    // a missing key or non-array text throws and drops to the catch.
                    val jsonArray = JSONArray(response)
                    val len = jsonArray.length()
                    for (i in 0 until len) {
                        val jsonObject: JSONObject = jsonArray.getJSONObject(i)
                        val branchId = jsonObject.getString("id")
                        val branchName = jsonObject.getString("branche_name")
                        val branchCode = jsonObject.getString("branch_code")
                        val branch = Branch(branchId, branchName, branchCode)
                        branches.add(branch)
                    }
                    // Spinner rows show Branch.toString, which is the branch name; the layout's
                    // txt view holds each row's text.
                    val adapter = ArrayAdapter(this, R.layout.spinner_row, R.id.txt, branches)
                    val spBranch = findViewById<Spinner>(R.id.spBranch)
                    spBranch.adapter = adapter
                } catch (exception: Exception) {
                    // On a parse error the exception is only printed and the spinner keeps no
                    // adapter, so the final submit later stops at the branch check.
                    exception.printStackTrace()
                }
            }
        }
    }

    /**
     * Called by UserMobileChecker with the OTP; the OTP, the fixed request code 113 and the
     * trimmed mobile number are passed to the verification screen.
     */
    override fun onResult(otp: String) {
        val intent = Intent(this, VerifyEnquiryOTP::class.java)
        intent.putExtra("OTP", otp)
        intent.putExtra("RequestCode", 113)
        val mobileNumber = findViewById<EditText>(R.id.txtMobileNumber).text.toString()
        intent.putExtra("MobileNumber", mobileNumber.trim())
        // The request code 1000 sent here is the one onActivityResult checks for.
        startActivityForResult(intent, 1000)
    }

    /**
     * Moves to the address step only when the verification screen returns RESULT_OK with an int
     * extra response equal to 1234; any other outcome, including a missing extra (read as 0),
     * leaves the personal-details step on screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
            val verificationResponse = data.getIntExtra("response", 0)
            if (verificationResponse == 1234) {
                val personalDetailsLayout = findViewById<LinearLayout>(R.id.personalDetailsLayout)
                personalDetailsLayout.visibility = View.GONE

                val addressLayout = findViewById<LinearLayout>(R.id.addressLayout)
                addressLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Checks connectivity every time the screen comes to the front, including on return from the
     * verification screen.
     */
    override fun onResume() {
        super.onResume()
        AppUtils.checkInternetConnection(this, this)
    }

    /**
     * Holds one branch from the branch-list reply; toString returns only the name because
     * ArrayAdapter uses it as the row text.
     */
    data class Branch(val branch_id: String, val branch_name: String, val branch_code: String) {
        override fun toString(): String {
            return branch_name
        }
    }

}
