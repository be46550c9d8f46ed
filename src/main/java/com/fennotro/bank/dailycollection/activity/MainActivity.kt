/*
 * Acts as the launch screen: it gates entry to the app on a network connection, an up-to-date
 * security provider and an app version check, in that order. onCreate starts the provider install
 * only when a network is active, and onProviderInstalled then runs VersionCheckTask, whose answer
 * comes back in onUpdateChecked. That method either offers a store update or calls openNextScreen.
 * If the install fails, the user can resolve it in a Play services dialog, and onActivityResult
 * and onPostResume share resolutionPending to retry the install once the activity returns.
 */
package com.fennotro.bank.dailycollection.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.collection.account.AppUtils
import app.collection.account.CancelClickListener
import app.collection.account.ExitClickListener
import app.update.check.UpdateCheckCallback
import app.update.check.VersionCheckTask
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.security.ProviderInstaller
import com.fennotro.rokdeshwari_nidhi.dailycollection.R

class MainActivity : AppCompatActivity(), UpdateCheckCallback,
    ProviderInstaller.ProviderInstallListener {
    /**
     * Set in onActivityResult, then read and cleared in onPostResume. Android delivers results
     * before the activity resumes, so the flag is already set when onPostResume checks it.
     */
    private var resolutionPending = false
    @JvmField
    var initialized = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val active = connectivityManager.getActiveNetworkInfo()
        // Everything past this screen is chained from onProviderInstalled, so without a network
        // connection neither the update check nor navigation is started here; they start when the
        // connectivity panel returns connected.
        if (active != null && active.isConnectedOrConnecting()) {
            ProviderInstaller.installIfNeededAsync(this, this)
        }
    }

    override fun onProviderInstalled() {
        // The version check runs only after the provider is installed or already current. Its
        // result arrives in onUpdateChecked.
        val mVersionTask = VersionCheckTask(applicationContext, this)
        mVersionTask.execute()
    }

    fun openNextScreen() {
        // IsFirstTimeLaunch defaults to true, so with no stored value the welcome page opens. Only
        // that branch finishes this activity; the AppScreen branch leaves it in the back stack.
        val pref = applicationContext.getSharedPreferences("welcome", MODE_PRIVATE)
        val editor = pref.edit()
        if (pref.getBoolean("IsFirstTimeLaunch", true)) {
            startActivity(Intent(this@MainActivity, WelcomePage::class.java))
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out)
            finish()
        } else {
            startActivity(Intent(this@MainActivity, AppScreen::class.java))
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out)
        }
    }

    override fun onUpdateChecked(hasUpdate: Boolean) {
        // The progress bar is hidden whichever way the check ends, before any dialog or
        // navigation.
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.GONE
        if (hasUpdate) {
            val appUpdateBuilder = AlertDialog.Builder(this)
            appUpdateBuilder.setTitle(getString(R.string.app_name))
            appUpdateBuilder.setMessage(getString(R.string.app_update_available))
            // With the dialog not cancelable, the two buttons are the only way past it.
            appUpdateBuilder.setCancelable(false)
            appUpdateBuilder.setIcon(R.mipmap.skilogon)
            appUpdateBuilder.setPositiveButton(R.string.update_now,
                DialogInterface.OnClickListener { dialog, which ->
                    val updateIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
                    updateIntent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    try {
                        startActivity(updateIntent)
                    } catch (anf: ActivityNotFoundException) {
                        Toast.makeText(this@MainActivity, "Unable Open play store, try later", Toast.LENGTH_SHORT).show()
                        openNextScreen()
                    }
                })
            appUpdateBuilder.setNegativeButton(R.string.cancel,
                DialogInterface.OnClickListener { dialog, which -> openNextScreen() })
            appUpdateBuilder.show()
        } else {
            openNextScreen()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // track play service resolution when dialog created from
        // show play services error
        if (requestCode == 1) {
            resolutionPending = true
        } else if (requestCode == 101) {
            // Back from the connectivity panel that checkInternetConnection opened
            val active = (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).getActiveNetworkInfo()
            // A retry is queued only if the network is now up, for example after Wi-Fi was
            // switched on. If it is still down, the flag stays false and nothing starts.
            resolutionPending = active != null && active.isConnectedOrConnecting()
        }
    }

    override fun onPostResume() {
        super.onPostResume()
        // retry provider installation after a resolution attempt for recoverable
        // errors, it should continue error recovery or be a no op when error
        // was resolved
        if (resolutionPending) {
            ProviderInstaller.installIfNeededAsync(this, this)
        }
        // The flag is cleared on every resume, so an ordinary later resume does not trigger
        // another install.
        resolutionPending = false
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the first one after onCreate.
        AppUtils.checkInternetConnection(this, this);
    }

    override fun onProviderInstallFailed(requestCode: Int, data: Intent?) {
        val api = GoogleApiAvailability.getInstance()
        // Here requestCode holds the Play services error code that the install listener reports.
        // The literal 1 in the next call is the activity request code, which returns to
        // onActivityResult.
        if (api.isUserResolvableError(requestCode)) {
            // let the user resolve the error; cancelling falls back to the error dialog
            api.showErrorDialogFragment(this, requestCode, 1, DialogInterface.OnCancelListener { showPlayServicesError() })
        } else {
            showPlayServicesError()
        }
    }

    fun showPlayServicesError() {
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setMessage("Cannot update Google Play Services.")
        alertDialogBuilder.setPositiveButton(R.string.ok,
            DialogInterface.OnClickListener { dialog, which -> finish() })
        alertDialogBuilder.setCancelable(false)
        alertDialogBuilder.show()
    }

    override fun onBackPressed() {
        val exitBuilder = AlertDialog.Builder(this)
        exitBuilder.setTitle(getString(R.string.exit))
        exitBuilder.setMessage(R.string.are_you_sure_you_want_to_exit)
        exitBuilder.setIcon(R.mipmap.skilogon)
        // Pressing back on this screen never leaves it directly; the confirmation dialog decides.
        exitBuilder.setPositiveButton(R.string.yes, ExitClickListener(this))
        exitBuilder.setNegativeButton(R.string.no, CancelClickListener.instance)
        exitBuilder.show()
    }

    companion object {
        const val defaultCode = 0
    }
}
