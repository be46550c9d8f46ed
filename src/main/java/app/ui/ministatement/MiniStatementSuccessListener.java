/*
 * Decrypts a mini-statement reply and applies it to the screen. The Base64 body is decrypted with
 * AES-CBC under the build's secret key, and the result is wrapped in a CryptResult. A failure is
 * logged and wrapped with its message instead. The plain text "10" or "11" shows an error toast.
 * Any other text is parsed as a JSON array of entries. These become the statement list of the
 * account item at the task's position, and then the list adapter is refreshed.
 */
package app.ui.ministatement;

import android.util.Base64;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import app.collection.account.AccountItem;
import app.collection.account.CryptResult;
import app.collection.account.ItemDetails;
import app.resources.BuildConfig;

import com.android.volley.Response;

import com.fennotro.bank.dailycollection.activity.home_menu.reports.MemberAccountMiniStatement;
import com.fennotro.rokdeshwari_nidhi.dailycollection.R;

import kotlin.jvm.internal.Intrinsics;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MiniStatementSuccessListener implements Response.Listener<String> {
    public final MemberAccountMiniStatement.StatementLoadTask task;

    @Override
    public void onResponse(String response) {
        Intrinsics.checkNotNullParameter(response, "response");
        Intrinsics.checkNotNullParameter(response, "value");
        String secretKey = BuildConfig.SECRET_KEY;
        CryptResult result;
        try {
            // Checked before decoding; the exception thrown here is caught below like any other
            // failure.
            if (!CryptResult.isValidKeyLength(secretKey)) {
                throw new Exception("Secret key's length must be 128, 192 or 256 bits");
            }
            // The decoded payload starts with the 16-byte IV, followed by the cipher text
            byte[] decoded = Base64.decode(response, Base64.DEFAULT);
            // If fewer than 16 bytes are decoded, this constructor throws, and the catch below
            // handles it.
            IvParameterSpec ivSpec = new IvParameterSpec(decoded, 0, 16);
            // The key is the UTF-8 bytes of the secret string, so a 16, 24 or 32 character ASCII
            // key selects AES-128, AES-192 or AES-256.
            byte[] keyBytes = secretKey.getBytes("UTF-8");
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            // Decrypts from offset 16 to the end; for example, 48 decoded bytes give 32 cipher
            // bytes, two AES blocks, and PKCS5 padding is stripped from the last block.
            byte[] plain = cipher.doFinal(decoded, 16, decoded.length - 16);
            String text = new String(plain);
            String ivHex = CryptResult.toHex(ivSpec.getIV());
            result = new CryptResult(ivHex, text, null);
        } catch (Throwable e) {
            e.printStackTrace();
            String message = e.getMessage();
            result = new CryptResult(null, null, message);
        }
        String value = result.value;
        // Without a value, handling ends and the user sees nothing.
        if (value != null) {
            MemberAccountMiniStatement statement;
            int messageId;
            if (Intrinsics.areEqual(value, String.valueOf(10))) {
                statement = this.task.activity;
                messageId = R.string.invalid_request;
            } else {
                if (!Intrinsics.areEqual(value, String.valueOf(11))) {
                    MemberAccountMiniStatement activity = task.activity;
                    int position = task.position;
                    Objects.requireNonNull(activity);
                    try {
                        ArrayList<ItemDetails> list = new ArrayList<>();
                        // Any text other than "10" or "11" must be a JSON array; a reply that is
                        // not an array throws JSONException, which the catch below only logs.
                        JSONArray array = new JSONArray(value);
                        int length = array.length();
                        for (int index = 0; index < length; index++) {
                            JSONObject jsonObject = array.getJSONObject(index);
                            // Read only as required keys: getString throws JSONException if
                            // account_no or status is missing from an entry, which drops the whole
                            // reply.
                            jsonObject.getString("account_no");
                            String description = jsonObject.getString("total_desc");
                            String time = jsonObject.getString("time");
                            String credit = jsonObject.getString("credit");
                            String debit = jsonObject.getString("debit");
                            jsonObject.getString("status");
                            // The time field is in epoch seconds and Date wants milliseconds; for
                            // example, "1700000000" becomes 1700000000000 ms. Text that is not a
                            // number throws NumberFormatException.
                            long parseLong = Long.parseLong(time);
                            Date date = new Date(parseLong * 1000L);
                            Intrinsics.checkNotNullExpressionValue(credit, "credit");
                            // Thousands separators are stripped and empty amounts become zero so
                            // BigDecimal can parse them; for example, "1,250.50" becomes 1250.50
                            // and "" becomes 0. Any other non-numeric text throws and drops the
                            // whole reply.
                            if (credit.contains(",")) {
                                credit = credit.replace(",", "");
                            }
                            Intrinsics.checkNotNullExpressionValue(debit, "debit");
                            if (debit.contains(",")) {
                                debit = debit.replace(",", "");
                            }
                            if (Intrinsics.areEqual(credit, "")) {
                                credit = "0";
                            }
                            if (Intrinsics.areEqual(debit, "")) {
                                debit = "0";
                            }
                            // Gives a two-digit day, short month name and four-digit year, using
                            // the default locale and time zone.
                            String dayMonthYear = new SimpleDateFormat("dd MMM yyyy").format(date);
                            Intrinsics.checkNotNullExpressionValue(dayMonthYear, "dayMonthYear");
                            BigDecimal creditAmount = new BigDecimal(credit);
                            BigDecimal debitAmount = new BigDecimal(debit);
                            Intrinsics.checkNotNullExpressionValue(description, "description");
                            list.add(new ItemDetails(dayMonthYear, creditAmount, debitAmount, description));
                        }
                        // The item's statement is replaced only after every entry has parsed, so
                        // one bad entry leaves the item unchanged; a position out of range also
                        // throws into the catch below.
                        Object item = activity.items.get(position);
                        Intrinsics.checkNotNullExpressionValue(item, "items[position]");
                        AccountItem accountItem = (AccountItem) item;
                        Intrinsics.checkNotNullParameter(list, "<set-?>");
                        accountItem.setMiniStatement(list);
                        ArrayAdapter adapter = activity.adapter;
                        // Refreshing the adapter redraws the list with the new statement; if the
                        // adapter was never set, the uninitialized-property exception below is a
                        // RuntimeException, so the catch handler logs it.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    throw null;
                }
                statement = this.task.activity;
                messageId = R.string.something_went_wrong;
            }
            // Reached only for the replies "10" and "11".
            Toast.makeText(statement, messageId, Toast.LENGTH_LONG).show();
        }
    }

    public MiniStatementSuccessListener(MemberAccountMiniStatement.StatementLoadTask statementLoadTask) {
        this.task = statementLoadTask;
    }
}
