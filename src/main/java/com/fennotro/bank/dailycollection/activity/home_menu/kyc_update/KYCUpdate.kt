/*
 * Fetches the agent's members from the server whenever the screen resumes while online, keeps only
 * those missing at least one KYC document, and lists them with a placeholder profile image.
 * onResume starts ServerRequestTask, which calls back onResult. onResult rebuilds memberList,
 * shows it through MemberAdapter, then calls loadPhotos, which starts a PhotoLoadTask for each
 * member with a non-blank photo value. Each task puts its downloaded bitmap into its KYCMember and
 * refreshes the shared adapter field. The search box filters memberList into a new adapter, and
 * tapping a row opens UpdateMember with that member's fields as extras.
 */
package com.fennotro.bank.dailycollection.activity.home_menu.kyc_update

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.collection.account.AppConstants
import app.collection.account.AppUtils
import app.collection.account.ServerRequestTask
import app.collection.account.ServerResponseListener
import com.fennotro.rokdeshwari_nidhi.dailycollection.R
import org.json.JSONArray
import java.net.URL

class KYCUpdate : AppCompatActivity(), ServerResponseListener {
    /**
     * Holds only members missing a KYC document. onResult assigns a new list on each successful
     * response, so searches always filter the latest fetch.
     */
    var memberList = ArrayList<KYCMember>()
    /**
     * Replaced on every showMembers call. PhotoLoadTasks are only started after showMembers has
     * run, so it is set by the time they read it.
     */
    lateinit var adapter: MemberAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kycupdate)

        supportActionBar?.apply {
            setTitle(R.string.kyc_update)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }

        val txtSearch = findViewById<SearchView>(R.id.txtSearch)
        txtSearch.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(text: String): Boolean {
                return false
            }

            // Case-insensitive substring match on member id or name, so "ab" matches both "AB12"
            // and "Rabi". Empty text shows memberList itself rather than a copy. Returning false
            // leaves the SearchView's default handling in place.
            override fun onQueryTextChange(text: String): Boolean {
                var list = ArrayList<KYCMember>()
                if(text.isNotEmpty()) {
                    list = memberList.filter { 
                        it.member_id.lowercase().contains(text.lowercase()) ||
                                it.name.lowercase().contains(text.lowercase())
                    }.toCollection(ArrayList())
                } else {
                    list = memberList
                }
                showMembers(list)
                return false
            }

        })
        
        val lvKYCUpdate = findViewById<ListView>(R.id.lvKYCUpdate)
        lvKYCUpdate.setOnItemClickListener { _, _, position, _ ->
            val member = findViewById<ListView>(R.id.lvKYCUpdate).getItemAtPosition(position) as KYCMember
            val intent = Intent(this@KYCUpdate, UpdateMember::class.java)
            intent.putExtra("ID", member.id)
            intent.putExtra("MemberID", member.member_id)
            intent.putExtra("MemberName", member.name)
            // Only the string fields are passed. photoBitmap stays in this activity.
            intent.putExtra("Photo", member.photo)
            intent.putExtra("IDProof", member.id_proof)
            intent.putExtra("AddressProof", member.address_proof)
            intent.putExtra("PANCard", member.pan_card)
            intent.putExtra("Signature", member.signature)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Routing Up through onBackPressed gives it the same slide-back animation.
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out)
    }

    override fun onResume() {
        super.onResume()

        val connectivityManager: ConnectivityManager = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
        // A null active network counts as disconnected.
        val isConnected = activeNetwork?.isConnectedOrConnecting == true
        if(!isConnected) {
            // Without a connection no request is made, and AppUtils.checkInternetConnection
            // handles it instead.
            AppUtils.checkInternetConnection(this, this)
        } else {
            val params = HashMap<String, String>()
            params["agent_id"] = AppUtils.encrypt(AppUtils.getAgentId(this).toString())
            // Running in onResume means that returning from UpdateMember fetches the list again.
            ServerRequestTask(this, AppConstants.KYC_MEMBERS_URL, params, this).execute()
        }
    }

    override fun onResult(response: String, hasError: Boolean) {
        // On an error response, memberList and the displayed list are left as they were.
        if(!hasError) {
            try {
                // getString throws when a key is absent. The catch below then skips showMembers,
                // leaving memberList partly filled but not displayed.
                memberList = ArrayList()
                val jsonArray = JSONArray(response)
                for (i in 0 until jsonArray.length()) {
                    val row = jsonArray.getJSONObject(i)
                    val recordId = row.getString("id")
                    val memberId = row.getString("member_id")
                    val memberName = row.getString("member_name")
                    val photoUrl = row.getString("photo")
                    val idProof = row.getString("id_proof")
                    val addressProof = row.getString("address_proof")
                    val panCard = row.getString("pan")
                    val signature = row.getString("signature")

                    // Only members with at least one missing KYC document are listed
                    var requiredKYCNotUploaded = false
                    // Both "" and "null" count as missing, because org.json's getString returns
                    // the text "null" for a JSON null value.
                    if(photoUrl == "" || idProof == "" || addressProof == "" || panCard == "" || signature == "" ||
                        photoUrl == "null" || idProof == "null" || addressProof == "null" || panCard == "null" || signature == "null") {
                        requiredKYCNotUploaded = true
                    }

                    if(requiredKYCNotUploaded) {
                        // Each listed member starts with the ic_profile image as its placeholder
                        // photoBitmap.
                        val imageView = ImageView(this)
                        imageView.setImageResource(R.mipmap.ic_profile)

                        val drawable = imageView.drawable
                        // A drawable that is not a BitmapDrawable has no bitmap to take, so it is
                        // drawn onto a new ARGB_8888 bitmap of its intrinsic size.
                        val bitmap: Bitmap = if (drawable is BitmapDrawable) {
                            drawable.bitmap
                        } else {
                            val bm = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
                            val canvas = Canvas(bm)
                            drawable.setBounds(0, 0, canvas.width, canvas.height)
                            drawable.draw(canvas)
                            bm
                        }

                        val member = KYCMember(recordId, memberId, memberName, photoUrl, bitmap, idProof, addressProof, panCard, signature)
                        memberList.add(member)
                    }
                }
                // The list is shown before any downloads start, so rows appear at once with the
                // placeholder.
                showMembers(memberList)
                loadPhotos()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun showMembers(members: ArrayList<KYCMember>) {
        // Builds a new adapter over the given list each time instead of updating the old one.
        adapter = MemberAdapter(this, R.layout.member_list_content, members)
        val lvKYCUpdate = findViewById<ListView>(R.id.lvKYCUpdate)
        lvKYCUpdate.adapter = adapter
    }

    fun loadPhotos() {
        // Walks the full memberList rather than any filtered list, so photos load regardless of
        // the current search.
        for(i in memberList.indices) {
            val member = memberList[i]
            val photo = member.photo
            if(photo.trim() != "") {
                val task = PhotoLoadTask(member)
                // The server's photo value is used as a path appended to PHOTO_BASE_URL.
                val url = AppConstants.PHOTO_BASE_URL + "$photo"
                task.execute(url)
            }
        }
    }

    /**
     * photoBitmap is a var so the placeholder can be swapped for the downloaded image after the
     * row is already shown.
     */
    data class KYCMember(val id: String, val member_id: String, val name: String, val photo: String, var photoBitmap: Bitmap?, val id_proof: String, val address_proof: String, val pan_card: String, val signature: String)

    inner class MemberAdapter(context: Context, val resource: Int, val members: ArrayList<KYCMember>) : ArrayAdapter<KYCMember>(context, resource, members) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val inflater = LayoutInflater.from(this@KYCUpdate)
            // A new row is inflated on every call. convertView is never reused.
            val rowView = inflater.inflate(resource, null)

            val profilePhoto = rowView.findViewById<ImageView>(R.id.imageView)
            val content = rowView.findViewById<TextView>(R.id.content)
            val memberId = rowView.findViewById<TextView>(R.id.id_text)

            val member = members[position]
            // The bitmap is read when the row is bound, so notifyDataSetChanged is enough to show
            // a finished download.
            profilePhoto.setImageBitmap(member.photoBitmap)
            content.text = member.name
            memberId.text = member.member_id

            return rowView
        }
    }

    inner class PhotoLoadTask(val member: KYCMember): AsyncTask<String, Void, Bitmap>() {
        /**
         * Runs off the main thread and uses only the first URL. It returns null when the stream
         * cannot be opened or read, or when decodeStream cannot decode the data.
         */
        override fun doInBackground(vararg urls: String?): Bitmap?{
            val url = urls[0]
            var image: Bitmap? = null

            try {
                val connection = URL(url).openStream()
                image = connection.use { BitmapFactory.decodeStream(it) }
            } catch(e: Exception) {
                e.printStackTrace()
            }
            return image
        }
        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            if(result != null) {
                // The bitmap goes to the member that loadPhotos started this task for, even when
                // memberList has been replaced since. A filtered list holds the same KYCMember
                // objects, so the new bitmap also shows in a filtered view.
                member.photoBitmap = result
                // Refreshes the adapter most recently set by showMembers, whether it holds the
                // full list or a filtered one.
                adapter.notifyDataSetChanged()
            }
        }
    }
}
