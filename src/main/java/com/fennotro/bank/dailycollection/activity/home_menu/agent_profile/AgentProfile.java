/*
 * Shows an agent's profile. onCreate sends the agent id from AppUtils, encrypted, to a server
 * endpoint with this activity as the listener, and onResult parses the first object of the JSON
 * array in the reply. The name and agent id go straight into the header text views. The other
 * member, address and account fields are packed into a map that SectionsPagerAdapter shows as
 * tabbed pages. If the reply names a photo, ProfilePhotoTask downloads it off the UI thread and
 * puts it into the circular header image.
 */
package com.fennotro.bank.dailycollection.activity.home_menu.agent_profile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.agent.ui.SectionsPagerAdapter;
import app.collection.account.AccountTypesKt;
import app.collection.account.AppConstants;
import app.collection.account.AppUtils;
import app.collection.account.ServerRequestTask;
import app.collection.account.ServerResponseListener;

import com.google.android.material.tabs.TabLayout;
import com.fennotro.bank.dailycollection.system.circular_image_view.CircularImageView;
import com.fennotro.rokdeshwari_nidhi.dailycollection.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AgentProfile extends AppCompatActivity implements ServerResponseListener {
    /**
     * Map from boxed view id to View, created on first use by findViewCached; it is a raw HashMap,
     * so values are cast when read.
     */
    public HashMap viewCache;

    // Looks up each view once and keeps it by id.
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A null lookup result is stored too, but get returns null for it just as for a missing
        // key, so an id not in the layout is looked up again on every call.
        View cachedView = (View) this.viewCache.get(Integer.valueOf(id));
        if (cachedView != null) {
            return cachedView;
        }
        View foundView = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), foundView);
        return foundView;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super has begun finishing the activity, so the slide-right pair replaces
        // the default exit animation.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_agent_profile);
        ((ImageButton) findViewCached(R.id.imgBtnBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AgentProfile.this.onBackPressed();
            }
        });
        HashMap params = new HashMap();
        // The agent id is turned into a string and encrypted before it goes out as the only
        // parameter, agent_id.
        params.put("agent_id", AppUtils.encrypt(String.valueOf(AppUtils.getAgentId(this))));
        String url = AppConstants.ENDPOINT_19;
        // The activity is both the context and the listener, so the reply is handled by onResult
        // below; the empty array gives the task no extra arguments.
        new ServerRequestTask(this, url, params, this).execute(new String[0]);
    }

    @Override
    public void onResult(String response, boolean isError) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(response, "response");
        // On an error result nothing is shown, and the screen keeps its layout defaults.
        if (!isError) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(response, "response");
            try {
                // Only the first element of the reply array is used; an empty array or any missing
                // key throws a JSONException, which the catch at the end takes, leaving the tabs
                // and photo unset.
                JSONObject jsonObject = new JSONArray(response).getJSONObject(0);
                // The id value here and branch_id below are read and dropped, but getString still
                // throws if either key is absent, so both must be in the reply.
                jsonObject.getString("id");
                String memberId = jsonObject.getString("member_id");
                String firstName = jsonObject.getString("member_first_name");
                String middleName = jsonObject.getString("member_middle_name");
                String lastName = jsonObject.getString("member_last_name");
                String addressLine1 = jsonObject.getString("member_contact_detail_address_line_1");
                String village = jsonObject.getString("member_contact_detail_village");
                String taluka = jsonObject.getString("member_contact_detail_taluka");
                String district = jsonObject.getString("member_contact_detail_dist");
                String state = jsonObject.getString("member_contact_detail_state");
                String pincode = jsonObject.getString("member_contact_detail_pincode");
                String country = jsonObject.getString("member_contact_detail_country");
                String email = jsonObject.getString("member_contact_detail_email");
                String panNo = jsonObject.getString("member_pan_no");
                String aadharNo = jsonObject.getString("member_aadhar_no");
                jsonObject.getString("branch_id");
                String branchName = jsonObject.getString("branche_name");
                String photo = jsonObject.getString("photo");
                String agentId = jsonObject.getString("agent_id");
                String mobileNo = jsonObject.getString("member_mobile_no");
                String accountNo = jsonObject.getString("account_no");
                String balance = jsonObject.getString("ac_balance");
                String acType = jsonObject.getString("ac_type");
                String openingDate = jsonObject.getString("opening_date");
                TextView agentNameView = (TextView) findViewCached(R.id.tvAgentName);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(agentNameView, "tvAgentName");
                StringBuilder nameBuilder = new StringBuilder();
                nameBuilder.append(firstName);
                nameBuilder.append(" ");
                nameBuilder.append(middleName);
                nameBuilder.append(" ");
                nameBuilder.append(lastName);
                // Parts are joined with single spaces, so an empty middle name leaves two spaces
                // between the first and last names.
                agentNameView.setText(nameBuilder.toString());
                TextView agentIdView = (TextView) findViewCached(R.id.tvAgentID);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(agentIdView, "tvAgentID");
                StringBuilder agentIdBuilder = new StringBuilder();
                agentIdBuilder.append(getResources().getString(R.string.agent_id));
                agentIdBuilder.append(": ");
                agentIdBuilder.append(agentId);
                agentIdView.setText(agentIdBuilder.toString());
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(acType, "ac_type");
                String accountTypeName = AccountTypesKt.getAccountTypeName(this, acType);
                // The keys of this map are what SectionsPagerAdapter receives, and every value put
                // into it is a string.
                HashMap details = new HashMap();
                details.put("MemberID", memberId);
                StringBuilder addressBuilder = new StringBuilder();
                addressBuilder.append(addressLine1);
                addressBuilder.append(", ");
                addressBuilder.append(village);
                addressBuilder.append(", ");
                addressBuilder.append(taluka);
                addressBuilder.append(", ");
                addressBuilder.append(district);
                addressBuilder.append(", ");
                addressBuilder.append(state);
                addressBuilder.append(", ");
                addressBuilder.append(country);
                // The address is one comma-separated line with no check for empty parts, so a
                // blank village gives ", , " in the middle; the localized pincode label follows on
                // a second line.
                addressBuilder.append("\n");
                addressBuilder.append(getResources().getString(R.string.pincode));
                addressBuilder.append(": ");
                addressBuilder.append(pincode);
                details.put("Address", addressBuilder.toString());
                details.put("EmailID", email);
                details.put("MobileNumber", mobileNo);
                details.put("Branch", branchName);
                details.put("PANNumber", panNo);
                details.put("AadharNumber", aadharNo);
                details.put("AccountNumber", accountNo);
                StringBuilder balanceBuilder = new StringBuilder();
                // The balance is shown as received, only prefixed by the currency sign and a
                // space.
                balanceBuilder.append("\u20b9 ");
                balanceBuilder.append(balance);
                details.put("AccountBalance", balanceBuilder.toString());
                details.put("AccountType", accountTypeName);
                // opening_date must begin in year-month-day form and is rewritten as
                // day-month-year; any other form throws ParseException, caught below, so the pager
                // and photo are never set up.
                details.put("AccountOpeningDate", new SimpleDateFormat("dd-MM-yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(openingDate)));
                FragmentManager fragmentManager = getSupportFragmentManager();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
                SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(this, fragmentManager, details);
                View viewPagerView = findViewById(R.id.view_pager);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(viewPagerView, "findViewById(R.id.view_pager)");
                ViewPager viewPager = (ViewPager) viewPagerView;
                // The pager is given its adapter only here, after a successful reply, so until
                // then the tabs have no pages.
                viewPager.setAdapter(sectionsPagerAdapter);
                View tabsView = findViewById(R.id.tabs);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(tabsView, "findViewById(R.id.tabs)");
                ((TabLayout) tabsView).setupWithViewPager(viewPager);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(photo, "photo");
                // Only a photo value that is non-empty after trimming starts a download; the value
                // is appended directly to PHOTO_BASE_URL with no separator added.
                if (!kotlin.jvm.internal.Intrinsics.areEqual(kotlin.text.StringsKt.trim(photo).toString(), "")) {
                    StringBuilder photoUrlBuilder = new StringBuilder();
                    String photoBaseUrl = AppConstants.PHOTO_BASE_URL;
                    photoUrlBuilder.append(photoBaseUrl);
                    photoUrlBuilder.append(photo);
                    new ProfilePhotoTask().execute(new String[]{photoUrlBuilder.toString()});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // onBackPressed finishes with the slide animation; super is still called for its return
        // value.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the check repeats each time the user comes back to this screen.
        AppUtils.checkInternetConnection(this, this);
    }

    // Downloads the agent photo and shows it in the profile header.
    public final class ProfilePhotoTask extends AsyncTask {
        @Override
        public Object doInBackground(Object[] params) {
            // The single argument is the full photo URL built in onResult; only urls[0] is read.
            String[] urls = (String[]) params;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(urls, "urls");
            String url = urls[0];
            Bitmap bitmap = null;
            // try-with-resources closes the stream even when decoding fails; any network or decode
            // error leaves bitmap null.
            try (InputStream openStream = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(openStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Object result) {
            // onPostExecute runs on the UI thread, so the view can be touched here; a null bitmap
            // leaves whatever image the layout already shows.
            Bitmap bitmap = (Bitmap) result;
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                ((CircularImageView) AgentProfile.this.findViewCached(R.id.ivAgentPhoto)).setImageBitmap(bitmap);
            }
        }
    }
}
