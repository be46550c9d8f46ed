/*
 * A Volley string request that submits a new login PIN for an agent. Volley calls getParams when
 * it builds the request body. getParams reads the PIN from the txtLoginPIN field and the other
 * values from the SubmitLoginPinTask and its GenerateLoginPIN activity, and passes every value
 * through AppUtils.encrypt.
 */
package app.biometric;

import app.collection.account.AppUtils;

import app.resources.BuildConfig;

import com.fennotro.bank.dailycollection.activity.GenerateLoginPIN;
import com.fennotro.bank.dailycollection.system.pin_entry_edit_text.PinEntryEditText;
import com.fennotro.rokdeshwari_nidhi.dailycollection.R;

import java.util.HashMap;
import java.util.Map;

public final class LoginPinRequest extends com.android.volley.toolbox.StringRequest {
    public final GenerateLoginPIN.SubmitLoginPinTask pinScreen;

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        androidx.appcompat.widget.AppCompatEditText loginPinField = (PinEntryEditText) this.pinScreen.activity.getViewById(R.id.txtLoginPIN);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(loginPinField, "txtLoginPIN");
        // The PIN text is trimmed before encryption, so leading or trailing spaces typed into the
        // field are not sent.
        params.put("agent_mpin", AppUtils.encrypt(kotlin.text.StringsKt.trim(String.valueOf(loginPinField.getText())).toString()));
        String mobileNumber = this.pinScreen.activity.mobileNumber;
        // mobileNumber must be set on the activity before Volley builds the body; otherwise the
        // Kotlin helper throws and no parameters are produced.
        if (mobileNumber == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("MobileNumber");
            throw null;
        } else {
            params.put("agent_mobile", AppUtils.encrypt(mobileNumber));
            params.put("member_id", AppUtils.encrypt(String.valueOf(this.pinScreen.agent.memberId)));
            // finger_key carries the task's publicKey, the same key that the response listener
            // later passes to the biometric manager.
            params.put("finger_key", AppUtils.encrypt(this.pinScreen.publicKey));
            params.put("agent_id", AppUtils.encrypt(String.valueOf(this.pinScreen.agent.agentId)));
            String apiKey = BuildConfig.API_KEY;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(apiKey, "BuildConfig.API_KEY");
            params.put("apiKey", AppUtils.encrypt(apiKey));
            return params;
        }
    }

    public LoginPinRequest(GenerateLoginPIN.SubmitLoginPinTask pinScreen, String url, int method, String param, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.pinScreen = pinScreen;
    }
}
