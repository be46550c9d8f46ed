/*
 * Shows one member's profile and accounts: onCreate looks the member up in MemberCache by the
 * item_id argument and wires the host activity's header and call and message buttons, then
 * onCreateView inflates the layout, keeps it in rootView and posts the encrypted member id to the
 * member details URL. onResult parses the JSON array reply, in which each element carries the
 * member's contact fields together with one account, writes those fields into rootView, groups the
 * accounts by type and passes them to addAccountViews, which builds one section per type. rootView
 * is shared with CallMessageClickListener, which reads the mobile number that onResult wrote. A
 * call permission request and its result are matched through callPermissionRequestCode.
 */
package app.member.detail;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import app.collection.account.AccountTypesKt;
import app.collection.account.AppConstants;
import app.collection.account.AppUtils;
import app.collection.account.ServerRequestTask;
import app.collection.account.ServerResponseListener;
import app.members.cache.MemberCache;

import com.fennotro.bank.dailycollection.system.circular_image_view.CircularImageView;
import com.fennotro.expandablefloatingactionbutton.FloatingActionButton;
import com.fennotro.rokdeshwari_nidhi.dailycollection.R;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MemberDetailFragment
  extends Fragment
  implements ServerResponseListener
{
  /**
   * Assigned in onCreateView and read by onResult, onRequestPermissionsResult and
   * CallMessageClickListener, so those paths need the view to have been created.
   */
  public View rootView;
  /**
   * Set in onCreate from MemberCache; when item_id is absent or the lookup yields null it stays
   * null and onCreateView fetches no details.
   */
  public MemberCache.Member member;
  // Request code used when asking for the CALL_PHONE permission
  public final int callPermissionRequestCode = 6479;
  
  public MemberDetailFragment() {}
  
  /**
   * Builds one account_type_view per AccountListItem, titled with the type's display name, fills
   * its llAccounts with one account_view per account map, and appends each finished section to the
   * accountsLayout inside view. An exception such as an opening date not in yyyy-MM-dd form is
   * printed and stops the loop, so sections already added stay on screen while the current and
   * later ones are dropped.
   */
  public final void addAccountViews(ArrayList<AccountListItem> accountList, View view)
  {
    try
    {
      int size = accountList.size();
      for (int i = 0; i < size; i++)
      {
        AccountListItem item = accountList.get(i);
        String accountType = item.accountType;
        ArrayList<HashMap<String, String>> accounts = item.accounts;
        FragmentActivity activity = getActivity();
        // The raw ac_type code is turned into a readable name through AccountTypesKt, using the
        // activity as context.
        String accountTypeName = AccountTypesKt.getAccountTypeName(activity, accountType);
        View accountTypeView = LayoutInflater.from(getActivity()).inflate(R.layout.account_type_view, null);
        TextView tvAccountType = (TextView) accountTypeView.findViewById(R.id.tvAccountType);
        tvAccountType.setText(accountTypeName);
        // Underlined text
        tvAccountType.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        LinearLayout llAccounts = (LinearLayout) accountTypeView.findViewById(R.id.llAccounts);
        int accountCount = accounts.size();
        for (int index = 0; index < accountCount; index++)
        {
          View accountView = LayoutInflater.from(getActivity()).inflate(R.layout.account_view, null);
          TextView tvAccountNumber = (TextView) accountView.findViewById(R.id.tvAccountNumber);
          TextView tvAvailableBalance = (TextView) accountView.findViewById(R.id.tvAvailableBalance);
          TextView tvAccountOpeningDate = (TextView) accountView.findViewById(R.id.tvAccountOpeningDate);
          TextView tvScheme = (TextView) accountView.findViewById(R.id.tvScheme);
          HashMap<String, String> account = accounts.get(index);
          tvAccountNumber.setText(account.get("AccountNumber"));
          // The balance string is shown as received, prefixed with the rupee sign.
          tvAvailableBalance.setText("₹ " + account.get("AccountBalance"));
          // The server's year-month-day date is reparsed and shown in day-month-year order.
          SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MM-yyyy");
          tvAccountOpeningDate.setText(displayFormat.format(new SimpleDateFormat("yyyy-MM-dd").parse(account.get("AccountOpeningDate"))));
          tvScheme.setText(account.get("Scheme"));
          // The last account of a type has no divider below it
          if (index == accounts.size() - 1)
          {
            View divider = accountView.findViewById(R.id.divider);
            divider.setVisibility(View.GONE);
          }
          llAccounts.addView(accountView);
        }
        ((LinearLayout) view.findViewById(R.id.accountsLayout)).addView(accountTypeView);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Dials directly with ACTION_CALL, which Android allows only with CALL_PHONE granted, so callers
   * check or request that permission first. An empty number does nothing; 9876543210 becomes
   * tel:+919876543210.
   */
  public final void placeCall(String mobileNumber)
  {
    if (!mobileNumber.equals(""))
    {
      Intent intent = new Intent("android.intent.action.CALL");
      StringBuilder uriBuilder = new StringBuilder();
      StringBuilder numberBuilder = new StringBuilder();
      numberBuilder.append("+91");
      numberBuilder.append(mobileNumber);
      String number = numberBuilder.toString();
      uriBuilder.append("tel:");
      uriBuilder.append(number);
      intent.setData(Uri.parse(uriBuilder.toString()));
      startActivity(intent);
    }
  }
  
  /**
   * Runs before this fragment has its own view, so it only touches views of the host activity;
   * each is looked up and skipped when absent, so a host lacking the header or the buttons still
   * works. Without an item_id argument nothing is set and member stays null.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Bundle arguments = getArguments();
    if ((arguments != null) && (arguments.containsKey("item_id")))
    {
      this.member = MemberCache.membersById.get(arguments.getString("item_id"));
      Activity activity = getActivity();
      if (activity != null)
      {
        TextView profileName = (AppCompatTextView) activity.findViewById(R.id.tv_profile_name);
        if (profileName != null) {
          profileName.setText(this.member != null ? this.member.name : null);
        }
      }
      if (activity != null)
      {
        TextView profileNameSingle = (AppCompatTextView) activity.findViewById(R.id.tv_profile_name_single);
        if (profileNameSingle != null) {
          profileNameSingle.setText(this.member != null ? this.member.name : null);
        }
      }
      if (activity != null)
      {
        CircularImageView avatarView = (CircularImageView) activity.findViewById(R.id.imgb_avatar_wrap);
        if (avatarView != null) {
          avatarView.setImageBitmap(this.member != null ? this.member.avatar : null);
        }
      }
      if (activity != null)
      {
        FloatingActionButton callButton = (FloatingActionButton) activity.findViewById(R.id.action_call);
        if (callButton != null) {
          // Kind 0 makes the listener place a call and kind 1 send an SMS, both using the number
          // shown in this fragment's view.
          callButton.setOnClickListener(new CallMessageClickListener(0, this));
        }
      }
      if (activity != null)
      {
        FloatingActionButton messageButton = (FloatingActionButton) activity.findViewById(R.id.action_message);
        if (messageButton != null) {
          messageButton.setOnClickListener(new CallMessageClickListener(1, this));
        }
      }
    }
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Inflated without attaching, since the fragment's container adds the returned view itself.
    View view = inflater.inflate(R.layout.member_detail, container, false);
    this.rootView = view;
    // Without a member the bare layout is returned and no details are requested, so the contact
    // and account views are never filled.
    if (this.member != null)
    {
      TextView tvMemberID = (TextView) view.findViewById(R.id.tvMemberID);
      String memberNo = this.member.memberId;
      // A null member number is shown as an empty field.
      if (memberNo == null) {
        memberNo = "";
      }
      tvMemberID.setText(memberNo);
      HashMap<String, String> params = new HashMap<>();
      params.put("member_id", AppUtils.encrypt(this.member.id));
      FragmentActivity activity = getActivity();
      // This fragment is passed as the ServerResponseListener whose onResult handles the reply.
      new ServerRequestTask(activity, AppConstants.MEMBER_DETAILS_URL, params, this).execute(new String[0]);
    }
    return this.rootView;
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
  }
  
  /**
   * Finishes a call that CallMessageClickListener could not place for lack of CALL_PHONE: on a
   * grant it rereads the number from rootView and calls placeCall, otherwise it shows a
   * non-cancelable dialog with the permission_denied text and an OK button. Other request codes
   * are ignored, and an empty grantResults, as when the request is interrupted, counts as a
   * denial.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    if (requestCode == this.callPermissionRequestCode)
    {
      if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
      {
        String mobileNumber = ((TextView) this.rootView.findViewById(R.id.tvMobileNumber)).getText().toString().trim();
        placeCall(mobileNumber);
        return;
      }
      FragmentActivity activity = getActivity();
      String message = getResources().getString(R.string.permission_denied);
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setMessage(message);
      builder.setPositiveButton(R.string.ok, AppUtils.DismissListener.INSTANCE);
      builder.setCancelable(false);
      AlertDialog dialog = builder.create();
      dialog.show();
    }
  }
  
  /**
   * Does nothing when hasError is true. Each array element repeats the member's contact fields
   * beside one account, so the header and contact views are rewritten per element and end up with
   * the last element's values, while every element contributes one account map. Malformed JSON or
   * a missing key throws, is printed, and skips addAccountViews, so no accounts are shown even for
   * elements already parsed.
   */
  @Override
  public void onResult(String response, boolean hasError)
  {
    if (!hasError) {
      try
      {
        JSONArray jsonArray = new JSONArray(response);
        ArrayList<AccountListItem> accountList = new ArrayList<>();
        int count = jsonArray.length();
        for (int i = 0; i < count; i++)
        {
          JSONObject jsonObject = jsonArray.getJSONObject(i);
          // Reads whose values are discarded still require the key, since getString throws
          // JSONException when it is absent and that aborts the whole reply.
          jsonObject.getString("id");
          jsonObject.getString("member_id");
          String memberName = jsonObject.getString("member_name");
          String addressLine1 = jsonObject.getString("member_contact_detail_address_line_1");
          String village = jsonObject.getString("member_contact_detail_village");
          String taluka = jsonObject.getString("member_contact_detail_taluka");
          String district = jsonObject.getString("member_contact_detail_dist");
          String state = jsonObject.getString("member_contact_detail_state");
          String pincode = jsonObject.getString("member_contact_detail_pincode");
          String country = jsonObject.getString("member_contact_detail_country");
          String email = jsonObject.getString("member_contact_detail_email");
          String panNumber = jsonObject.getString("member_pan_no");
          String aadharNumber = jsonObject.getString("member_aadhar_no");
          jsonObject.getString("branch_id");
          String branchName = jsonObject.getString("branche_name");
          jsonObject.getString("photo");
          jsonObject.getString("ac_id");
          String accountType = jsonObject.getString("ac_type");
          String accountNumber = jsonObject.getString("account_no");
          String accountBalance = jsonObject.getString("ac_balance");
          jsonObject.getString("account_type");
          String openingDate = jsonObject.getString("opening_date");
          String mobileNumber = jsonObject.getString("member_mobile_no");
          jsonObject.getString("debitcard");
          String schemeName = jsonObject.getString("scheme_name");
          Activity activity = getActivity();
          if (activity != null)
          {
            TextView profileName = (AppCompatTextView) activity.findViewById(R.id.tv_profile_name);
            if (profileName != null) {
              profileName.setText(memberName);
            }
          }
          if (activity != null)
          {
            TextView profileNameSingle = (AppCompatTextView) activity.findViewById(R.id.tv_profile_name_single);
            if (profileNameSingle != null) {
              profileNameSingle.setText(memberName);
            }
          }
          TextView tvAddress = (TextView) rootView.findViewById(R.id.tvAddress);
          // Produces text such as addressLine1, village, taluka, district, state, country, then on
          // a new line the localized pincode label, a colon and the pincode.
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
          addressBuilder.append("\n");
          addressBuilder.append(getResources().getString(R.string.pincode));
          addressBuilder.append(": ");
          addressBuilder.append(pincode);
          tvAddress.setText(addressBuilder.toString());
          TextView tvEmailID = (TextView) rootView.findViewById(R.id.tvEmailID);
          tvEmailID.setText(email);
          // CallMessageClickListener and onRequestPermissionsResult later read this text as the
          // number to call or message.
          TextView tvMobileNumber = (TextView) rootView.findViewById(R.id.tvMobileNumber);
          tvMobileNumber.setText(mobileNumber);
          TextView tvBranch = (TextView) rootView.findViewById(R.id.tvBranch);
          tvBranch.setText(branchName);
          TextView tvPANNumber = (TextView) rootView.findViewById(R.id.tvPANNumber);
          tvPANNumber.setText(panNumber);
          TextView tvAadharNumber = (TextView) rootView.findViewById(R.id.tvAadharNumber);
          tvAadharNumber.setText(aadharNumber);
          HashMap<String, String> account = new HashMap<>();
          account.put("AccountNumber", accountNumber);
          account.put("AccountBalance", accountBalance);
          account.put("AccountType", accountType);
          account.put("Scheme", schemeName);
          account.put("AccountOpeningDate", openingDate);
          // Group the accounts by account type
          int size = accountList.size();
          boolean found = false;
          for (int j = 0; j < size; j++)
          {
            if (accountType.equals(accountList.get(j).accountType)) {
              found = true;
            }
          }
          // An account whose type was already seen is appended to that item's list, so groups keep
          // the order in which their types first appear; types A, B, A yield A with two accounts
          // followed by B.
          if (found)
          {
            int listSize = accountList.size();
            int position = 0;
            for (int k = 0; k < listSize; k++)
            {
              if (accountType.equals(accountList.get(k).accountType)) {
                position = k;
              }
            }
            if (position >= 0)
            {
              AccountListItem item = accountList.get(position);
              String itemType = item.accountType;
              ArrayList<HashMap<String, String>> accounts = item.accounts;
              accounts.add(account);
              // The item is rebuilt because its fields are final; the new item wraps the same list
              // that just received the account.
              accountList.set(position, new AccountListItem(itemType, accounts));
            }
          }
          else
          {
            ArrayList<HashMap<String, String>> accounts = new ArrayList<>();
            accounts.add(account);
            accountList.add(new AccountListItem(accountType, accounts));
          }
        }
        addAccountViews(accountList, rootView);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Holds the account maps for one account type; each map carries AccountNumber, AccountBalance,
   * AccountType, Scheme and AccountOpeningDate as built in onResult, and addAccountViews displays
   * every key except AccountType.
   */
  public static final class AccountListItem
  {
    public final String accountType;
    public final ArrayList<HashMap<String, String>> accounts;
    
    public AccountListItem(String accountType, ArrayList<HashMap<String, String>> accounts)
    {
      this.accountType = accountType;
      this.accounts = accounts;
    }
    
    @Override
    public boolean equals(Object other)
    {
      if (this != other)
      {
        if (other instanceof AccountListItem)
        {
          AccountListItem item = (AccountListItem) other;
          if (Objects.equals(this.accountType, item.accountType) && Objects.equals(this.accounts, item.accounts)) {
            return true;
          }
        }
        return false;
      }
      return true;
    }
    
    @Override
    public int hashCode()
    {
      String type = this.accountType;
      // The result is 31 times the type's hash plus the list's hash, with 0 for a null field, so
      // items that are equal under equals hash alike.
      int result = (type != null ? type.hashCode() : 0) * 31;
      ArrayList<HashMap<String, String>> list = this.accounts;
      return result + (list != null ? list.hashCode() : 0);
    }
    
    @Override
    public String toString()
    {
      StringBuilder builder = new StringBuilder();
      builder.append("AccountListItem(ac_type=");
      builder.append(this.accountType);
      builder.append(", list=");
      builder.append(this.accounts);
      builder.append(")");
      return builder.toString();
    }
  }
}
