/*
 * Lists the agent's members in a searchable list and opens a detail screen for the member tapped.
 * onCreate wires up the search box and sends the agent id, passed through AppUtils.encrypt, to the
 * member-list address using ServerRequestTask, which reports back through onResult. onResult
 * rebuilds the shared MemberCache collections from the JSON array, gives each member a default
 * profile bitmap, sets the adapter and then starts one ImageLoadTask per non-blank photo. Each
 * task stores its bitmap in MemberCache.members at its index and refreshes whatever adapter is
 * showing, because search results and the full list hold the same Member objects.
 */
package com.fennotro.bank.dailycollection.activity.navigation_menu.members

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.collection.account.AppConstants
import app.collection.account.AppUtils
import app.collection.account.ServerRequestTask
import app.collection.account.ServerResponseListener
import app.members.cache.MemberCache
import com.fennotro.bank.dailycollection.system.circular_image_view.CircularImageView
import com.fennotro.rokdeshwari_nidhi.dailycollection.R
import androidx.appcompat.app.AppCompatActivity
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject

class MemberListActivity : AppCompatActivity(), ServerResponseListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_list)

        // The toolbar must be set as the support action bar before the up and home calls below,
        // otherwise supportActionBar is null and they are skipped.
        setSupportActionBar(findViewById(R.id.toolbar))

        findViewById<Toolbar>(R.id.toolbar).title = title

        if (this@MemberListActivity.supportActionBar != null) {
            this@MemberListActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
            this@MemberListActivity.supportActionBar?.setHomeButtonEnabled(true)
        }

        findViewById<SearchView>(R.id.txtSearch).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Filtering is a case-insensitive substring match on memberId or name, rebuilt
                // from MemberCache.members on every change. For example, "ra" matches the name
                // "Ravi" and the member id "RA12". An empty box shows the whole cache again.
                if (newText?.length!! > 0){
                    val memberResult: ArrayList<MemberCache.Member> = ArrayList()
                    MemberCache.members.forEach {
                        if (it.memberId.lowercase().contains(newText.lowercase()) || it.name.lowercase().contains(newText.lowercase())) {
                            memberResult.add(it)
                        }
                    }
                    // A fresh adapter replaces the old one on each change rather than the old one
                    // being updated in place.
                    findViewById<RecyclerView>(R.id.member_list).adapter = MemberAdapter(memberResult)
                }else{
                    findViewById<RecyclerView>(R.id.member_list).adapter = MemberAdapter(MemberCache.members)
                }
                return false
            }
        })

        val params = HashMap<String, String>()
        // agent_id is the only parameter sent, and its value is the stored agent id passed through
        // AppUtils.encrypt.
        params["agent_id"] = AppUtils.encrypt(AppUtils.getAgentId(this@MemberListActivity).toString())
        ServerRequestTask(
            this@MemberListActivity,
            AppConstants.MEMBER_LIST_URL,
            params,
            this@MemberListActivity
        ).execute()
    }

    /**
     * Parsing happens only when isError is false. The cache is reset first, so a parse failure
     * leaves only the members read before it and sets no adapter.
     */
    override fun onResult(result: String, isError: Boolean) {
        if (!isError) {
            try {
                MemberCache.members = ArrayList()
                MemberCache.membersById = HashMap()

                // The result string is parsed again on each pass. Every element needs id,
                // member_id, name and photo strings; getString throws if one is missing, which
                // ends the loop in the catch.
                for (i in 0 until JSONArray(result).length()) {
                    val memberObject = JSONArray(result)[i] as JSONObject
                    MemberCache.Member(
                                        memberObject.getString("id"),
                                        memberObject.getString("member_id"),
                                        memberObject.getString("name"),
                                        memberObject.getString("photo"),
                                        run {
                                            // Every member starts with the bundled ic_profile
                                            // image as its avatar. If that drawable is not a
                                            // BitmapDrawable, it is drawn onto a new ARGB_8888
                                            // bitmap of its intrinsic size.
                                            val imageView = ImageView(this@MemberListActivity)
                                            imageView.setImageResource(R.mipmap.ic_profile)

                                            var bitmap: Bitmap?
                                            val drawable: Drawable? = imageView.drawable
                                            if (drawable is BitmapDrawable) {
                                                bitmap = drawable.bitmap
                                            } else {
                                                bitmap = Bitmap.createBitmap(drawable!!.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
                                                val canvas = Canvas(bitmap)
                                                drawable.setBounds(0, 0, canvas.width, canvas.height)
                                                drawable.draw(canvas)
                                            }

                                            bitmap
                                        }
                    ).let {
                        MemberCache.members.add(it)
                        // The map is keyed by the "id" field. With duplicate ids, both members
                        // stay in the list, but the map keeps only the last one.
                        MemberCache.membersById.put(it.id, it)
                    }
                }

                findViewById<RecyclerView>(R.id.member_list).adapter = MemberAdapter(MemberCache.members)
                // Photos are fetched only after the adapter is set, so rows first show the default
                // avatar and then change as each download finishes.
                loadPhotos()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Each task receives its position in MemberCache.members now and later writes its bitmap back
     * to that same position.
     */
    fun loadPhotos() {
        for (index in 0 until MemberCache.members.size) {
            val photoUrl = MemberCache.members[index].photo
            if (photoUrl.trim() != "")
                // The fetched address is PHOTO_BASE_URL followed by the photo value, e.g. photo
                // "a.jpg" gives PHOTO_BASE_URL + "a.jpg".
                ImageLoadTask(index).execute(AppConstants.PHOTO_BASE_URL + photoUrl)
        }
    }

    /**
     * members is either MemberCache.members or a filtered list holding the same Member objects, so
     * an avatar update shows up in both.
     */
    inner class MemberAdapter(val members: List<MemberCache.Member>) :
        RecyclerView.Adapter<MemberAdapter.MemberViewHolder>() {
        /**
         * One listener is shared by all rows. It reads the Member from the row's tag and passes
         * its id, not memberId, as "item_id".
         */
        val itemClickListener: View.OnClickListener = View.OnClickListener { v ->
            val member = v.tag as MemberCache.Member
            val intent = Intent(v.context, MemberDetailActivity::class.java).apply {
                putExtra("item_id", member.id)
            }
            v.context.startActivity(intent)
            this@MemberListActivity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out)
        }

        override fun getItemCount(): Int = members.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
            val v: View = LayoutInflater.from(parent.context).inflate(R.layout.member_list_content, parent, false)
            return MemberViewHolder(v)
        }

        override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
            val item = members[position]
            holder.idText.text = item.memberId
            holder.contentText.text = item.name
            holder.photoView.setImageBitmap(item.avatar)

            with(holder.itemView) {
                // The tag must be set here because the click listener reads the Member from it.
                tag = item
                setOnClickListener(itemClickListener)
            }
        }

        inner class MemberViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val idText: TextView = view.findViewById(R.id.id_text)
            val contentText: TextView = view.findViewById(R.id.content)
            val photoView: CircularImageView = view.findViewById(R.id.imageView)
        }
    }

    inner class ImageLoadTask(val index: Int) : AsyncTask<String, Void, Bitmap?>() {
        /**
         * Runs off the main thread. Any exception, such as a malformed address or a network error,
         * is printed and gives null, and decodeStream also returns null for data it cannot decode.
         */
        override fun doInBackground(vararg params: String): Bitmap? {
            return try {
                val url = URL(params[0])
                val inputStream = url.openStream()
                val bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
                bitmap
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            // A null result leaves the default avatar in place.
            if (result != null) {
                MemberCache.members[index].avatar = result

                // Update the RecyclerView
                val memberList = findViewById<RecyclerView>(R.id.member_list)
                // Redraws every row of the current adapter, filtered or not, because each row
                // reads avatar from the shared Member.
                memberList.adapter?.notifyDataSetChanged()
            }
        }
    }


    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the superclass has handled back, so the slide-right animation replaces the
        // default exit.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up goes through the same back handling and transition before returning the superclass
        // result.
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on first launch.
        AppUtils.checkInternetConnection(this@MemberListActivity, this)
    }
}
