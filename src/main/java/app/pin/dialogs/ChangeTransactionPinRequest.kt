/*
 * Supplies the Volley form body for changing an agent's transaction PIN. It trims the old and new
 * PINs read from the activity's EditTexts and adds the agent id from the "agent_pref" preferences
 * and the task's attempt counter.
 */
package app.pin.dialogs

import android.content.Context
import android.widget.EditText
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.fennotro.bank.dailycollection.activity.navigation_menu.ChangeTransactionPIN
import com.fennotro.rokdeshwari_nidhi.dailycollection.R

/**
 * The listener is cast to a String listener without a type check.
 */
class ChangeTransactionPinRequest(private val pinChangeTask: ChangeTransactionPIN.PinChangeTask, method: Int, url: String, listener: Response.Listener<*>?, errorListener: Response.ErrorListener?) : StringRequest(method, url, listener as Response.Listener<String>?, errorListener) {

    override fun getParams(): Map<String, String?>? {
        val params = HashMap<String, String?>()
        params["old_txn_pin"] = pinChangeTask.activity.findViewById<EditText>(R.id.txtOldTransactionPIN).text.toString().trim()
        params["new_txn_pin"] = pinChangeTask.activity.findViewById<EditText>(R.id.txtNewTransactionPIN).text.toString().trim()
        val sharedPreferences = pinChangeTask.activity.getSharedPreferences("agent_pref", Context.MODE_PRIVATE)
        // If "id_key" has never been stored, the agent id is sent as "0".
        params["agent_id"] = sharedPreferences.getInt("id_key", 0).toString()
        params["attempt"] = pinChangeTask.attempt.toString()
        return params
    }
}
