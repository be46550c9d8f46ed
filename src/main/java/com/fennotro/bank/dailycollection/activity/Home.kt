/*
 * Runs the agent's main dashboard. A navigation drawer, a bottom bar and six cards each start
 * another screen with a slide animation. On every resume the bottom bar is reset to home and, if a
 * network is active, the encrypted agent id is posted to the dashboard URL through
 * ServerRequestTask, with this activity as the listener. onResult parses the JSON reply into the
 * counters and drawer header, then starts AgentPhotoLoadTask, which downloads the photo off the
 * main thread and shows it in two image views. The generate-PIN drawer item builds the AgentInfo
 * that GenerateTransactionPIN expects as its "Agent" extra.
 */
package com.fennotro.bank.dailycollection.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import app.biometric.HomeRatingListener
import app.biometric.LoginRedirectDialogListener
import app.biometric.CancelDialogListener
import app.collection.account.AgentInfo
import app.collection.account.AppConstants
import app.collection.account.AppUtils
import app.collection.account.ExitClickListener
import app.collection.account.CancelClickListener
import app.collection.account.ServerRequestTask
import app.collection.account.ServerResponseListener

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.fennotro.bank.dailycollection.activity.home_menu.AddMember
import com.fennotro.bank.dailycollection.activity.home_menu.Collection
import com.fennotro.bank.dailycollection.activity.home_menu.NewAccountOpening
import com.fennotro.bank.dailycollection.activity.home_menu.Reports
import com.fennotro.bank.dailycollection.activity.home_menu.agent_profile.AgentProfile
import com.fennotro.bank.dailycollection.activity.home_menu.kyc_update.KYCUpdate
import com.fennotro.bank.dailycollection.activity.login_menu.FAQs
import com.fennotro.bank.dailycollection.activity.login_menu.Support
import com.fennotro.bank.dailycollection.activity.navigation_menu.ChangeLoginPIN
import com.fennotro.bank.dailycollection.activity.navigation_menu.ChangeTransactionPIN
import com.fennotro.bank.dailycollection.activity.navigation_menu.TodaysCollection
import com.fennotro.bank.dailycollection.activity.navigation_menu.members.MemberListActivity
import com.fennotro.bank.dailycollection.system.circular_image_view.CircularImageView
import com.fennotro.rokdeshwari_nidhi.dailycollection.R

import java.net.URL
import java.util.HashMap

import org.json.JSONObject

class Home : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, ServerResponseListener {
    /**
     * Set in onCreate; onResult and AgentPhotoLoadTask.onPostExecute read its header, which works
     * because onCreate always runs before onResume triggers the dashboard request.
     */
    lateinit var navView: NavigationView

    /**
     * Filled lazily by findCachedViewById; onCreate also uses plain findViewById for the toolbar,
     * drawer and navigation views, so those are not cached there.
     */
    private var viewCache: HashMap<Int, View?>? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar

        setSupportActionBar(toolbar)
        val drawer = findViewById<View>(R.id.drawer_layout) as DrawerLayout
        navView = findViewById<View>(R.id.nav_view) as NavigationView
        // The toggle ties the toolbar's drawer icon to the drawer, and syncState matches the icon
        // to the drawer's current open or closed state.
        val toggle = ActionBarDrawerToggle(this, drawer, toolbar, R.string.open, R.string.close)
        drawer!!.addDrawerListener(toggle)
        toggle.syncState()
        navView!!.setNavigationItemSelectedListener(this)

        val navigationView = findViewById<View>(R.id.navigation_view) as BottomNavigationView
        // Only the collection and members items start an activity. Every other item, including
        // home, returns true without navigating, which just marks it selected.
        navigationView!!.setOnNavigationItemSelectedListener(object :
            BottomNavigationView.OnNavigationItemSelectedListener {
            public override fun onNavigationItemSelected(item: MenuItem): Boolean {
                var intent: Intent? = null
                when (item.itemId) {
                    R.id.navigation_collection -> {
                        intent = Intent(this@Home, TodaysCollection::class.java)
                    }
                    R.id.navigation_members -> {
                        intent = Intent(this@Home, MemberListActivity::class.java)
                    }
                    else -> return true
                }
                this@Home.startActivity(intent)
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out)
                return true
            }
        })

        (findCachedViewById(R.id.cvEmployeeProfile) as CardView).setOnClickListener(this)
        (findCachedViewById(R.id.cvCollection) as CardView).setOnClickListener(this)
        (findCachedViewById(R.id.cvReports) as CardView).setOnClickListener(this)
        (findCachedViewById(R.id.cvKYCUpdate) as CardView).setOnClickListener(this)
        (findCachedViewById(R.id.cvAddMember) as CardView).setOnClickListener(this)
        (findCachedViewById(R.id.cvNewAccountOpening) as CardView).setOnClickListener(this)
    }


    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        getMenuInflater().inflate(R.menu.home, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * An open drawer takes the first back press; only a closed drawer leads to the same exit
     * confirmation used on the transaction PIN screen.
     */
    public override fun onBackPressed() {
        val drawer = findViewById<View>(R.id.drawer_layout) as DrawerLayout
        if (drawer!!.isDrawerOpen(GravityCompat.START)) {
            drawer!!.closeDrawer(GravityCompat.START)
        } else {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.exit))
            builder.setMessage(R.string.are_you_sure_you_want_to_exit)
            builder.setIcon(R.mipmap.skilogon)
            builder.setPositiveButton(R.string.yes, ExitClickListener(this))
            builder.setNegativeButton(R.string.no, CancelClickListener.instance)
            builder.show()
        }
    }

    /**
     * Whatever item is handled here, the result still comes from the superclass. Logout shows a
     * dialog whose rating bar reports to HomeRatingListener, and the logout button goes to
     * LoginRedirectDialogListener.
     */
    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_logout -> {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.app_name)
                builder.setIcon(R.mipmap.skilogon)
                val view = LayoutInflater.from(this@Home).inflate(R.layout.logout_view, null)
                val ratingBar = view.findViewById<View>(R.id.ratingBar) as RatingBar
                ratingBar.onRatingBarChangeListener = HomeRatingListener(this)

                builder.setView(view)
                builder.setPositiveButton(R.string.logout, LoginRedirectDialogListener(this))
                builder.setNegativeButton(R.string.cancel, CancelDialogListener.instance)
                builder.show()
            }
            R.id.nav_exit -> {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(getString(R.string.exit))
                builder.setMessage(R.string.are_you_sure_you_want_to_exit)
                builder.setIcon(R.mipmap.skilogon)
                builder.setPositiveButton(R.string.yes, ExitClickListener(this))
                builder.setNegativeButton(R.string.no, CancelClickListener.instance)
                builder.show()
            }
            R.id.nav_privacy_policy -> {
                // The privacy page opens in whichever app handles ACTION_VIEW; startActivity
                // throws ActivityNotFoundException if none can.
                val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.PRIVACY_POLICY_URL))
                startActivity(viewIntent)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Handles drawer items. Each known item starts its screen with the slide animation, unknown
     * items do nothing, and in every case the drawer is closed and true is returned so the item
     * shows as selected.
     */
    public override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_employee_profile -> {
                startActivity(Intent(this, AgentProfile::class.java))
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out)
            }
            R.id.nav_collection -> {
                startActivity(Intent(this, Collection::class.java))
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out)
            }
            R.id.nav_reports -> {
                startActivity(Intent(this, Reports::class.java))
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out)
            }
            R.id.nav_kyc_update -> {
                startActivity(Intent(this, KYCUpdate::class.java))
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out)
            }
            R.id.nav_change_login_pin -> {
                startActivity(Intent(this, ChangeLoginPIN::class.java))
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out)
            }
            R.id.nav_change_transaction_pin -> {
                startActivity(Intent(this, ChangeTransactionPIN::class.java))
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out)
            }
            R.id.nav_generate_transaction_pin -> {
                // Missing preference keys give 0 for the ids and "" for the names. Because each
                // getString has a non-null default, it returns a string for a missing key and the
                // !! does not throw there.
                val pref = getSharedPreferences("agent_pref", Context.MODE_PRIVATE)
                startActivity(Intent(this, GenerateTransactionPIN::class.java).putExtra("Agent", AgentInfo(pref.getInt("id_key", 0),
                    pref.getString("first_name_key", "")!!, pref.getString("middle_name_key", "")!!, pref.getString("last_name_key", "")!!,
                    pref.getInt("member_id_key", 0), pref.getInt("branch_id_key", 0))))
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out)
            }
            R.id.nav_add_member -> {
                startActivity(Intent(this, AddMember::class.java))
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out)
            }
            R.id.nav_new_account_opening -> {
                startActivity(Intent(this, NewAccountOpening::class.java))
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out)
            }
            R.id.FAQs -> {
                startActivity(Intent(this, FAQs::class.java))
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out)
            }
            R.id.support -> {
                startActivity(Intent(this, Support::class.java))
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out)
            }
        }

        val drawer = findViewById<View>(R.id.drawer_layout) as DrawerLayout
        drawer!!.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Runs on first display and on every return from another screen, so the dashboard figures are
     * fetched again each time.
     */
    protected override fun onResume() {
        super.onResume()

        val navigationView = findCachedViewById(R.id.navigation_view) as BottomNavigationView
        // Setting selectedItemId runs the bottom-bar listener; navigation_home falls into its else
        // branch, so this only highlights the item and does not start an activity.
        navigationView.selectedItemId = R.id.navigation_home

        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager!!.activeNetworkInfo
        // With no active network, or one that is not connecting, only the connectivity check runs
        // and the figures on screen are left unchanged.
        if (activeNetworkInfo == null || !activeNetworkInfo!!.isConnectedOrConnecting) {
            AppUtils.checkInternetConnection(this, this)
        } else {
            val param = HashMap<String, String>()
            // The agent id is converted to a string and encrypted before being sent as the
            // "agent_id" form value.
            param.put("agent_id", AppUtils.encrypt(AppUtils.getAgentId(this).toString()))
            // This activity is both the context and the ServerResponseListener, so the reply comes
            // back to onResult.
            ServerRequestTask(this, AppConstants.AGENT_DASHBOARD_URL, param, this).execute()
        }
    }

    /**
     * The when maps the six card ids to their screens. Any other id yields null, and the elvis
     * return skips startActivity and the animation.
     */
    public override fun onClick(view: View?) {
        if (view != null) {
            val intent = when (view.getId()) {
                R.id.cvEmployeeProfile -> Intent(this, AgentProfile::class.java)
                R.id.cvCollection -> Intent(this, Collection::class.java)
                R.id.cvReports -> Intent(this, Reports::class.java)
                R.id.cvKYCUpdate -> Intent(this, KYCUpdate::class.java)
                R.id.cvAddMember -> Intent(this, AddMember::class.java)
                R.id.cvNewAccountOpening -> Intent(this, NewAccountOpening::class.java)
                else -> {
                    null
                }
            } ?: return
            startActivity(intent)
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out)
        }
    }

    /**
     * Replies flagged as errors are ignored. Only the first element of the "employee" array is
     * read. A missing key or a non-JSON reply throws, the exception is printed, and any fields not
     * yet set before the failure keep their earlier text. Balance is shown exactly as the server
     * sent the string, while todays_collection goes through Double, so 1500 appears as "₹ 1500.0".
     */
    public override fun onResult(response: String, isError: Boolean) {
        if (!isError) {
            try {
                val jsonObject = JSONObject(response)
                val employeeArray = jsonObject.getJSONArray("employee")
                val employeeObject = employeeArray.getJSONObject(0)
                val agentId = employeeObject.getString("agent_id")
                val agentName = employeeObject.getString("name")
                val acBalance = employeeObject.getString("ac_balance")
                val agentPhotoPath = employeeObject.getString("photo")
                val memberCount: Int = jsonObject.getInt("member_count")
                val todaysCollection: Double = jsonObject.getDouble("todays_collection")
                val pendingCollectionCount: Int = jsonObject.getInt("pending_collection_member_count")

                (findCachedViewById(R.id.tvAgentName) as TextView).text = agentName
                (findCachedViewById(R.id.tvCustomers) as TextView).text = memberCount.toString()
                (findCachedViewById(R.id.tvPendingCollection) as TextView).text = pendingCollectionCount.toString()
                (findCachedViewById(R.id.tvAccountBalance) as TextView).text = "\u20b9 " + acBalance
                (findCachedViewById(R.id.tvTodaysCollection) as TextView).text = "\u20b9 " + todaysCollection
                // The drawer header is child 0 of navView, and it shows the same name plus the
                // agent id.
                val headerView = navView.getHeaderView(0)
                val tvTitle = headerView.findViewById<View>(R.id.tvTitle) as TextView
                val tvSubTitle = headerView.findViewById<View>(R.id.tvSubTitle) as TextView
                tvTitle.text = agentName
                tvSubTitle.text = getResources().getString(R.string.agent_id) + ": " + agentId

                // A blank or whitespace-only photo path skips the download. Otherwise the path is
                // appended to PHOTO_BASE_URL with no separator added, so the path itself must
                // carry any needed slash.
                if (agentPhotoPath.trim().isNotEmpty()) {
                    val url = AppConstants.PHOTO_BASE_URL + agentPhotoPath
                    AgentPhotoLoadTask().execute(url)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Downloads and decodes an image from the first URL passed to execute; any other URLs are
     * ignored. use closes the stream even if decoding throws. Any exception, or data BitmapFactory
     * cannot decode, yields null.
     */
    inner class AgentPhotoLoadTask : AsyncTask<String, Void, Bitmap?>() {
        protected override fun doInBackground(vararg urls: String): Bitmap? {
            val urlDisplay = urls[0]
            var icon: Bitmap? = null
            try {
                val inputStream = URL(urlDisplay).openStream()
                icon = inputStream.use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return icon
        }

        /**
         * Runs on the UI thread. A null bitmap leaves both image views unchanged; otherwise the
         * same bitmap goes to the dashboard photo and the drawer header image.
         */
        protected override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            if (result != null) {
                (findCachedViewById(R.id.ivAgentPhoto) as CircularImageView).setImageBitmap(result)
                val headerView = navView.getHeaderView(0)
                val imageView = headerView.findViewById<View>(R.id.imageView) as ImageView
                imageView.setImageBitmap(result)
            }
        }
    }

    // Looks views up by id once and keeps them for later calls
    public fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // Same lookup as in GenerateTransactionPIN: a null entry, whether never cached or not
        // found, triggers a fresh findViewById on each call.
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
