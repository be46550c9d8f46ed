/*
 * Shows each member account as a folding list row that a search box can filter, and fetches every
 * account's photo and mini statement in the background. onCreate wires the search filter and the
 * tap handler, then asks AccountListLoader for accounts, which comes back through
 * onAccountsLoaded. That callback rebuilds items with a default profile bitmap, binds a fresh
 * adapter, then starts one ImageLoadTask per item with a non-blank photo path and one
 * StatementLoadTask per item. A downloaded photo replaces items[position].image and refreshes the
 * adapter. Each statement request hands its task to MiniStatementSuccessListener and
 * MiniStatementErrorListener, which can read its accountNumber, position and activity.
 */
package com.fennotro.bank.dailycollection.activity.home_menu.reports

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.SearchView

import androidx.appcompat.app.AppCompatActivity

import app.collection.account.AccountItem
import app.collection.account.AccountListAdapter
import app.collection.account.AccountListListener
import app.collection.account.AccountListLoader
import app.collection.account.AppConstants
import app.collection.account.AppUtils
import app.collection.account.ItemDetails
import app.collection.account.MemberAccount
import app.ui.ministatement.MiniStatementErrorListener
import app.ui.ministatement.MiniStatementRequest
import app.ui.ministatement.MiniStatementSuccessListener

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.ramotion.foldingcell.FoldingCell
import com.fennotro.rokdeshwari_nidhi.dailycollection.R

import java.net.URL
import java.util.ArrayList

class MemberAccountMiniStatement : AppCompatActivity(), AccountListListener {

    companion object {
        const val defaultPosition = 0
    }

    @JvmField
    var items = ArrayList<AccountItem>()

    /**
     * Set only by bindAdapter, so reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: AccountListAdapter

    override fun onAccountsLoaded(membersList: ArrayList<MemberAccount>) {
        // Each load replaces the list, so positions held by tasks that are still running refer to
        // whatever list is current when they finish.
        items = ArrayList<AccountItem>()
        for (member in membersList) {
            val recordId = member.recordId
            val memberID = member.memberId
            val memberName = member.memberName
            val accountNumber = member.accountNumber
            val accountBalance = member.accountBalance
            val accountType = member.accountType
            val photoPath = member.photoPath

            // Default profile picture, shown until the member's photo is downloaded
            val photo = ImageView(this)
            photo.setImageResource(R.mipmap.ic_profile)
            val drawable = photo.drawable
            // A mipmap need not be a BitmapDrawable, so any other drawable is painted onto a
            // canvas at its intrinsic size to get a Bitmap.
            val bm = if (drawable is BitmapDrawable) {
                drawable.bitmap
            } else {
                val bitmap = Bitmap.createBitmap(
                    drawable.intrinsicWidth, drawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
                bitmap
            }

            // Passed in empty; nothing in this file adds to it.
            val ministatementList = ArrayList<ItemDetails>()
            val item = AccountItem(
                recordId,
                memberID,
                memberName,
                accountNumber,
                accountBalance,
                accountType,
                photoPath,
                bm,
                ministatementList
            )
            items.add(item)
        }
        // Binding first initialises adapter, which ImageLoadTask.onPostExecute calls
        // notifyDataSetChanged on.
        bindAdapter(items)

        for (i in items.indices) {
            val photo = items[i].photo
            // Blank or whitespace-only paths skip the download and keep the default picture.
            if (photo.trim() != "") {
                ImageLoadTask(i).execute(AppConstants.PHOTO_URL + photo)
            }
        }

        for (i in items.indices) {
            val accountNumber = items[i].accountNumber
            // The index goes with each request so the listeners can tell which row the response
            // belongs to.
            StatementLoadTask(accountNumber, i).execute()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Routes the toolbar up arrow through onBackPressed, so it finishes with the same slide
        // animation.
        this.onBackPressed()
        return super.onSupportNavigateUp()
    }

    fun bindAdapter(items: ArrayList<AccountItem>) {
        // A new adapter is built on every call, so expandedPositions starts empty again after each
        // search keystroke.
        adapter = AccountListAdapter(this@MemberAccountMiniStatement, items)
        val mainListView: ListView = findViewById<ListView>(R.id.mainListView)
        mainListView.setAdapter(adapter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_account_mini_statement)
        supportActionBar?.setTitle(R.string.member_account_mini_statement)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        val searchView: SearchView = findViewById<SearchView>(R.id.txtSearch)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                val matches: ArrayList<AccountItem>
                // Case-insensitive substring match on member ID or name, so "ra" matches a name
                // like "Ramesh". An empty query rebinds the full list.
                if (newText.length > 0) {
                    matches = ArrayList<AccountItem>()
                    for (index in 0 until items.size) {
                        val item: AccountItem = items[index]
                        if (item.memberId.lowercase().contains(newText.lowercase()) ||
                            item.memberName.lowercase().contains(newText.lowercase())
                        ) matches.add(item)
                    }
                } else matches = items
                bindAdapter(matches)
                return false
            }
        })
        val mainListView: ListView = findViewById<ListView>(R.id.mainListView)
        mainListView.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Assumes the adapter's row views are FoldingCell instances; any other view type
                // makes this cast throw.
                val cell: FoldingCell = view as FoldingCell
                if (cell.isUnfolded()) cell.fold(false)
                else {
                    cell.unfold(false)
                    cell.requestLayout()
                }
                // Keeps the adapter's expandedPositions in step with the cell just toggled, keyed
                // by the row's list position.
                if (adapter.expandedPositions.contains(position)) adapter.expandedPositions.remove(position)
                else adapter.expandedPositions.add(position)
            }
        })
        val accountListLoader: AccountListLoader = AccountListLoader(this, this)
        // Results arrive later through onAccountsLoaded, because this activity is passed in as the
        // listener.
        accountListLoader.requestAccounts()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, not just on first creation.
        AppUtils.checkInternetConnection(this, this)
    }

    /**
     * Sends one account's mini-statement request; the task object itself is what the success and
     * error listeners receive.
     */
    inner class StatementLoadTask(accountNumber: String, position: Int) : AsyncTask<Void, Void, Void?>() {

        @JvmField
        val accountNumber: String

        @JvmField
        val position: Int

        /** The screen the task runs for, which the Java listeners read. */
        @JvmField
        val activity = this@MemberAccountMiniStatement

        init {
            this.accountNumber = accountNumber
            this.position = position
        }

        protected override fun doInBackground(vararg voids: Void?): Void? {
            // A new Volley queue per task. Volley runs the request on its own threads, so this
            // task ends as soon as the request is queued.
            val requestQueue: RequestQueue = Volley.newRequestQueue(this@MemberAccountMiniStatement)
            val requestURL: String = AppConstants.MINI_STATEMENT_URL
            val stringRequest: MiniStatementRequest = MiniStatementRequest(
                this,
                requestURL,
                Request.Method.POST,
                requestURL,
                MiniStatementSuccessListener(this),
                MiniStatementErrorListener(this)
            )
            // 60000 ms timeout, 0 retries and a backoff multiplier of 1, so the request gets one
            // attempt of up to 60 seconds.
            stringRequest.setRetryPolicy(DefaultRetryPolicy(60000, 0, 1f))
            requestQueue.add(stringRequest)
            return null
        }
    }

    inner class ImageLoadTask(position: Int) : AsyncTask<String, Void, Bitmap?>() {

        val position: Int

        init {
            this.position = position
        }

        /**
         * Returns null on any failure, whether a bad URL, a network error or data that will not
         * decode; onPostExecute then leaves the default picture.
         */
        protected override fun doInBackground(vararg strings: String): Bitmap? {
            val photoUrl: String = strings[0]
            var bitmap: Bitmap? = null
            try {
                val stream: java.io.InputStream = URL(photoUrl).openStream()
                // use closes the stream even if decoding throws.
                bitmap = stream.use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return bitmap
        }

        protected override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            if (result != null) {
                // Runs on the main thread, writing into the full items list at the index captured
                // when the task was started.
                items[position].image = result
                adapter.notifyDataSetChanged()
            }
        }
    }
}
