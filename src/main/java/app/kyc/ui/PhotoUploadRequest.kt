/*
 * Builds a multipart upload of one KYC document for a member. getParams sends the encrypted member
 * id, a document-type key mapped from the spinner's selected label, and the encrypted API key.
 * getFileData attaches the ImageView's bitmap as JPEG bytes under "photo". Both read live views
 * from the submitting task's activity, so the spinner selection and the image must stay unchanged
 * until the request builds its body.
 */
package app.kyc.ui

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.Spinner
import app.collection.account.AppUtils
import app.collection.account.request.AppRequest
import app.collection.account.request.FilePart
import app.resources.BuildConfig
import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.fennotro.bank.dailycollection.activity.home_menu.kyc_update.UpdateMember
import com.fennotro.rokdeshwari_nidhi.dailycollection.R
import org.json.JSONObject

class PhotoUploadRequest(
    private val submitDocTask: UpdateMember.SubmitDocumentTask,
    method: Int, url: String,
    listener: Response.Listener<NetworkResponse>?, errorListener: Response.ErrorListener?
) :
    AppRequest(method, url, listener, errorListener) {

    override fun getParams(): Map<String, String?>? {
        val params: MutableMap<String, String?> = HashMap<String, String?>()

        // request parameters
        params["member_id"] = AppUtils.encrypt(submitDocTask.activity.recordId)
        // The label is compared against localized string resources, so matching follows the device
        // language, not fixed text.
        val selectedDocument = (submitDocTask.activity.findViewById<View>(R.id.spDocument) as Spinner).selectedItem.toString()
        // A label that matches none of the five resources leaves this initial value in place, and
        // it is still encrypted and sent.
        var selectedDocumentKey = ""
        if (selectedDocument == submitDocTask.activity.resources.getString(R.string.photo)) {
            selectedDocumentKey = "photo"
        } else if (selectedDocument == submitDocTask.activity.resources.getString(R.string.id_proof)) {
            selectedDocumentKey = "id_proof"
        } else if (selectedDocument == submitDocTask.activity.resources.getString(R.string.address_proof)) {
            selectedDocumentKey = "address_proof"
        } else if (selectedDocument == submitDocTask.activity.resources.getString(R.string.pan_card)) {
            selectedDocumentKey = "pan"
        } else if (selectedDocument == submitDocTask.activity.resources.getString(R.string.signature)) {
            selectedDocumentKey = "signature"
        }
        params["document_type"] = AppUtils.encrypt(selectedDocumentKey)

        // API Key
        params["apiKey"] = AppUtils.encrypt(BuildConfig.API_KEY)

        return params
    }

    override fun getFileData(): Map<String?, FilePart?> {
        var networkFile: FilePart?
        val params: MutableMap<String?, FilePart?> = HashMap<String?, FilePart?>()

        // photo request file parameter
        val time = System.currentTimeMillis()
        val drawable: Drawable? = (submitDocTask.activity.findViewById<View>(R.id.ivDocument) as ImageView).drawable
        // With no drawable the map stays empty and no file part is sent.
        if (drawable != null) {
            // The cast expects a BitmapDrawable, and any other drawable type throws
            // ClassCastException.
            val bitmap: Bitmap = (drawable as BitmapDrawable).bitmap
            val imageName = time.toString() + ".jpg"
            val imageByte: ByteArray? = submitDocTask.activity.getBytesFromBitmap(bitmap)
            val mimeType = "image/jpeg"
            networkFile = FilePart(imageName, imageByte, mimeType)
            params["photo"] = networkFile
        }
        return params
    }


}
