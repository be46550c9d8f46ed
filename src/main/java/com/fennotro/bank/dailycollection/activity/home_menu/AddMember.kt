/*
 * Collects a new member's details on a four-tab form, checks them on the device and sends them to
 * the server. onCreate builds the tabs, uppercase input filters and listeners. It also wires the
 * birth-date picker, the "same as above" mirroring of the address into the communication-address
 * fields, and the GPS button. Once the Aadhaar field reaches 12 characters it sends a check
 * request; Submit runs validateForm and then sends the full record, with every value passed
 * through AppUtils.encrypt. Both requests share requestType, which onResult reads to decide how to
 * handle the reply, and the Submit button stays hidden while either request is outstanding.
 */
package com.fennotro.bank.dailycollection.activity.home_menu

import android.Manifest
import android.app.DatePickerDialog
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Patterns
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TabHost
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.collection.account.AppConstants
import app.collection.account.AppUtils
import app.collection.account.LocationService
import app.collection.account.ServerRequestTask
import app.collection.account.ServerResponseListener
import com.fennotro.rokdeshwari_nidhi.dailycollection.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.regex.Pattern

/**
 * Implements ServerResponseListener so that each ServerRequestTask started here can report back
 * through onResult on this same activity instance.
 */
class AddMember : AppCompatActivity(), ServerResponseListener {
    /**
     * Assigned in onCreate. showFieldError and validateForm switch tabs through it, so they must
     * not run before onCreate.
     */
    lateinit var tabHost: TabHost
    /**
     * Holds the mode of the last request sent, either addMemberMode or checkAadhaarMode. The
     * starting value 0 matches neither, so a reply arriving before any request only makes the
     * Submit button visible again.
     */
    var requestType: Int = 0
    /**
     * Created only inside requestLocation, after the location button is pressed and permission is
     * held. Every other use checks isInitialized first.
     */
    lateinit var locationTracker: LocationService

    /**
     * Request code passed to requestPermissions from the location button;
     * onRequestPermissionsResult ignores results carrying any other code.
     */
    val locationRequestCode = 101
    val addMemberMode = 1
    val checkAadhaarMode = 2

    /**
     * Returns the raw, untrimmed text of an EditText; every caller trims it itself.
     */
    private fun fieldText(@IdRes id: Int) = findViewById<EditText>(id).text.toString()

    /**
     * Switches to the given tab index, sets the error text on the field and focuses it. It always
     * returns false so validateForm can return its result directly. The tab index must match the
     * order in which onCreate adds the tabs: 0 personal info, 1 address, 2 KYC, 3 nominee.
     */
    private fun showFieldError(tab: Int, @IdRes id: Int, @StringRes message: Int): Boolean {
        val field = findViewById<EditText>(id)
        tabHost.currentTab = tab
        field.error = getString(message)
        field.requestFocus()
        return false
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, so only one error is shown
     * at a time. Required fields are rejected when blank after trimming. The email, voter ID, PAN
     * and nominee fields are optional and are checked only when non-empty. Returns true only if
     * every check passes.
     */
    private fun validateForm(): Boolean {
        if (fieldText(R.id.txtFirstName).trim().isEmpty()) {
            return showFieldError(0, R.id.txtFirstName, R.string.please_enter_first_name)
        }
        if (fieldText(R.id.txtMiddleName).trim().isEmpty()) {
            return showFieldError(0, R.id.txtMiddleName, R.string.please_enter_middle_name)
        }
        if (fieldText(R.id.txtLastName).trim().isEmpty()) {
            return showFieldError(0, R.id.txtLastName, R.string.please_enter_last_name)
        }
        // The birth-date field is filled only through the date picker, so a missing date is
        // reported in a dialog instead of as a field error. Focus is not moved.
        if (fieldText(R.id.txtBirthDate).trim().isEmpty()) {
            tabHost.currentTab = 0
            AlertDialog.Builder(this)
                .setMessage(getString(R.string.please_enter_birth_date))
                .setPositiveButton(R.string.ok, AppUtils.DismissListener.instance)
                .setCancelable(false)
                .create().show()
            return false
        }
        if (fieldText(R.id.txtMobileNumber).trim().isEmpty()) {
            return showFieldError(0, R.id.txtMobileNumber, R.string.please_enter_mobile_number)
        }
        // Only the trimmed length is compared. For example, "98765 43210" trims to 11 characters
        // and is rejected, while any 10 characters pass this check.
        if (fieldText(R.id.txtMobileNumber).trim().length != 10) {
            return showFieldError(0, R.id.txtMobileNumber, R.string.please_enter_valid_mobile_number)
        }
        val email = fieldText(R.id.txtEmail)
        // The email is optional. A non-empty value must fully match the platform's
        // Patterns.EMAIL_ADDRESS.
        if (email.trim().isNotEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
            return showFieldError(0, R.id.txtEmail, R.string.please_enter_valid_email)
        }
        if (fieldText(R.id.txtAddress).trim().isEmpty()) {
            return showFieldError(1, R.id.txtAddress, R.string.please_enter_address)
        }
        if (fieldText(R.id.txtVillageCity).trim().isEmpty()) {
            return showFieldError(1, R.id.txtVillageCity, R.string.please_enter_village_city)
        }
        if (fieldText(R.id.txtPostOffice).trim().isEmpty()) {
            return showFieldError(1, R.id.txtPostOffice, R.string.please_enter_post_office)
        }
        if (fieldText(R.id.txtTahsilTaluka).trim().isEmpty()) {
            return showFieldError(1, R.id.txtTahsilTaluka, R.string.please_enter_tahsil_taluka)
        }
        if (fieldText(R.id.txtDistrict).trim().isEmpty()) {
            return showFieldError(1, R.id.txtDistrict, R.string.please_enter_district)
        }
        if (fieldText(R.id.txtPincode).trim().isEmpty()) {
            return showFieldError(1, R.id.txtPincode, R.string.please_enter_pincode)
        }
        // A 6-character trimmed length is required. For example, "41100" (5 characters) fails here
        // with the valid-pincode message rather than the empty-pincode one.
        if (fieldText(R.id.txtPincode).trim().length != 6) {
            return showFieldError(1, R.id.txtPincode, R.string.please_enter_valid_pincode)
        }
        // The communication-address fields are required too. When "same as above" is ticked they
        // hold copies of the address fields, so they pass whenever those pass.
        if (fieldText(R.id.txtAddressC).trim().isEmpty()) {
            return showFieldError(1, R.id.txtAddressC, R.string.please_enter_address)
        }
        if (fieldText(R.id.txtVillageCityC).trim().isEmpty()) {
            return showFieldError(1, R.id.txtVillageCityC, R.string.please_enter_village_city)
        }
        if (fieldText(R.id.txtPostOfficeC).trim().isEmpty()) {
            return showFieldError(1, R.id.txtPostOfficeC, R.string.please_enter_post_office)
        }
        if (fieldText(R.id.txtTahsilTalukaC).trim().isEmpty()) {
            return showFieldError(1, R.id.txtTahsilTalukaC, R.string.please_enter_tahsil_taluka)
        }
        if (fieldText(R.id.txtDistrictC).trim().isEmpty()) {
            return showFieldError(1, R.id.txtDistrictC, R.string.please_enter_district)
        }
        if (fieldText(R.id.txtPincodeC).trim().isEmpty()) {
            return showFieldError(1, R.id.txtPincodeC, R.string.please_enter_pincode)
        }
        if (fieldText(R.id.txtPincodeC).trim().length != 6) {
            return showFieldError(1, R.id.txtPincodeC, R.string.please_enter_valid_pincode)
        }
        if (fieldText(R.id.txtAadharNumber).trim().isEmpty()) {
            return showFieldError(2, R.id.txtAadharNumber, R.string.please_enter_aadhaar_number)
        }
        // Exactly 12 characters after trimming. This is the same length that makes the Aadhaar
        // watcher in onCreate send its duplicate check.
        if (fieldText(R.id.txtAadharNumber).trim().length != 12) {
            return showFieldError(2, R.id.txtAadharNumber, R.string.please_enter_valid_aadhar_number)
        }
        val voterId = fieldText(R.id.txtVoterIDNumber)
        // The voter ID is optional. When present it must match isValidVoterId in full; the AllCaps
        // filter on the field makes typed letters uppercase before they are checked.
        if (voterId.trim().isNotEmpty() && !isValidVoterId(voterId.trim())) {
            return showFieldError(2, R.id.txtVoterIDNumber, R.string.please_enter_valid_voter_id_number)
        }
        val pan = fieldText(R.id.txtPANCardNumber)
        if (pan.trim().isNotEmpty() && !isValidPan(pan.trim())) {
            return showFieldError(2, R.id.txtPANCardNumber, R.string.please_enter_valid_pan_number)
        }
        val nomineeMobile = fieldText(R.id.txtNomineeMobileNumber)
        // Nominee details are all optional. Each one is length- or pattern-checked only when
        // filled in, and failures switch to tab 3.
        if (nomineeMobile.trim().isNotEmpty() && nomineeMobile.trim().length != 10) {
            return showFieldError(3, R.id.txtNomineeMobileNumber, R.string.please_enter_valid_mobile_number)
        }
        val nomineeAadhar = fieldText(R.id.txtNomineeAadharNumber)
        if (nomineeAadhar.trim().isNotEmpty() && nomineeAadhar.trim().length != 12) {
            return showFieldError(3, R.id.txtNomineeAadharNumber, R.string.please_enter_valid_aadhar_number)
        }
        val nomineeVoterId = fieldText(R.id.txtNomineeVoterIDNumber)
        if (nomineeVoterId.trim().isNotEmpty() && !isValidVoterId(nomineeVoterId.trim())) {
            return showFieldError(3, R.id.txtNomineeVoterIDNumber, R.string.please_enter_valid_voter_id_number)
        }
        val nomineePan = fieldText(R.id.txtNomineePANCardNumber)
        if (nomineePan.trim().isNotEmpty() && !isValidPan(nomineePan.trim())) {
            return showFieldError(3, R.id.txtNomineePANCardNumber, R.string.please_enter_valid_pan_number)
        }
        return true
    }

    /**
     * A new LocationService is created on every call, and the previous one stops its updates. If
     * the tracker's location is null, whatever longitude and latitude it already holds are written
     * to the fields unchanged.
     */
    fun requestLocation() {
        // Removes the previous tracker's updates before replacing it, so repeated presses of the
        // location button leave only one tracker registered.
        if (::locationTracker.isInitialized) locationTracker.locationManager?.removeUpdates(locationTracker)
        locationTracker = LocationService(this)
        // Reads coordinates only while the GPS provider is enabled; otherwise it asks the user to
        // enable GPS and leaves both fields untouched.
        if (locationTracker.locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationTracker.location?.let { locationTracker.longitude = it.longitude }
            val longitude = locationTracker.longitude
            locationTracker.location?.let { locationTracker.latitude = it.latitude }
            val latitude = locationTracker.latitude
            // The values written here are what Submit later sends as the latitude and longitude
            // parameters.
            findViewById<EditText>(R.id.txtLongitude).setText(longitude.toString())
            findViewById<EditText>(R.id.txtLatitude).setText(latitude.toString())
        } else {
            AlertDialog.Builder(locationTracker.context)
                .setMessage("GPS is not enabled. Please enable it.")
                .setPositiveButton(R.string.ok, AppUtils.DismissListener.instance)
                .setCancelable(false)
                .create().show()
        }
    }

    /**
     * The whole string must match: five uppercase letters, four digits, then one uppercase letter.
     * For example, "ABCDE1234F" passes, while "ABCD1234F" and lowercase input fail. The pattern is
     * compiled again on each call.
     */
    fun isValidPan(pan: String): Boolean {
        val pattern = Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]{1}")
        val matcher = pattern.matcher(pan)
        return matcher.matches()
    }

    /**
     * The whole string must match three uppercase letters followed by seven digits. For example,
     * "ABC1234567" passes and "AB12345678" fails.
     */
    fun isValidVoterId(voterId: String): Boolean {
        val pattern = Pattern.compile("[A-Z]{3}[0-9]{7}")
        val matcher = pattern.matcher(voterId)
        return matcher.matches()
    }

    /**
     * Back leaves the screen, followed by a slide-right transition.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out)
    }

    /**
     * Unregisters the tracker as a location listener before the activity goes away. The guard
     * covers the case where the location button was never used and no tracker exists.
     */
    override fun onDestroy() {
        if (::locationTracker.isInitialized) locationTracker.locationManager?.removeUpdates(locationTracker)
        super.onDestroy()
    }

    /**
     * Handles the reply to the request sent by the location button, which asks for coarse then
     * fine location.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == locationRequestCode) {
            // Only the first entry is examined, which belongs to ACCESS_COARSE_LOCATION, the first
            // permission requested. An empty result array, as when the request is interrupted,
            // takes the denied branch.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestLocation()
            } else {
                AlertDialog.Builder(this)
                    .setMessage(getString(R.string.permission_denied))
                    .setPositiveButton(R.string.ok, AppUtils.DismissListener.instance)
                    .setCancelable(false)
                    .create().show()
            }
        }
    }

    /**
     * Called by ServerRequestTask for both kinds of request. It first makes Submit visible again,
     * undoing the hiding done before sending. When isError is true nothing else happens, so the
     * user can simply try again.
     */
    override fun onResult(response: String, isError: Boolean) {
        findViewById<Button>(R.id.btnSubmit).visibility = View.VISIBLE
        if (!isError) {
            if (requestType == addMemberMode) {
                // Replies are compared as the strings "1" and "2". In add mode "1" shows a success
                // dialog whose OK button finishes the activity, and "2" shows a failure dialog.
                // Any other reply shows nothing.
                if (response == 1.toString()) {
                    AlertDialog.Builder(this)
                        .setMessage(R.string.member_added_successfully)
                        .setPositiveButton(R.string.ok) { _, _ -> finish() }
                        .setCancelable(false)
                        .create().show()
                } else if (response == 2.toString()) {
                    AlertDialog.Builder(this)
                        .setMessage(getString(R.string.failed_to_add_member))
                        .setPositiveButton(R.string.ok, AppUtils.DismissListener.instance)
                        .setCancelable(false)
                        .create().show()
                }
            } else if (requestType == checkAadhaarMode) {
                // In Aadhaar-check mode a "2" reply shows the already-available message and clears
                // the Aadhaar field.
                if (response == 2.toString()) {
                    val dialog = AlertDialog.Builder(this)
                        .setMessage(getString(R.string.member_with_entered_aadhaar_number_already_available))
                        .setPositiveButton(R.string.ok, AppUtils.DismissListener.instance)
                        .setCancelable(false)
                        .create()
                    dialog.show()
                    // Clearing the field fires the Aadhaar watcher again, but its length is now 0,
                    // so no new check is sent.
                    findViewById<EditText>(R.id.txtAadharNumber).setText("")
                } else if (response == 1.toString()) {

                }
            }
        }
    }

    /**
     * Delegates to onBackPressed, so the Up button finishes the screen with the same slide-right
     * transition as Back.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    /**
     * Everything from here on wires listeners to views in R.layout.activity_add_member, so the
     * setContentView call must stay first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_member)

        supportActionBar?.setTitle(R.string.add_member)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        tabHost = findViewById(R.id.tabHost)
        tabHost.setup()

        // Tabs are added in this order, which fixes the indices 0 to 3 used by showFieldError and
        // by the birth-date branch of validateForm. Reordering these blocks means updating those
        // indices too.
        var tabSpec: TabHost.TabSpec = tabHost.newTabSpec(getString(R.string.personal_info))
        tabSpec.setContent(R.id.tab1)
        tabSpec.setIndicator(getString(R.string.personal_info))
        tabHost.addTab(tabSpec)

        tabSpec = tabHost.newTabSpec(getString(R.string.address))
        tabSpec.setContent(R.id.tab2)
        tabSpec.setIndicator(getString(R.string.address))
        tabHost.addTab(tabSpec)

        tabSpec = tabHost.newTabSpec(getString(R.string.kyc))
        tabSpec.setContent(R.id.tab3)
        tabSpec.setIndicator(getString(R.string.kyc))
        tabHost.addTab(tabSpec)

        tabSpec = tabHost.newTabSpec(getString(R.string.nominee))
        tabSpec.setContent(R.id.tab4)
        tabSpec.setIndicator(getString(R.string.nominee))
        tabHost.addTab(tabSpec)

        // InputFilter.AllCaps uppercases text as it is typed or pasted, so the values sent to the
        // server are already in capitals. Assigning filters this way replaces any filters the
        // layout set on these fields.
        findViewById<EditText>(R.id.txtFirstName).filters = arrayOf(InputFilter.AllCaps())
        findViewById<EditText>(R.id.txtMiddleName).filters = arrayOf(InputFilter.AllCaps())
        findViewById<EditText>(R.id.txtLastName).filters = arrayOf(InputFilter.AllCaps())
        findViewById<EditText>(R.id.txtOccupation).filters = arrayOf(InputFilter.AllCaps())
        findViewById<EditText>(R.id.txtMotherName).filters = arrayOf(InputFilter.AllCaps())
        findViewById<EditText>(R.id.txtHusbandWifeName).filters = arrayOf(InputFilter.AllCaps())
        // Opens a date picker preset to the date currently in the field, or to today when the
        // field is empty.
        findViewById<EditText>(R.id.txtBirthDate).setOnClickListener {
            val calendar = Calendar.getInstance()
            val strDate = findViewById<EditText>(R.id.txtBirthDate).text.toString().trim { it <= ' ' }
            if (strDate != "") {
                val formatter: SimpleDateFormat = SimpleDateFormat("dd-MM-yyyy")
                // Text that cannot be parsed as dd-MM-yyyy falls back to the current date rather
                // than failing.
                val date = try {
                    formatter.parse(strDate)
                } catch (e: ParseException) {
                    e.printStackTrace()
                    Date()
                }
                calendar.time = date
            }
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH)
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            val datePickerDialog =
                DatePickerDialog(this, object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                        val formatter = SimpleDateFormat("dd-MM-yyyy")
                        val date = try {
                            // The picker reports months from 0, hence the +1. For example, picking
                            // 5 March 1990 gives "5-3-1990". The parser accepts single digits, and
                            // the formatter below writes it back as "05-03-1990".
                            formatter.parse("$dayOfMonth-${monthOfYear + 1}-$year")
                        } catch (e: ParseException) {
                            e.printStackTrace()
                            Date()
                        }
                        findViewById<EditText>(R.id.txtBirthDate).setText(SimpleDateFormat("dd-MM-yyyy").format(date))
                    }
                }, year, month, day)
            val datePicker: DatePicker = datePickerDialog.datePicker
            // Limits the picker to today or earlier, so the birth date can never be in the future.
            datePicker.maxDate = System.currentTimeMillis()
            datePickerDialog.show()
        }

        findViewById<EditText>(R.id.txtAddress).filters = arrayOf(InputFilter.AllCaps())
        findViewById<EditText>(R.id.txtVillageCity).filters = arrayOf(InputFilter.AllCaps())
        findViewById<EditText>(R.id.txtPostOffice).filters = arrayOf(InputFilter.AllCaps())
        findViewById<EditText>(R.id.txtTahsilTaluka).filters = arrayOf(InputFilter.AllCaps())
        findViewById<EditText>(R.id.txtDistrict).filters = arrayOf(InputFilter.AllCaps())
        findViewById<EditText>(R.id.txtAddressC).filters = arrayOf(InputFilter.AllCaps())
        findViewById<EditText>(R.id.txtVillageCityC).filters = arrayOf(InputFilter.AllCaps())
        findViewById<EditText>(R.id.txtPostOfficeC).filters = arrayOf(InputFilter.AllCaps())
        findViewById<EditText>(R.id.txtTahsilTalukaC).filters = arrayOf(InputFilter.AllCaps())
        findViewById<EditText>(R.id.txtDistrictC).filters = arrayOf(InputFilter.AllCaps())

        // Ticking the box copies the trimmed address fields and the state position into the
        // communication fields, then hides that block. Unticking clears them, resets the state
        // spinner to position 0 and shows the block again. After unticking, validateForm requires
        // the communication fields to be filled in again.
        findViewById<CheckBox>(R.id.cbSameAsAbove).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked) {
                    findViewById<EditText>(R.id.txtAddressC).setText(findViewById<EditText>(R.id.txtAddress).text.toString().trim())
                    findViewById<EditText>(R.id.txtVillageCityC).setText(findViewById<EditText>(R.id.txtVillageCity).text.toString().trim())
                    findViewById<EditText>(R.id.txtPostOfficeC).setText(findViewById<EditText>(R.id.txtPostOffice).text.toString().trim())
                    findViewById<EditText>(R.id.txtTahsilTalukaC).setText(findViewById<EditText>(R.id.txtTahsilTaluka).text.toString().trim())
                    findViewById<EditText>(R.id.txtDistrictC).setText(findViewById<EditText>(R.id.txtDistrict).text.toString().trim())
                    findViewById<Spinner>(R.id.spStateC).setSelection(findViewById<Spinner>(R.id.spState).selectedItemPosition)
                    findViewById<EditText>(R.id.txtPincodeC).setText(findViewById<EditText>(R.id.txtPincode).text.toString().trim())
                    findViewById<LinearLayout>(R.id.llCommunicationAddress).visibility = View.GONE
                } else {
                    findViewById<EditText>(R.id.txtAddressC).setText("")
                    findViewById<EditText>(R.id.txtVillageCityC).setText("")
                    findViewById<EditText>(R.id.txtPostOfficeC).setText("")
                    findViewById<EditText>(R.id.txtTahsilTalukaC).setText("")
                    findViewById<EditText>(R.id.txtDistrictC).setText("")
                    findViewById<Spinner>(R.id.spStateC).setSelection(0)
                    findViewById<EditText>(R.id.txtPincodeC).setText("")
                    findViewById<LinearLayout>(R.id.llCommunicationAddress).visibility = View.VISIBLE
                }
            }
        })

        // While the box is ticked, each edit to an address field is copied straight into its
        // matching communication field. The text is copied untrimmed here, unlike the trimmed copy
        // made when the box is ticked.
        findViewById<EditText>(R.id.txtAddress).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (findViewById<CheckBox>(R.id.cbSameAsAbove).isChecked) {
                    findViewById<EditText>(R.id.txtAddressC).setText(s)
                }
            }
        })

        findViewById<EditText>(R.id.txtVillageCity).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (findViewById<CheckBox>(R.id.cbSameAsAbove).isChecked) {
                    findViewById<EditText>(R.id.txtVillageCityC).setText(s)
                }
            }
        })

        findViewById<EditText>(R.id.txtPostOffice).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (findViewById<CheckBox>(R.id.cbSameAsAbove).isChecked) {
                    findViewById<EditText>(R.id.txtPostOfficeC).setText(s)
                }
            }
        })
        findViewById<EditText>(R.id.txtTahsilTaluka).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (findViewById<CheckBox>(R.id.cbSameAsAbove).isChecked) {
                    findViewById<EditText>(R.id.txtTahsilTalukaC).setText(s)
                }
            }
        })

        findViewById<EditText>(R.id.txtDistrict).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (findViewById<CheckBox>(R.id.cbSameAsAbove).isChecked) {
                    findViewById<EditText>(R.id.txtDistrictC).setText(s)
                }
            }
        })

        // Keeps spStateC at the same position as spState while the box is ticked. No change is
        // made when nothing is selected.
        findViewById<Spinner>(R.id.spState).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (findViewById<CheckBox>(R.id.cbSameAsAbove).isChecked) {
                    findViewById<Spinner>(R.id.spStateC).setSelection(findViewById<Spinner>(R.id.spState).selectedItemPosition)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        // Same mirroring for the pincode. For example, typing "411001" updates txtPincodeC on each
        // keystroke while the box is ticked.
        findViewById<EditText>(R.id.txtPincode).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (findViewById<CheckBox>(R.id.cbSameAsAbove).isChecked) {
                    findViewById<EditText>(R.id.txtPincodeC).setText(s)
                }
            }
        })

        // If fine location is not yet granted, both location permissions are requested with
        // locationRequestCode, and onRequestPermissionsResult continues from there. If it is
        // already granted, coordinates are read at once.
        findViewById<Button>(R.id.btnCurrentLocation).setOnClickListener {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), locationRequestCode)
                } else {
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), locationRequestCode)
                }
            } else {
                requestLocation()
            }
        }

        findViewById<EditText>(R.id.txtVoterIDNumber).filters = arrayOf(InputFilter.AllCaps())
        findViewById<EditText>(R.id.txtPANCardNumber).filters = arrayOf(InputFilter.AllCaps())
        findViewById<EditText>(R.id.txtRationCardNumber).filters = arrayOf(InputFilter.AllCaps())
        findViewById<EditText>(R.id.txtElectricityBillNumber).filters = arrayOf(InputFilter.AllCaps())

        // Sends a duplicate check every time an edit leaves exactly 12 trimmed characters in the
        // field. Typing the twelfth character sends one request; shorter or longer text sends
        // none.
        findViewById<EditText>(R.id.txtAadharNumber).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (fieldText(R.id.txtAadharNumber).trim().length == 12) {
                    // Ask the server whether a member with this Aadhaar number already exists
                    findViewById<Button>(R.id.btnSubmit).visibility = View.GONE
                    val params: HashMap<String, String> = hashMapOf()
                    // The value is sent under the key aadhaar_no after passing through
                    // AppUtils.encrypt, the same way every submit parameter is sent.
                    params["aadhaar_no"] = AppUtils.encrypt(fieldText(R.id.txtAadharNumber).trim())
                    // Set before execute so that onResult handles the reply as an Aadhaar check.
                    // Submit is hidden above until that reply arrives.
                    requestType = checkAadhaarMode
                    ServerRequestTask(this@AddMember, AppConstants.ENDPOINT_28, params, this@AddMember).execute()
                }
            }
        })

        findViewById<EditText>(R.id.txtNomineeName).filters = arrayOf(InputFilter.AllCaps())
        findViewById<EditText>(R.id.txtNomineeVoterIDNumber).filters = arrayOf(InputFilter.AllCaps())
        findViewById<EditText>(R.id.txtNomineePANCardNumber).filters = arrayOf(InputFilter.AllCaps())
        findViewById<EditText>(R.id.txtNomineeAddress).filters = arrayOf(InputFilter.AllCaps())
        // Nothing is sent unless validateForm passes. Submit is then hidden until onResult shows
        // it again, which keeps a second record from being sent while one is in flight.
        findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            if (validateForm()) {
                findViewById<Button>(R.id.btnSubmit).visibility = View.GONE
                val params: HashMap<String, String> = hashMapOf()
                // The reference ID is the agent ID from AppUtils.getAgentId, turned into a string,
                // with the fixed reference type "Agent".
                params["ref_id"] = AppUtils.encrypt(AppUtils.getAgentId(this@AddMember).toString())
                params["ref_type"] = AppUtils.encrypt("Agent")
                // Dates are sent as yyyy-MM-dd in ASCII digits. The enrolment date is the device's
                // current date.
                val currentDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
                params["enrollement_date"] = AppUtils.encrypt(currentDate)
                params["member_first_name"] = AppUtils.encrypt(fieldText(R.id.txtFirstName).trim())
                params["member_middle_name"] = AppUtils.encrypt(fieldText(R.id.txtMiddleName).trim())
                params["member_last_name"] = AppUtils.encrypt(fieldText(R.id.txtLastName).trim())
                // Converts the picker's display format to the server format. For example,
                // "05-03-1990" becomes "1990-03-05". validateForm has already rejected an empty
                // field.
                val dob = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(SimpleDateFormat("dd-MM-yyyy").parse(fieldText(R.id.txtBirthDate).trim()))
                params["dob"] = AppUtils.encrypt(dob)
                params["member_occupation"] = AppUtils.encrypt(fieldText(R.id.txtOccupation).trim())
                params["member_mother_name"] = AppUtils.encrypt(fieldText(R.id.txtMotherName).trim())
                params["member_spouse_name"] = AppUtils.encrypt(fieldText(R.id.txtHusbandWifeName).trim())
                params["member_mobile_no"] = AppUtils.encrypt(fieldText(R.id.txtMobileNumber).trim())
                params["member_contact_detail_email"] = AppUtils.encrypt(fieldText(R.id.txtEmail).trim())
                params["gender"] = AppUtils.encrypt(findViewById<Spinner>(R.id.spGender).selectedItem.toString())
                // Sends "Yes" only when rbYes is the checked radio button. Any other choice, or
                // none, sends "No".
                val senior = if (findViewById<RadioGroup>(R.id.rgSeniorCitizen).checkedRadioButtonId == R.id.rbYes) "Yes" else "No"
                params["senior_cityzen"] = AppUtils.encrypt(senior)
                params["member_contact_detail_address_line_1"] = AppUtils.encrypt(fieldText(R.id.txtAddress).trim())
                params["member_contact_detail_village"] = AppUtils.encrypt(fieldText(R.id.txtVillageCity).trim())
                params["member_contact_detail_post"] = AppUtils.encrypt(fieldText(R.id.txtPostOffice).trim())
                params["member_contact_detail_taluka"] = AppUtils.encrypt(fieldText(R.id.txtTahsilTaluka).trim())
                params["member_contact_detail_dist"] = AppUtils.encrypt(fieldText(R.id.txtDistrict).trim())
                // Spinner values are sent as the displayed text of the selected item, not its
                // position.
                params["member_contact_detail_state"] = AppUtils.encrypt(findViewById<Spinner>(R.id.spState).selectedItem.toString())
                params["member_contact_detail_country"] = AppUtils.encrypt(fieldText(R.id.txtCountry).trim())
                params["member_contact_detail_pincode"] = AppUtils.encrypt(fieldText(R.id.txtPincode).trim())
                params["member_contact_detail_address_line_c"] = AppUtils.encrypt(fieldText(R.id.txtAddressC).trim())
                params["member_contact_detail_village_c"] = AppUtils.encrypt(fieldText(R.id.txtVillageCityC).trim())
                params["member_contact_detail_post_c"] = AppUtils.encrypt(fieldText(R.id.txtPostOfficeC).trim())
                params["member_contact_detail_taluka_c"] = AppUtils.encrypt(fieldText(R.id.txtTahsilTalukaC).trim())
                params["member_contact_detail_dist_c"] = AppUtils.encrypt(fieldText(R.id.txtDistrictC).trim())
                params["member_contact_detail_state_c"] = AppUtils.encrypt(findViewById<Spinner>(R.id.spStateC).selectedItem.toString())
                params["member_contact_detail_country_c"] = AppUtils.encrypt(fieldText(R.id.txtCountryC).trim())
                params["member_contact_detail_pincode_c"] = AppUtils.encrypt(fieldText(R.id.txtPincodeC).trim())
                params["member_contact_detail_gps_latitude"] = AppUtils.encrypt(fieldText(R.id.txtLatitude).trim())
                params["member_contact_detail_gps_longitude"] = AppUtils.encrypt(fieldText(R.id.txtLongitude).trim())
                params["member_aadhar_no"] = AppUtils.encrypt(fieldText(R.id.txtAadharNumber).trim())
                params["member_voter_id"] = AppUtils.encrypt(fieldText(R.id.txtVoterIDNumber).trim())
                params["member_pan_no"] = AppUtils.encrypt(fieldText(R.id.txtPANCardNumber).trim())
                params["member_ration_card_no"] = AppUtils.encrypt(fieldText(R.id.txtRationCardNumber).trim())
                params["member_meter_no"] = AppUtils.encrypt(fieldText(R.id.txtElectricityBillNumber).trim())
                params["member_nominee_name"] = AppUtils.encrypt(fieldText(R.id.txtNomineeName).trim())
                // The relation is sent only when a nominee name is given; otherwise an empty
                // string is sent, so the spinner's default item is not sent alone.
                val nomineeRel: String = if (fieldText(R.id.txtNomineeName).trim() != "") {
                    findViewById<Spinner>(R.id.spNomineeRelation).selectedItem.toString()
                } else {
                    ""
                }
                params["member_nominee_relation"] = AppUtils.encrypt(nomineeRel)
                params["member_nominee_mobile_no"] = AppUtils.encrypt(fieldText(R.id.txtNomineeMobileNumber).trim())
                params["member_nominee_aadhar_no"] = AppUtils.encrypt(fieldText(R.id.txtNomineeAadharNumber).trim())
                params["member_nominee_voter_id"] = AppUtils.encrypt(fieldText(R.id.txtNomineeVoterIDNumber).trim())
                params["member_nominee_pan_no"] = AppUtils.encrypt(fieldText(R.id.txtNomineePANCardNumber).trim())
                params["member_nominee_address"] = AppUtils.encrypt(fieldText(R.id.txtNomineeAddress).trim())

                // Set before execute so that onResult handles the reply as an add-member result
                // rather than an Aadhaar check.
                requestType = addMemberMode
                ServerRequestTask(this@AddMember, AppConstants.ENDPOINT_27, params, this@AddMember).execute()
            }
        }
    }

    /**
     * Runs AppUtils.checkInternetConnection every time the screen returns to the foreground, not
     * only on first launch.
     */
    override fun onResume() {
        super.onResume()
        AppUtils.checkInternetConnection(this, this)
    }
}
