/*
 * Robolectric tests for the KYC update flow. KYCUpdate lists members with a missing document, and
 * tapping a row opens UpdateMember, where each picked and submitted image fills one document in
 * the seeded server store. pickImage registers a small PNG under a content URI and delivers it
 * through onActivityResult as a picker result would. member reads the stored row back to show what
 * reached the server. The last test feeds two lists in a row into onResult, to check that photo
 * loads started for the first list do not land on the second.
 */
package com.fennotro.bank.dailycollection.activity.home_menu.kyc_update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;
import app.testing.ServerTest;
import com.fennotro.rokdeshwari_nidhi.dailycollection.R;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class KycUpdateTest extends ServerTest {

    @Before
    public void logIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("agent_pref", Context.MODE_PRIVATE)
                .edit().putInt("id_key", 1).apply();
    }

    private ListView kycList() {
        ListView list = Robolectric.setupActivity(KYCUpdate.class).findViewById(R.id.lvKYCUpdate);
        // The adapter is set once the member list arrives, so a non-null adapter marks the load as
        // done.
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    /** Opens UpdateMember for the seeded member 3 as a tap on its KYC row does. */
    private UpdateMember openMemberThree() throws Exception {
        ListView list = kycList();
        KYCUpdate.KYCMember member = (KYCUpdate.KYCMember) list.getItemAtPosition(0);
        // The tests below rely on row 0 being member 1003.
        assertEquals("1003", member.getMember_id());
        list.performItemClick(null, 0, 0);
        // The click is made with a null view. The started intent is read back from the KYCUpdate
        // activity that owns the list.
        Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        return Robolectric.buildActivity(UpdateMember.class, intent).setup().get();
    }

    private void pickImage(UpdateMember activity, String name) {
        Uri image = Uri.parse("content://media/external/images/media/" + name);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 PNG gives the screen a real image to decode.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
        activity.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(image));
    }

    private static String message() {
        // Reads whichever dialog was shown last. Callers must make sure the dialog they mean is
        // that one.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private JSONObject member(int id) throws Exception {
        return server.store.find("members", "id", id);
    }

    @Test
    public void listsOnlyTheMembersWithAMissingDocument() {
        ListView list = kycList();
        assertEquals(2, list.getCount());
        assertEquals("Kavita Suresh Shinde", ((KYCUpdate.KYCMember) list.getItemAtPosition(1)).getName());
    }

    @Test
    public void uploadingEachMissingDocumentStoresItAndTheLastOneClosesTheScreen() throws Exception {
        UpdateMember activity = openMemberThree();
        Spinner documents = activity.findViewById(R.id.spDocument);
        // Member 1003 lacks two documents, address proof and signature, so the spinner offers two
        // entries.
        assertEquals(2, documents.getCount());
        for (String type : new String[] {"address_proof", "signature"}) {
            pickImage(activity, type);
            activity.findViewById(R.id.btnSubmit).performClick();
            // The upload runs after the click returns, so the loop waits until the success alert
            // itself is showing before pressing it.
            waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing() && message().equals(
                    activity.getString(R.string.document_uploaded_successfully)));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling runs what the positive button posted before the stored document is checked.
            ShadowLooper.idleMainLooper();
            assertNotEquals("", member(3).getString(type));
        }
        // After both uploads the spinner is empty and the screen finishes. The fresh KYC list
        // drops this member, going from two rows to one.
        assertEquals(0, documents.getCount());
        assertTrue(activity.isFinishing());
        assertEquals(1, kycList().getCount());
    }

    @Test
    public void submitWithoutAnImageAsksForOne() throws Exception {
        UpdateMember activity = openMemberThree();
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals(activity.getString(R.string.please_select_image), message());
        // The refused submit stops at a dialog and leaves the server's address proof empty.
        assertEquals("", member(3).getString("address_proof"));
    }

    @Test
    public void photosStillLoadingFromAnEarlierListGoToTheirOwnMembers() throws Exception {
        KYCUpdate screen = (KYCUpdate) kycList().getContext();
        // Each row's id, member_id and photo name share one number, so a photo landing on the
        // wrong member would show.
        String row = "{\"id\":\"%d\",\"member_id\":\"%d\",\"member_name\":\"M\",\"photo\":\"member%d.png\","
                + "\"id_proof\":\"\",\"address_proof\":\"\",\"pan\":\"\",\"signature\":\"\"}";
        screen.onResult("[" + String.format(row, 2, 1002, 2) + "," + String.format(row, 3, 1003, 3) + "]", false);
        // The second list replaces the first while the first list's photos may still be loading.
        screen.onResult("[" + String.format(row, 6, 1006, 6) + "]", false);
        waitUntil(() -> screen.getMemberList().get(0).getPhotoBitmap().getWidth() == 64);
        // The remaining member ends up with a decoded photo 64 wide, and the list still has one
        // entry, so late loads from the first list added nothing.
        assertEquals(1, screen.getMemberList().size());
    }
}
