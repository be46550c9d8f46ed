/*
 * Handles a dialog click that discards the chosen document. It clears the preview image, removes
 * the spinner's selected label from the activity's documents, refreshes the adapter, and finishes
 * the activity once the spinner has no entries.
 */
package app.kyc.ui

import android.content.DialogInterface
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import com.fennotro.rokdeshwari_nidhi.dailycollection.R

@Suppress("UNCHECKED_CAST")
class DocumentRemoveListener(private val uploadListener: UploadSuccessListener<*>?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        (uploadListener!!.task.activity.findViewById<View?>(R.id.ivDocument) as ImageView).setImageDrawable(null)
        // Removal is keyed by the selected item's text, so it has to happen before the adapter
        // refresh changes the selection.
        uploadListener.task.activity.documents.remove((uploadListener.task.activity.findViewById<View?>(R.id.spDocument) as Spinner).selectedItem.toString())
        (((uploadListener.task.activity.findViewById<View?>(R.id.spDocument) as Spinner).adapter) as ArrayAdapter<String?>).notifyDataSetChanged()
        // When the spinner count is 0, the activity finishes.
        if ((uploadListener.task.activity.findViewById<View?>(R.id.spDocument) as Spinner).count == 0) uploadListener.task.activity.finish()
    }
}
