/*
 * Fills in the AddMember form through its views, checks the member record the ServerTest bank
 * server stores, and then finds that member through the account-opening search. Before each test,
 * CollectionTest.logIn writes the agent preferences for agent 1 of branch 1, and a fresh form is
 * built. Other tests cover validation order, the check for an Aadhaar number that is already
 * registered, and the location button. For the location button, permissions are granted, the GPS
 * provider is enabled and a last known location is set on Robolectric's shadow LocationManager
 * before the button is pressed.
 */
package com.fennotro.bank.dailycollection.activity.home_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import app.testing.ServerTest;
import com.fennotro.rokdeshwari_nidhi.dailycollection.R;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AddMemberTest extends ServerTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Rebuilt in open before each test, after the agent preferences are in place.
     */
    private AddMember screen;

    @Before
    public void open() {
        // logIn only writes shared preferences, so a plain instance works here outside that
        // class's own test lifecycle.
        new CollectionTest().logIn();
        screen = Robolectric.buildActivity(AddMember.class, new Intent(context, AddMember.class)).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the field shows no error, so a missing error can be compared directly.
     */
    private String error(int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Fills only the personal-information tab. The birth date is typed as day-month-year, and the
     * server is expected to store it as 1990-03-05.
     */
    private void fillPersonalInfo(String mobile) {
        type(R.id.txtFirstName, "Ganesh");
        type(R.id.txtMiddleName, "Ram");
        type(R.id.txtLastName, "Pawar");
        type(R.id.txtBirthDate, "05-03-1990");
        type(R.id.txtMobileNumber, mobile);
    }

    @Test
    public void aMemberAddedThroughTheFormIsFoundByTheAccountOpeningSearch() throws Exception {
        fillPersonalInfo("9822012345");
        type(R.id.txtAddress, "5 Market Road");
        type(R.id.txtVillageCity, "Baner");
        type(R.id.txtPostOffice, "Baner");
        type(R.id.txtTahsilTaluka, "Haveli");
        type(R.id.txtDistrict, "Pune");
        type(R.id.txtPincode, "411045");
        ((CheckBox) screen.findViewById(R.id.cbSameAsAbove)).setChecked(true);
        // Typing the Aadhaar number starts a check with the server, so the test waits for the
        // submit button to show before filling in the nominee.
        type(R.id.txtAadharNumber, "999988887777");
        waitUntil(() -> screen.findViewById(R.id.btnSubmit).getVisibility() == View.VISIBLE);
        type(R.id.txtNomineeName, "Sita");
        ((Spinner) screen.findViewById(R.id.spNomineeRelation)).setSelection(3);

        // All three pieces of setup are needed (the granted permissions, the enabled GPS provider
        // and the last known location) for the button to fill in 18.5 and 73.75.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.5);
        here.setLongitude(73.75);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        screen.findViewById(R.id.btnCurrentLocation).performClick();
        assertEquals("18.5 73.75", text(R.id.txtLatitude) + " " + text(R.id.txtLongitude));

        screen.findViewById(R.id.btnSubmit).performClick();
        // Submission is asynchronous, so the test waits for the success dialog; confirm then taps
        // OK, and that is what finishes the screen.
        waitUntil(() -> CollectionTest.messages().contains("Member added successfully"));
        CollectionTest.confirm();
        assertTrue(screen.isFinishing());

        JSONObject member = server.store.find("members", "member_aadhar_no", "999988887777");
        // The server assigns membership 1007 and takes agent 1 and branch 1 from the stored login.
        assertEquals("1007", member.getString("member_id"));
        assertEquals("1 1 1990-03-05", member.get("agent_id") + " " + member.get("branch_id") + " " + member.getString("dob"));
        // The address "5 Market Road" is stored upper-cased.
        assertEquals("5 MARKET ROAD", member.getString("member_contact_detail_address_line_c"));
        assertEquals("18.5", member.getString("member_contact_detail_gps_latitude"));
        // Spinner position 3 on the nominee relation is expected to be stored as "Wife".
        assertEquals("Wife", member.getString("member_nominee_relation"));

        NewAccountOpening opening = Robolectric.buildActivity(NewAccountOpening.class,
                new Intent(context, NewAccountOpening.class)).setup().get();
        // The search is pressed only after the schemes spinner has an adapter, that is, once the
        // screen's initial load has arrived.
        waitUntil(() -> ((Spinner) opening.findViewById(R.id.spSchemes)).getAdapter() != null);
        ((EditText) opening.findViewById(R.id.txtMemberID)).setText("1007");
        opening.findViewById(R.id.btnSearch).performClick();
        // tvMemberID shows "0" until a member resolves. It then shows the server's internal id,
        // which is not the membership number 1007 that was typed.
        waitUntil(() -> !((TextView) opening.findViewById(R.id.tvMemberID)).getText().toString().equals("0"));
        assertEquals(String.valueOf(member.get("id")), ((TextView) opening.findViewById(R.id.tvMemberID)).getText().toString());
        assertEquals("GANESH RAM PAWAR", ((EditText) opening.findViewById(R.id.txtMemberName)).getText().toString());
    }

    @Test
    public void anAadhaarNumberAlreadyRegisteredIsClearedFromTheForm() throws Exception {
        // This number already belongs to a member in the server data. The form must show a dialog
        // and clear the field, and it must leave submit available.
        type(R.id.txtAadharNumber, "234567890123");
        waitUntil(() -> CollectionTest.messages().contains("A member with the entered Aadhaar number is already registered"));
        assertEquals("", text(R.id.txtAadharNumber));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnSubmit).getVisibility());
    }

    @Test
    public void theFormStopsAtTheFirstMissingOrInvalidFieldAndBackLeaves() throws Exception {
        // Row count before any submit, used later to prove that failed validation sends nothing.
        int members = server.store.table("members").length();
        TabHost tabs = screen.findViewById(R.id.tabHost);
        screen.findViewById(R.id.btnSubmit).performClick();
        // With every field empty, validation stops at the first name.
        assertEquals("Please enter the first name", error(R.id.txtFirstName));

        fillPersonalInfo("98220");
        screen.findViewById(R.id.btnSubmit).performClick();
        // A five-digit number fails the mobile number check. The form stays on tab 0, which holds
        // that field.
        assertEquals("Please enter a valid mobile number", error(R.id.txtMobileNumber));
        assertEquals(0, tabs.getCurrentTab());

        type(R.id.txtMobileNumber, "9822012345");
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter the address", error(R.id.txtAddress));
        // Once the first tab is valid, the first missing field is the address, and the TabHost
        // switches to tab 1 to show it.
        assertEquals(1, tabs.getCurrentTab());
        assertEquals(members, server.store.table("members").length());

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void leavingTheFormStopsItsLocationUpdates() {
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A separate form is built here because the permissions and the provider must be set
        // before the activity exists.
        ActivityController<AddMember> form = Robolectric.buildActivity(AddMember.class, new Intent(context, AddMember.class)).setup();
        form.get().findViewById(R.id.btnCurrentLocation).performClick();
        form.get().findViewById(R.id.btnCurrentLocation).performClick();
        // Pressing the button twice must still leave exactly one registered listener, not two.
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        form.pause().stop().destroy();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }
}
