/*
 * Stands in for the views that the retired Kotlin Android Extensions plugin generated for
 * layout activity_employee_account_statement: the ones EmployeeAccountStatement reads.
 */
package kotlinx.android.synthetic.main.activity_employee_account_statement

import android.app.Activity
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.fennotro.rokdeshwari_nidhi.dailycollection.R

/**
 * The view type is inferred from the property type, so a view of another class under the id throws
 * ClassCastException on read.
 */
val Activity.tvFromDate: TextView get() = findViewById(R.id.tvFromDate)
val Activity.tvToDate: TextView get() = findViewById(R.id.tvToDate)
val Activity.tvAccountNumber: TextView get() = findViewById(R.id.tvAccountNumber)
val Activity.tvAccountBalance: TextView get() = findViewById(R.id.tvAccountBalance)
/**
 * As with the others, every read looks the view up again, so each access must come after the
 * layout is set.
 */
val Activity.imgBtnBack: ImageButton get() = findViewById(R.id.imgBtnBack)
val Activity.btnSearch: Button get() = findViewById(R.id.btnSearch)
