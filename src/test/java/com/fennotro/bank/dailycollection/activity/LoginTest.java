/*
 * Covers GenerateLoginPIN and Login against the seeded agent: setting a PIN, logging in, counting
 * attempts and locking, refusing inactive agents, and handling an unreadable agent list. It also
 * covers One Touch Banking's route through Login to CashDeposit, the login menu, and the
 * forgot-PIN reset. login stores the registered mobile in mobile_pref before building Login,
 * because Login loads its agent list for that number. Each result is checked both on screen and in
 * the server's agents row. prefs is shared with HomeTest.
 */
package com.fennotro.bank.dailycollection.activity;

import static com.fennotro.bank.dailycollection.activity.ActivationTest.dialogMessage;
import static com.fennotro.bank.dailycollection.activity.ActivationTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.collection.account.AgentInfo;
import app.testing.ServerTest;
import com.fennotro.bank.dailycollection.activity.login_menu.CashDeposit;
import com.fennotro.bank.dailycollection.activity.login_menu.FAQs;
import com.fennotro.bank.dailycollection.activity.login_menu.OneTouchBanking;
import com.fennotro.bank.dailycollection.activity.login_menu.Support;
import com.fennotro.rokdeshwari_nidhi.dailycollection.R;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTest {
    /**
     * All tests share the application's private preferences, so values written here are the ones
     * the activities read.
     */
    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Login for the registered mobile, once the server's agent fills the spinner. */
    static Login login(Intent intent) {
        // Written before the activity is built, because Login reads it while starting up.
        prefs("mobile_pref").edit().putString("mobile_number", "9876543210").commit();
        Login login = Robolectric.buildActivity(Login.class, intent).setup().get();
        waitUntil(() -> ((Spinner) login.findViewById(R.id.spAgent)).getAdapter() != null);
        ((CheckBox) login.findViewById(R.id.cbAgree)).setChecked(true);
        return login;
    }

    private static void type(android.app.Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private JSONObject agent() throws Exception {
        // Reads the agent row from the server, to check the stored PIN and attempt counters.
        return server.store.find("agents", "agent_id", 1);
    }

    @Test
    public void aPinSetInGenerateLoginPinIsAcceptedByLoginWhichOpensHome() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenerateLoginPIN.class).putExtra("MobileNumber", "9876543210");
        GenerateLoginPIN generate = Robolectric.buildActivity(GenerateLoginPIN.class, intent).setup().get();
        Spinner agents = generate.findViewById(R.id.spAgent);
        waitUntil(() -> agents.getAdapter() != null);
        assertEquals("Ramesh Vasant Patil", agents.getSelectedItem().toString());
        type(generate, R.id.txtLoginPIN, "5678");
        // A mismatched re-entry is refused before anything is sent.
        type(generate, R.id.txtReenterLoginPIN, "5679");
        assertEquals(generate.getString(R.string.login_pin_does_not_match), dialogMessage());
        type(generate, R.id.txtReenterLoginPIN, "5678");
        // Once the two PINs match, the screen goes on to Login by itself.
        Intent toLogin = started(generate, Login.class);
        // The new PIN is saved in the agent's server row.
        assertEquals("5678", agent().getString("login_pin"));
        assertEquals(1, ((AgentInfo) toLogin.getSerializableExtra("Agent")).agentId);
        assertEquals("9876543210", prefs("mobile_pref").getString("mobile_number", ""));

        Login login = Robolectric.buildActivity(Login.class, toLogin).setup().get();
        waitUntil(() -> ((Spinner) login.findViewById(R.id.spAgent)).getAdapter() != null);
        type(login, R.id.txtPIN, "5678");
        // A PIN entered without the terms box ticked is refused.
        assertEquals(login.getString(R.string.please_check_terms_and_conditions), dialogMessage());
        ((CheckBox) login.findViewById(R.id.cbAgree)).setChecked(true);
        // The same PIN is typed again, so the field fires again.
        type(login, R.id.txtPIN, "5678");
        started(login, Home.class);
        SharedPreferences agentPref = prefs("agent_pref");
        // A successful login fills agent_pref, which is what HomeTest's setup reproduces.
        assertEquals(1, agentPref.getInt("id_key", 0));
        assertEquals(1001, agentPref.getInt("member_id_key", 0));
        assertEquals(1, agentPref.getInt("branch_id_key", 0));
        assertEquals("Ramesh", agentPref.getString("first_name_key", ""));
    }

    @Test
    public void wrongPinsShowTheAttemptAndTheThirdLocks() throws Exception {
        Login login = login(new Intent());
        // The first two wrong PINs show the attempt number, and the server counts them.
        for (int attempt = 1; attempt <= 2; attempt++) {
            type(login, R.id.txtPIN, "0000");
            assertEquals("Please check the PIN. Attempt: " + attempt + ", Max Attempts: 3", dialogMessage());
            assertEquals(attempt, agent().getInt("login_attempts"));
        }
        // The third wrong PIN locks the account on the server.
        type(login, R.id.txtPIN, "0000");
        assertEquals(login.getString(R.string.your_account_has_been_locked_please_try_after_12_hours), dialogMessage());
        assertTrue(agent().getBoolean("login_locked"));
        // Once locked, even the correct PIN 1234 is refused.
        type(login, R.id.txtPIN, "1234");
        assertEquals(login.getString(R.string.user_is_locked), dialogMessage());
    }

    @Test
    public void aRightPinAfterAWrongOneResetsTheCountAndAnInactiveAgentIsRefused() throws Exception {
        Login login = login(new Intent());
        type(login, R.id.txtPIN, "0000");
        dialogMessage();
        type(login, R.id.txtPIN, "1234");
        started(login, Home.class);
        // A successful login resets the server's attempt count to zero.
        assertEquals(0, agent().getInt("login_attempts"));

        // This mobile's agent is inactive; Login reports that as soon as it is built.
        prefs("mobile_pref").edit().putString("mobile_number", "9876500000").commit();
        Robolectric.buildActivity(Login.class).setup();
        assertEquals(login.getString(R.string.agent_not_active), dialogMessage());
    }

    @Test
    public void aPinEnteredWhenTheAgentListCouldNotBeReadAsksForAnAgent() throws Exception {
        // Changing the member id makes the agent list unreadable, so no agent is selected.
        server.store.find("members", "id", 1).put("member_id", "unknown");
        prefs("mobile_pref").edit().putString("mobile_number", "9876543210").commit();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // Waits for the loading dialog to close before typing.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        ((CheckBox) login.findViewById(R.id.cbAgree)).setChecked(true);
        type(login, R.id.txtPIN, "1234");
        // GenerateLoginPIN, built below, refuses the PIN the same way.
        assertEquals(login.getString(R.string.please_select_agent), dialogMessage());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenerateLoginPIN.class).putExtra("MobileNumber", "9876543210");
        GenerateLoginPIN generate = Robolectric.buildActivity(GenerateLoginPIN.class, intent).setup().get();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        type(generate, R.id.txtLoginPIN, "5678");
        type(generate, R.id.txtReenterLoginPIN, "5678");
        assertEquals(generate.getString(R.string.please_select_agent), dialogMessage());
    }

    @Test
    public void aPinEnteredAfterTheNetworkDropsIsStillSent() throws Exception {
        Login login = login(new Intent());
        // With no active network, Login still sends the PIN and opens Home.
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        type(login, R.id.txtPIN, "1234");
        started(login, Home.class);
    }

    @Test
    public void oneTouchCashDepositAsksForThePinThenOpensCashDeposit() throws Exception {
        OneTouchBanking banking = Robolectric.buildActivity(OneTouchBanking.class).setup().get();
        banking.findViewById(R.id.btnCashDeposit).performClick();
        Intent toLogin = started(banking, Login.class);
        // OneTouchBanking starts Login with request code 6547 as an extra.
        assertEquals(6547, toLogin.getIntExtra("requestCode", 0));
        Login login = login(toLogin);
        // In this mode Login hides its menu.
        assertEquals(View.GONE, login.findViewById(R.id.linearMenu).getVisibility());
        type(login, R.id.txtPIN, "1234");
        // After the PIN, Login starts CashDeposit with the agent instead of Home, and finishes
        // itself.
        assertEquals(1, ((AgentInfo) started(login, CashDeposit.class).getSerializableExtra("Agent")).agentId);
        assertTrue(login.isFinishing());
    }

    @Test
    public void theMenuOpensSupportFaqsAndOneTouchBankingAndForgotPinStartsOver() throws Exception {
        Login login = login(new Intent());
        login.findViewById(R.id.btnEmail).performClick();
        Support email = Robolectric.buildActivity(Support.class, started(login, Support.class)).setup().get();
        assertEquals(email.getString(R.string.support_email), ((TextView) email.findViewById(R.id.tvContact)).getText().toString());
        login.findViewById(R.id.btnContact).performClick();
        Support call = Robolectric.buildActivity(Support.class, started(login, Support.class)).setup().get();
        call.findViewById(R.id.btnContact).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(call).getNextStartedActivity().getAction());
        login.findViewById(R.id.btnFAQ).performClick();
        FAQs faqs = Robolectric.buildActivity(FAQs.class, started(login, FAQs.class)).setup().get();
        // Each FAQ question adds two views to the list.
        assertEquals(faqs.getResources().getStringArray(R.array.faq_questions).length * 2,
                ((android.view.ViewGroup) faqs.findViewById(R.id.faqList)).getChildCount());
        login.findViewById(R.id.btnOneTouchBanking).performClick();
        started(login, OneTouchBanking.class);

        // A stored agent id, so the test can check that the reset clears it.
        prefs("agent_pref").edit().putInt("id_key", 1).commit();
        login.findViewById(R.id.tvForgotLoginPIN).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        started(login, VerifyMobileNumber.class);
        assertFalse(prefs("mobile_pref").contains("mobile_number"));
        assertFalse(prefs("agent_pref").contains("id_key"));
    }
}
