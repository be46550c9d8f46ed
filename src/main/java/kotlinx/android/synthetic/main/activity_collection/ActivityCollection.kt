/*
 * Stands in for the views that the retired Kotlin Android Extensions plugin generated for
 * layout activity_collection: the ones Collection reads.
 */
package kotlinx.android.synthetic.main.activity_collection

import android.app.Activity
import android.widget.ListView
import android.widget.SearchView
import android.widget.Spinner
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.fennotro.rokdeshwari_nidhi.dailycollection.R

/**
 * Each read looks the view up again, and the result is not cached. Read only after setContentView
 * with a layout that has this id, since a missing view throws at this non-null type.
 */
val Activity.layout: CoordinatorLayout get() = findViewById<CoordinatorLayout>(R.id.layout)
val Activity.spinner: Spinner get() = findViewById<Spinner>(R.id.spinner)
val Activity.txtSearch: SearchView get() = findViewById<SearchView>(R.id.txtSearch)
/**
 * A view of another class under this id fails the cast when read.
 */
val Activity.lvCollection: ListView get() = findViewById<ListView>(R.id.lvCollection)
