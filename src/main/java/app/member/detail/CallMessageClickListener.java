/*
 * Routes clicks from the member detail screen's call and message buttons to the hosting
 * MemberDetailFragment, choosing the action by the kind given at construction. Each action reads
 * the mobile number from the tvMobileNumber view in the fragment's rootView, which the fragment
 * fills when its member details reply arrives. A call is placed through the fragment's placeCall
 * when CALL_PHONE is granted; otherwise the fragment requests the permission and finishes the call
 * in its permission result callback.
 */
package app.member.detail;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.fennotro.rokdeshwari_nidhi.dailycollection.R;

import androidx.fragment.app.FragmentActivity;

/**
 * Click handler for the member detail actions: kind 0 places a call, kind 1 sends an SMS.
 */
public final class CallMessageClickListener
  implements View.OnClickListener
{
  /**
   * Selects the action in onClick; MemberDetailFragment passes 0 for its call button and 1 for its
   * message button.
   */
  public final int kind;
  /**
   * Declared as Object but cast to MemberDetailFragment on each click, so only that fragment type
   * may be passed.
   */
  public final Object fragment;
  
  public CallMessageClickListener(int kind, Object fragment)
  {
    this.kind = kind;
    this.fragment = fragment;
  }
  
  @Override
  public final void onClick(View view)
  {
    switch (this.kind)
    {
    default: 
      throw null;
    case 1: 
    {
      View rootView = ((MemberDetailFragment) this.fragment).rootView;
      String mobileNumber = ((TextView) rootView.findViewById(R.id.tvMobileNumber)).getText().toString().trim();
      // An empty number sends nothing; otherwise a number such as 9876543210 becomes the URI
      // smsto:+919876543210 and the SENDTO intent is started from the fragment.
      if (!mobileNumber.equals(""))
      {
        Intent intent = new Intent("android.intent.action.SENDTO");
        intent.setData(Uri.parse("smsto:+91" + mobileNumber));
        ((MemberDetailFragment) this.fragment).startActivity(intent);
      }
      break;
    }
    case 0: 
    {
      FragmentActivity activity = ((MemberDetailFragment) this.fragment).getActivity();
      // With CALL_PHONE already granted the call goes out at once and no permission request is
      // made.
      if (androidx.core.content.ContextCompat.checkSelfPermission(activity, "android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED)
      {
        MemberDetailFragment memberFragment = (MemberDetailFragment) this.fragment;
        View rootView = memberFragment.rootView;
        String mobileNumber = ((TextView) rootView.findViewById(R.id.tvMobileNumber)).getText().toString().trim();
        memberFragment.placeCall(mobileNumber);
        break;
      }
      // Both branches make the same request with callPermissionRequestCode, and the fragment's
      // onRequestPermissionsResult checks that code before placing the call.
      if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.CALL_PHONE"))
      {
        MemberDetailFragment memberFragment = (MemberDetailFragment) this.fragment;
        memberFragment.requestPermissions(new String[] { "android.permission.CALL_PHONE" }, memberFragment.callPermissionRequestCode);
      }
      else
      {
        MemberDetailFragment memberFragment = (MemberDetailFragment) this.fragment;
        memberFragment.requestPermissions(new String[] { "android.permission.CALL_PHONE" }, memberFragment.callPermissionRequestCode);
      }
      break;
    }
    }
  }
}
