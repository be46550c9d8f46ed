/*
 * Looks the ViewPager up by id again on every read of the property.
 */
package kotlinx.android.synthetic.main.activity_verify_mobile_number

import android.app.Activity
import androidx.viewpager.widget.ViewPager
import com.fennotro.rokdeshwari_nidhi.dailycollection.R

val Activity.viewPager: ViewPager get() = findViewById<ViewPager>(R.id.viewPager)
