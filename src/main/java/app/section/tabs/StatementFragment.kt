/*
 * Shows an employee's account statement as a list with one row per date, each row stacking that
 * date's entries as credit or debit lines. The statement list and a section number arrive in the
 * fragment arguments. onCreate copies the list and pushes the number into a fragment-scoped
 * SectionViewModel, and onCreateView then binds the list to the inner adapter. The adapter builds
 * every row from scratch and adds one detail view per entry.
 */
package app.section.tabs

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.collection.account.EmployeeStatement
import com.fennotro.rokdeshwari_nidhi.dailycollection.R
import java.math.BigDecimal

class StatementFragment : Fragment() {
    private var statements = ArrayList<EmployeeStatement>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Expects the arguments bundle to hold a serializable ArrayList of EmployeeStatement under
        // statement_list; the cast is unchecked, so element types are not verified here.
        statements =
            arguments?.getSerializable("statement_list") as ArrayList<EmployeeStatement>
        // ViewModelProviders.of(this) scopes the model to this fragment; getInt also yields 0 when
        // the key is absent.
        val indexViewModel = ViewModelProviders.of(this).get(SectionViewModel::class.java)
        indexViewModel.index.value = arguments?.getInt(
            ARG_SECTION_NUMBER
        ) ?: 0
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = layoutInflater.inflate(
            R.layout.fragment_employee_account_statement,
            container,
            false
        )

        // activity!! relies on onCreateView running only while the fragment is attached.
        view.findViewById<ListView>(R.id.lvStatement).adapter = StatementAdapter(activity!!, R.layout.statement_header, statements)

        return view
    }

    private inner class StatementAdapter(context: Context, private val layoutResource: Int, private val statements: ArrayList<EmployeeStatement>) : ArrayAdapter<EmployeeStatement>(context, layoutResource, statements) {
        /**
         * Holds the constructor's context, assigned in init, and getView inflates every row and
         * detail line with it.
         */
        private val context: Context

        @SuppressLint("ViewHolder")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A new row is inflated on every call and convertView is ignored, so the detail lines
            // appended below never pile up on a recycled row; @SuppressLint silences the
            // ViewHolder lint warning this raises.
            val view = LayoutInflater.from(context).inflate(layoutResource, null)

            val tvDate = view.findViewById<TextView>(R.id.tvDate)

            val llStatementDetails = view.findViewById<LinearLayout>(R.id.llStatementDetails)

            val employeeStatement = statements[position]

            tvDate.text = employeeStatement.date

            for (statement in employeeStatement.statementList) {
                val detailsView = LayoutInflater.from(context).inflate(R.layout.statement_details, null)

                val tvDetails = detailsView.findViewById<TextView>(R.id.tvDetails)
                val tvAmount = detailsView.findViewById<TextView>(R.id.tvAmount)

                // compareTo returns 1 only when creditAmount is above zero; otherwise the debit
                // side is shown. Example: a credit of 0 and a debit of 250.00 shows "₹ 250.00 Dr."
                // in red.
                if (statement.creditAmount.compareTo(BigDecimal.ZERO) == 1) {
                    tvAmount.text = "₹ ${statement.creditAmount} Cr."
                    tvAmount.setTextColor(context.resources.getColor(R.color.green))
                } else {
                    tvAmount.text = "₹ ${statement.debitAmount} Dr."
                    tvAmount.setTextColor(context.resources.getColor(android.R.color.holo_red_dark))
                }

                tvDetails.text = statement.details

                llStatementDetails.addView(detailsView)
            }

            return view
        }

        init {
            this.context = context
        }
    }

    override fun onDetach() {
        super.onDetach()
    }

    companion object {
        /**
         * onCreate reads the section number under this key, so whoever builds the arguments must
         * use the same key.
         */
        private const val ARG_SECTION_NUMBER = "section_number"
    }
}
