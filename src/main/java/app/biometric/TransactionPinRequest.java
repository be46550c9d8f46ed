/*
 * A Volley string request that sends a transaction PIN for an agent. Volley calls getParams when
 * it builds the body. getParams reads the PIN from the txtTransactionPIN view of the task's
 * activity and the agent id from the task's agent.
 */
package app.biometric;

import com.fennotro.bank.dailycollection.activity.GenerateTransactionPIN;
import com.fennotro.bank.dailycollection.system.pin_entry_edit_text.PinEntryEditText;
import com.fennotro.rokdeshwari_nidhi.dailycollection.R;

import java.util.HashMap;
import java.util.Map;

public final class TransactionPinRequest extends com.android.volley.toolbox.StringRequest {
    public final GenerateTransactionPIN.TransactionPinTask owner;

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        androidx.appcompat.widget.AppCompatEditText transactionPinField = (PinEntryEditText) this.owner.activity.findCachedViewById(R.id.txtTransactionPIN);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(transactionPinField, "txtTransactionPIN");
        // Only the surrounding whitespace is trimmed, so an empty field sends an empty txn_pin.
        params.put("txn_pin", kotlin.text.StringsKt.trim(String.valueOf(transactionPinField.getText())).toString());
        params.put("agent_id", String.valueOf(this.owner.agent.agentId));
        return params;
    }

    public TransactionPinRequest(GenerateTransactionPIN.TransactionPinTask owner, String requestUrl, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }
}
