/*
 * Lets a collection agent supply a mobile number, either typed or picked through the Google hint
 * picker, and hands it to AgentMobileChecker once it reaches ten characters; the OTP that comes
 * back in onResult(otp) opens EnterOTP. Alongside, a ServerRequestTask fetches a list of image
 * file names, each file is downloaded by DownloadImageTask into imageBitmaps, and
 * ImageSliderAdapter shows that same list in the ViewPager. A Timer built in onCreate advances the
 * pager through a main-looper handler and must be cancelled in onDestroy.
 */
package com.fennotro.bank.dailycollection.activity

import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import app.collection.account.AgentMobileChecker
import app.collection.account.AppConstants
import app.collection.account.AppUtils
import app.collection.account.ResultListener
import app.collection.account.ServerRequestTask
import app.collection.account.ServerResponseListener
import app.collection.account.ExitClickListener
import app.collection.account.CancelClickListener

import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.fennotro.rokdeshwari_nidhi.dailycollection.R

import kotlinx.android.synthetic.main.activity_verify_mobile_number.*

import java.net.URL
import java.util.ArrayList
import java.util.HashMap
import java.util.Timer

import org.json.JSONArray

class VerifyMobileNumber : AppCompatActivity(), ResultListener,
    ServerResponseListener, GoogleApiClient.OnConnectionFailedListener,
    GoogleApiClient.ConnectionCallbacks {

    private val TAG: String = VerifyMobileNumber::class.java.simpleName

    private lateinit var mCredentialsApiClient: GoogleApiClient
    /**
     * Tags the hint-picker launch so onActivityResult can tell its result apart from others.
     */
    private val requestCode = 1000

    /**
     * Shared between DownloadImageTask and ImageSliderAdapter; bitmaps are appended in the order
     * downloads finish, not the order the server listed them.
     */
    private val imageBitmaps = ArrayList<Bitmap>()
    private lateinit var imageAdapter: ImageSliderAdapter
    /**
     * Created in onCreate and cancelled in onDestroy, so it must not be touched before onCreate
     * runs.
     */
    lateinit var timer: Timer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_mobile_number)
        setSupportActionBar(findViewById(R.id.toolbar))

        // Stays hidden until the hint picker returns, whether or not a number was chosen.
        findViewById<LinearLayout>(R.id.mobileLayout).visibility = View.GONE
        findViewById<EditText>(R.id.txtMobileNumber).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Runs after every edit, including the setText in onActivityResult, so each edit that
            // leaves exactly ten characters (for example replacing one digit) sends a fresh
            // verification request.
            override fun afterTextChanged(s: Editable) {
                val mobile = findViewById<EditText>(R.id.txtMobileNumber).text.toString().trim()
                if(mobile.length == 10){
                    AgentMobileChecker(mobile, this@VerifyMobileNumber, this@VerifyMobileNumber,
                        AppConstants.ENDPOINT_6).requestVerification()
                }
            }
        })

        // Sends an empty parameter map; the reply arrives in onResult(response, isError), which
        // starts the image downloads.
        ServerRequestTask(this, AppConstants.ENDPOINT_5, HashMap(),
            this).execute() // Fetch slider images

        imageAdapter = ImageSliderAdapter(this, imageBitmaps)
        viewPager.adapter = imageAdapter

        val handler = Handler(Looper.getMainLooper())
        // Wraps around at the end: with three images, index 2 goes back to 0, otherwise the index
        // moves forward by one.
        val runnable = Runnable {
            var current = viewPager.currentItem
            if (current == imageAdapter.count - 1) {
                current = 0
            } else {
                current++
            }
            viewPager.currentItem = current
        }

        timer = Timer()
        val slideshowTimerTask =
            SlideshowTimerTask(handler, runnable)
        // The first run comes after 5000 ms and later runs every 7000 ms; the runnable goes
        // through the main-looper handler because the ViewPager may only be changed on the UI
        // thread.
        timer.schedule(slideshowTimerTask, 5000, 7000)

        // enableAutoManage binds the client's connect and disconnect to this activity's lifecycle,
        // so the client is ready for the hint picker without an explicit connect call.
        mCredentialsApiClient = GoogleApiClient.Builder(this)
            .enableAutoManage(this, this)
            .addConnectionCallbacks(this)
            .addApi(Auth.CREDENTIALS_API)
            .build()
    }

    fun onActivateNowClick(v: View) {
        // Asks only for phone-number hints; email identifiers are turned off.
        val hintRequest = HintRequest.Builder()
            .setPhoneNumberIdentifierSupported(true)
            .setEmailAddressIdentifierSupported(false)
            .build()

        val credentialIntent = Auth.CredentialsApi.getHintPickerIntent(
            mCredentialsApiClient, hintRequest)
        try {
            // The selected credential comes back through onActivityResult under this requestCode.
            startIntentSenderForResult(credentialIntent.intentSender, requestCode, null, 0, 0, 0)
        } catch (e: IntentSender.SendIntentException) {
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == this.requestCode) {
            if (resultCode == RESULT_OK) {
                val credential = intent?.getParcelableExtra<Credential>(Credential.EXTRA_KEY)
                // Removes at most one prefix and only when the length is not ten: "+91" plus ten
                // digits loses three characters, "91" plus ten digits loses two, and a leading "0"
                // before ten digits loses one.
                var mobileNumber = credential?.id!!
                if (mobileNumber.length != 10) {
                    when {
                        mobileNumber.startsWith("+91") -> {
                            mobileNumber = mobileNumber.substring(3)
                        }
                        mobileNumber.startsWith("91") -> {
                            mobileNumber = mobileNumber.substring(2)
                        }
                        mobileNumber.startsWith("0") -> {
                            mobileNumber = mobileNumber.substring(1)
                        }
                    }
                }

                // Manual entry is opened here as well, so a cancelled picker still lets the agent
                // type the number.
                findViewById<LinearLayout>(R.id.mobileLayout).visibility = View.VISIBLE
                findViewById<Button>(R.id.btnActivateNow).visibility = View.GONE
                // Filling the field triggers the TextWatcher, so a ten-character result starts
                // verification without any further tap.
                findViewById<EditText>(R.id.txtMobileNumber).setText(mobileNumber)
            } else {
                findViewById<LinearLayout>(R.id.mobileLayout).visibility = View.VISIBLE
                findViewById<Button>(R.id.btnActivateNow).visibility = View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Checks connectivity again on each resume, with this activity as the listener for the
        // outcome.
        AppUtils.checkInternetConnection(this, this)
    }

    override fun onDestroy() {
        // Stops later slideshow runs so the runnable does not keep firing after the activity is
        // gone.
        timer.cancel()
        super.onDestroy()
    }

    override fun onBackPressed() {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.exit))
            .setMessage(getString(R.string.are_you_sure_you_want_to_exit))
            .setIcon(R.mipmap.skilogon)
            .setPositiveButton(getString(R.string.yes), ExitClickListener(this))
            .setNegativeButton(getString(R.string.no), CancelClickListener.instance).show()
    }

    /**
     * Expects a JSON array of objects that each have an "ap_file" field; blank names are skipped,
     * and a parse error ends the loop, but downloads that have already started keep running.
     */
    override fun onResult(response: String, isError: Boolean) {
        if (!isError) {
            try {
                var url: String
                val jsonArray = JSONArray(response)
                val size = jsonArray.length()
                var filename: String
                for (i in 0 until size) {
                    val jsonObject = jsonArray.getJSONObject(i)
                    filename = jsonObject.getString("ap_file")
                    if (filename.trim() != "") {
                        // The download URL is ENDPOINT_1 with the file name appended directly.
                        url = AppConstants.ENDPOINT_1 + filename
                        DownloadImageTask().execute(url)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Reads the number again from the field at the moment the OTP arrives and passes it to
     * EnterOTP together with the OTP.
     */
    override fun onResult(otp: String) {
        val intent = Intent(this, EnterOTP::class.java)
        val mobileNumber = findViewById<EditText>(R.id.txtMobileNumber).text.toString().trim()
        intent.putExtra("MobileNumber", mobileNumber)
        intent.putExtra("OTP", otp)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out)
    }

    override fun onConnected(data: Bundle?) {
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
    }

    override fun onConnectionSuspended(result: Int) {
    }

    /**
     * One task per image URL: it decodes in the background and gives null when the download or
     * decode fails.
     */
    inner class DownloadImageTask : AsyncTask<String, Void, Bitmap?>() {

        override fun doInBackground(vararg urls: String): Bitmap? {
            val url = urls[0]
            var bmp: Bitmap? = null
            try {
                // use closes the stream even if decoding throws; decodeStream gives null for data
                // it cannot decode.
                bmp = URL(url).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return bmp
        }

        /**
         * Runs on the main thread, so the shared list changes and the adapter refresh happen on
         * the thread that the pager reads from; failed downloads add nothing.
         */
        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            if (result != null) {
                imageBitmaps.add(result)
                imageAdapter.notifyDataSetChanged()
            }
        }

    }

    /**
     * Pages straight from the shared bitmap list, so its count grows as downloads finish.
     */
    inner class ImageSliderAdapter(private val mContext: Context, private val bitmapImages: ArrayList<Bitmap>) : PagerAdapter() {

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // instantiateItem returns the ImageView itself as the page key, so a page matches only
            // its own view.
            return view == obj as ImageView
        }

        override fun getCount(): Int {
            return bitmapImages.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // A new ImageView is built for each page, and FIT_XY stretches the bitmap to fill it
            // without keeping its proportions.
            val imageView = ImageView(mContext)
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            val bitmap = bitmapImages[position]
            imageView.setImageBitmap(bitmap)
            (container as ViewPager).addView(imageView, 0)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            (container as ViewPager).removeView(`object` as ImageView)
        }

    }

}
