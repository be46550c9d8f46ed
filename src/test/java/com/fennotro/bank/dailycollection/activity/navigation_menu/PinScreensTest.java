/*
 * Drives the login and transaction PIN screens under Robolectric against the test server that
 * ServerTest provides, whose store starts agent 1 with login PIN 1234 and an empty transaction
 * PIN. Each test fills the three PIN fields, presses submit and reads the alert dialog the screen
 * then shows, and checks the agent record the server keeps: the PIN, the attempt counters and the
 * lock flags. Checks a screen makes on its own are read after idling the main looper, and server
 * answers are awaited with waitUntil.
 */
package com.fennotro.bank.dailycollection.activity.navigation_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.collection.account.AgentInfo;
import app.testing.ServerTest;
import com.fennotro.bank.dailycollection.activity.GenerateTransactionPIN;
import com.fennotro.rokdeshwari_nidhi.dailycollection.R;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PinScreensTest extends ServerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private static final int[] LOGIN_FIELDS = {R.id.txtOldLoginPIN, R.id.txtNewLoginPIN, R.id.txtReenterNewLoginPIN};
    private static final int[] TXN_FIELDS = {R.id.txtOldTransactionPIN, R.id.txtNewTransactionPIN, R.id.txtReenterNewTransactionPIN};

    /** What Login leaves for the screens Home starts: agent 1 of branch 1. */
    @Before
    public void logIn() {
        context.getSharedPreferences("agent_pref", Context.MODE_PRIVATE).edit()
                .putInt("id_key", 1).putInt("branch_id_key", 1).putInt("member_id_key", 1).commit();
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setClass points the given intent, which may already carry extras, at the screen; setup
        // runs create, start and resume, so the views exist when this returns.
        return Robolectric.buildActivity(screen, intent.setClass(context, screen)).setup().get();
    }

    private JSONObject agent() throws Exception {
        // Read at call time, so each assertion sees what the server holds after the last request.
        return server.store.find("agents", "agent_id", 1);
    }

    /** The message of the alert dialog on show, or null. */
    private static String message() {
        // Only the most recent dialog is looked at; an older one still showing beneath it gives
        // nothing here.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing()
                ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    /** Types old, new and re-entered PIN, submits, and waits for the dialog that follows. */
    private String submit(Activity screen, int[] fields, String... pins) {
        for (int i = 0; i < 3; i++) {
            ((EditText) screen.findViewById(fields[i])).setText(pins[i]);
        }
        // Kept so the wait below skips the dialog left by an earlier submit on the same screen;
        // without it a second submit could return the old message before the server answers.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.btnSubmit).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && message() != null);
        return message();
    }

    private String text(int id) {
        return context.getString(id);
    }

    @Test
    public void aChangedLoginPinIsTheOneTheServerHoldsAndTheOldOneIsRefused() throws Exception {
        ChangeLoginPIN screen = start(ChangeLoginPIN.class, new Intent());
        assertEquals(text(R.string.login_pin_changed_successfully), submit(screen, LOGIN_FIELDS, "1234", "5678", "5678"));
        assertEquals("5678", agent().getString("login_pin"));
        // 1234 is now the old PIN, so it is refused and counted, and the server's PIN stays 5678.
        assertEquals(text(R.string.please_check_old_login_pin) + " Attempt: 2, Max Attempts: 3",
                submit(screen, LOGIN_FIELDS, "1234", "9999", "9999"));
        assertEquals("5678", agent().getString("login_pin"));
    }

    @Test
    public void wrongOldLoginPinsCountAttemptsAndLockAtTheThird() throws Exception {
        ChangeLoginPIN screen = start(ChangeLoginPIN.class, new Intent());
        // Each wrong old PIN adds one to login_attempts, and the message repeats the count, 1, 2
        // and then 3, the maximum.
        for (int attempt = 1; attempt <= 3; attempt++) {
            assertEquals(text(R.string.please_check_old_login_pin) + " Attempt: " + attempt + ", Max Attempts: 3",
                    submit(screen, LOGIN_FIELDS, "0000", "5678", "5678"));
            assertEquals(attempt, agent().getInt("login_attempts"));
        }
        assertTrue(agent().getBoolean("login_locked"));
        // Once locked, even the right old PIN gets the lock message and the PIN stays 1234.
        assertEquals(text(R.string.user_is_locked), submit(screen, LOGIN_FIELDS, "1234", "5678", "5678"));
        assertEquals("1234", agent().getString("login_pin"));
    }

    @Test
    public void theTransactionPinIsSetThenChanged() throws Exception {
        // The agent arrives as an AgentInfo extra and no button is pressed: filling both matching
        // fields is what the test expects to send the PIN.
        GenerateTransactionPIN generate = start(GenerateTransactionPIN.class,
                new Intent().putExtra("Agent", new AgentInfo(1, "Ramesh", "K", "Patil", 1, 1)));
        ((EditText) generate.findViewById(R.id.txtTransactionPIN)).setText("4321");
        ((EditText) generate.findViewById(R.id.txtReenterTransactionPIN)).setText("4321");
        // The answer appears in a Snackbar, found by the Material library's snackbar_text id once
        // it is shown.
        waitUntil(() -> generate.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals(text(R.string.transaction_pin_submitted_successfully),
                ((TextView) generate.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        assertEquals("4321", agent().getString("txn_pin"));

        ChangeTransactionPIN change = start(ChangeTransactionPIN.class, new Intent());
        assertEquals(text(R.string.transaction_pin_changed_successfully), submit(change, TXN_FIELDS, "4321", "8765", "8765"));
        assertEquals("8765", agent().getString("txn_pin"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(change.isFinishing());
    }

    @Test
    public void aWrongOldTransactionPinCountsAndAtTheLimitTheServerAnswersLocked() throws Exception {
        // The record from find is edited directly, and the test expects the server to start from
        // PIN 4321 with two attempts counted, so one more wrong PIN reaches the limit of 3.
        agent().put("txn_pin", "4321").put("txn_attempts", 2);
        ChangeTransactionPIN screen = start(ChangeTransactionPIN.class, new Intent());
        assertEquals(text(R.string.please_check_old_transaction_pin) + " Attempt: 1, Max Attempts: 3",
                submit(screen, TXN_FIELDS, "0000", "8765", "8765"));
        assertTrue(agent().getBoolean("txn_locked"));
        assertEquals(text(R.string.transaction_pin_already_locked), submit(screen, TXN_FIELDS, "4321", "8765", "8765"));
        assertEquals("4321", agent().getString("txn_pin"));
    }

    @Test
    public void mismatchedTransactionPinsFlagTheFieldAndSendNothing() throws Exception {
        GenerateTransactionPIN screen = start(GenerateTransactionPIN.class,
                new Intent().putExtra("Agent", new AgentInfo(1, "Ramesh", "K", "Patil", 1, 1)));
        EditText reentered = screen.findViewById(R.id.txtReenterTransactionPIN);
        ((EditText) screen.findViewById(R.id.txtTransactionPIN)).setText("1111");
        // The mismatch is caught on the screen with no submit; idling runs that check, which marks
        // the field activated and shows the mismatch dialog.
        reentered.setText("2222");
        ShadowLooper.idleMainLooper();
        assertTrue(reentered.isActivated());
        assertEquals(text(R.string.transaction_pin_does_not_match), message());
        // Advancing the clock by one second runs the delayed work that empties the re-entered
        // field.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("", reentered.getText().toString());
        assertEquals("", agent().getString("txn_pin"));
    }

    /** Both change screens stop at empty, equal and mismatched fields, and at PINs not 4 digits. */
    @Test
    public void theChangeScreensCheckTheirFieldsBeforeSending() throws Exception {
        checkFields(start(ChangeLoginPIN.class, new Intent()), LOGIN_FIELDS, R.string.please_enter_new_login_pin,
                R.string.old_and_new_login_pin_cannot_be_same, R.string.new_login_pin_does_not_match,
                R.string.please_enter_4_digit_new_login_pin);
        checkFields(start(ChangeTransactionPIN.class, new Intent()), TXN_FIELDS, R.string.please_enter_new_transaction_pin,
                R.string.old_and_new_transaction_pin_cannot_be_same, R.string.new_transaction_pin_does_not_match,
                R.string.please_enter_4_digit_new_transaction_pin);
        // An unchanged PIN and zero counters show that none of the rejected inputs reached the
        // server.
        assertEquals("1234", agent().getString("login_pin"));
        assertEquals(0, agent().getInt("login_attempts"));
        assertEquals(0, agent().getInt("txn_attempts"));
    }

    private void checkFields(Activity screen, int[] fields, int emptyNew, int same, int mismatch, int shortNew) {
        EditText newPin = screen.findViewById(fields[1]);
        // A single space counts as an empty new PIN: the error is set on the new field, which also
        // takes focus.
        type(screen, fields, "1234", " ", "5678");
        assertEquals(text(emptyNew), String.valueOf(newPin.getError()));
        assertTrue(newPin.hasFocus());
        type(screen, fields, "1234", "1234", "1234");
        assertEquals(text(same), message());
        // Dismissed so that message(), which reads only a showing dialog, cannot return this text
        // for the next case.
        ShadowDialog.getLatestDialog().dismiss();
        type(screen, fields, "1234", "5678", "5679");
        assertEquals(text(mismatch), message());
        ShadowDialog.getLatestDialog().dismiss();
        // Clears the empty-field error so the next assertion reads the one set for the 3-digit
        // PIN.
        newPin.setError(null);
        type(screen, fields, "1234", "567", "567");
        assertEquals(text(shortNew), String.valueOf(newPin.getError()));
        // A short PIN is reported on the field only, so no dialog is on show.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static void type(Activity screen, int[] fields, String... pins) {
        for (int i = 0; i < 3; i++) {
            ((EditText) screen.findViewById(fields[i])).setText(pins[i]);
        }
        // Unlike submit, this waits for no dialog, because these checks run on the screen itself
        // and idling the main looper is enough.
        screen.findViewById(R.id.btnSubmit).performClick();
        ShadowLooper.idleMainLooper();
    }
}
