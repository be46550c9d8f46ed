package app.collection.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import app.resources.BuildConfig;
import app.testing.ServerTest;
import bank.server.Wire;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerRequestTaskTest extends ServerTest {
    /**
     * Filled by the listener, in call order, and kept index-aligned with errors.
     */
    private final List<String> messages = new ArrayList<>();
    private final List<Boolean> errors = new ArrayList<>();
    private final ServerResponseListener listener = (message, error) -> {
        messages.add(message);
        errors.add(error);
    };

    /**
     * Sets the task's dialog field, as the reply path may use it, and returns a listener whose
     * onResponse decrypts and forwards to the shared listener.
     */
    private DecryptingResponseListener<String> replyReader() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ServerRequestTask task = new ServerRequestTask(activity, AppConstants.AGENT_DETAILS_URL, new HashMap<>(), listener);
        task.dialog = new Dialog(activity);
        return new DecryptingResponseListener<>(task);
    }

    @Test
    public void agentDetailsComeBackForASeededMobileAndCodeOneForAnUnknownOne() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        for (String mobile : new String[] {"9876543210", "9000000000"}) {
            HashMap<String, String> params = new HashMap<>();
            params.put("agent_mobile", AppUtils.encrypt(mobile));
            new ServerRequestTask(activity, AppConstants.AGENT_DETAILS_URL, params, listener).execute();
            // The count is taken fresh on each pass, so each request waits for exactly one more
            // reply before the next is sent; the seeded mobile answers first and the unknown one
            // second.
            int expected = messages.size() + 1;
            waitUntil(() -> messages.size() == expected);
        }
        JSONObject agent = new JSONObject(messages.get(0));
        assertEquals("1", agent.getString("agent_id"));
        assertEquals("Ramesh", agent.getString("member_first_name"));
        assertEquals(1, Integer.parseInt(agent.getString("member_company_branch_id")));
        // The unknown mobile's reply "1" arrives as an ordinary message with error false, unlike
        // the codes 10 and 11 in the test below.
        assertEquals("1", messages.get(1));
        assertEquals(List.of(false, false), errors);
    }

    @Test
    public void anEncryptedReplyReachesTheListenerAsPlainText() throws Exception {
        replyReader().onResponse(Wire.encrypt("[{\"id\":7}]", BuildConfig.SECRET_KEY));
        assertEquals(List.of("[{\"id\":7}]"), messages);
        assertEquals(List.of(false), errors);
    }

    @Test
    public void serverCodesAndUnreadableRepliesReportAnError() throws Exception {
        DecryptingResponseListener<String> reader = replyReader();
        // Codes 10 and 11, text that was never encrypted, and a reply encrypted with KEY rather
        // than SECRET_KEY must each give an empty message with error true.
        reader.onResponse(Wire.encrypt("10", BuildConfig.SECRET_KEY));
        reader.onResponse(Wire.encrypt("11", BuildConfig.SECRET_KEY));
        reader.onResponse("not encrypted");
        reader.onResponse(Wire.encrypt("1", BuildConfig.KEY));
        assertEquals(List.of("", "", "", ""), messages);
        assertTrue(errors.stream().allMatch(error -> error));
    }
}
