package app.biometric;

import com.fennotro.bank.dailycollection.activity.GenerateTransactionPIN;
import com.fennotro.bank.dailycollection.system.pin_entry_edit_text.PinEntryEditText;
import com.fennotro.rokdeshwari_nidhi.dailycollection.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the form body for setting a transaction PIN.
 */
public final class TransactionPinRequest extends b.b.b.w.g_2 {
    public final GenerateTransactionPIN.TransactionPinTask owner;

    @Override
    public Map<String, String> j() {
        Map<String, String> params = new HashMap<>();
        d.b.h.k transactionPinField = (PinEntryEditText) this.owner.activity.findCachedViewById(R.id.txtTransactionPIN);
        g.h.b.b_2.c(transactionPinField, "txtTransactionPIN");
        // Unlike the login PIN request, these values are sent as plain text without encryption.
        params.put("txn_pin", g.k.j.g(String.valueOf(transactionPinField.getText())).toString());
        params.put("agent_id", String.valueOf(this.owner.agent.agentId));
        return params;
    }

    public TransactionPinRequest(GenerateTransactionPIN.TransactionPinTask owner, String url, int method, String param, b.b.b.p.b_2 listener, b.b.b.p.a errorListener) {
        super(method, param, listener, errorListener);
        this.owner = owner;
    }
}
