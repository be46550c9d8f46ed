/*
 * Fetches the app's Play Store page, reads a version string from it and tells a callback whether
 * that string differs from the installed version name. doInBackground runs off the main thread and
 * sets succeeded and lastFetchedVersion; onPostExecute reads succeeded and compares the returned
 * text only when it is true.
 */
package app.update.check

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.AsyncTask
import org.jsoup.Jsoup

class VersionCheckTask(mContext: Context, var callback: UpdateCheckCallback) : AsyncTask<String, Void, String>() {

    var hasUpdate = false
    var succeeded = false
    var latestVersion = ""
    var currentVersion = ""
    var lastFetchedVersion = ""
    var context = mContext

    override fun doInBackground(vararg urls: String?): String {
        try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
            // Only a check that reaches the store counts as succeeded; with no network it fails.
            if (activeNetwork != null && activeNetwork.isConnectedOrConnecting) {
                // succeeded is set before the fetch and cleared again by either catch block, so a
                // failed download or parse reports no update.
                succeeded = true
                val doc = Jsoup.connect("https://play.google.com/store/apps/details?id=com.example.savings.dailycollection")
                    .timeout(60000)
                    .get()

                val versionElements =
                    doc.select("div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > span:nth-child(1)")
                // If the selector matches nothing, first() returns null, so ownText throws and the
                // catch blocks mark the check as failed.
                lastFetchedVersion = versionElements.first().ownText()
            }
            return lastFetchedVersion

        } catch (e: Exception) {
            e.printStackTrace()
            succeeded = false

        } catch (e: Throwable) {
            succeeded = false

        } finally {
            // The return in finally replaces any thrown error, so the task returns
            // lastFetchedVersion, which is empty if nothing was read.
            return lastFetchedVersion
        }
    }

    override fun onPostExecute(fetchedVersion: String) {
        if (succeeded) {
            latestVersion = fetchedVersion
            val pm: PackageManager = context.packageManager
            var pInfo: PackageInfo? = null
            try {
                pInfo = pm.getPackageInfo(context.packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            currentVersion = pInfo!!.versionName ?: ""
            // Any difference counts as an update: installed 1.2 with fetched 1.3 or 1.1 gives
            // true, and 1.2 with 1.2 gives false.
            hasUpdate = !currentVersion.equals(latestVersion, ignoreCase = true)
            callback.onUpdateChecked(hasUpdate)
        } else {
            callback.onUpdateChecked(false)
        }
    }
}
