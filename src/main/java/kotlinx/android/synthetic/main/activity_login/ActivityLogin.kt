/*
 * Extension properties that look up the login screen's views by id on every read, from any
 * Activity. They work only after a layout holding these ids is set, and a missing id throws
 * because each type is non-null.
 */
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.fennotro.bank.dailycollection.system.pin_entry_edit_text.PinEntryEditText
import com.fennotro.rokdeshwari_nidhi.dailycollection.R

/**
 * Typed as the custom PinEntryEditText, so the layout must declare that class for this id or
 * reading it fails the cast.
 */
val Activity.txtPIN: PinEntryEditText get() = findViewById<PinEntryEditText>(R.id.txtPIN)
val Activity.cbAgree: CheckBox get() = findViewById<CheckBox>(R.id.cbAgree)
val Activity.spAgent: Spinner get() = findViewById<Spinner>(R.id.spAgent)
val Activity.fingerprint_icon: ImageView get() = findViewById<ImageView>(R.id.fingerprint_icon)
/**
 * FingerprintTest reads this id to check the fingerprint option is GONE when no key is stored.
 */
val Activity.fingerprintLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.fingerprintLayout)
val Activity.not_recognized: TextView get() = findViewById<TextView>(R.id.not_recognized)
val Activity.tvForgotLoginPIN: TextView get() = findViewById<TextView>(R.id.tvForgotLoginPIN)
val Activity.tvTermsAndConditions: TextView get() = findViewById<TextView>(R.id.tvTermsAndConditions)
val Activity.linearLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.linearLayout)
val Activity.linearMenu: LinearLayout get() = findViewById<LinearLayout>(R.id.linearMenu)
