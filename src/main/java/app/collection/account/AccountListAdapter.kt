/*
 * Binds AccountItem objects to folding cells inflated from R.layout.cell. Each cell shows a
 * summary face and an inner panel with the photo, the account type and ten mini-statement rows.
 * getView creates or recycles a FoldingCell and caches its child views in an AccountRowViewHolder
 * stored as the view tag. It then fills every field from the item. getView only reads
 * expandedPositions: on a recycled cell it folds or unfolds to match, so the cell does not keep
 * another row's fold state.
 */
package app.collection.account

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.collection.account.AccountTypesKt.getAccountTypeName
import com.ramotion.foldingcell.FoldingCell
import com.fennotro.rokdeshwari_nidhi.dailycollection.R
import java.math.BigDecimal

class AccountListAdapter(context: Context, objects: List<AccountItem>) :
    ArrayAdapter<AccountItem>(context, 0, objects) {

    // The set of open indices in the list
    val expandedPositions = HashSet<Int>()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)
        // The cast holds as long as every view this adapter returns comes from R.layout.cell.
        var view = convertView as FoldingCell?
        val viewHolder: AccountRowViewHolder

        if (view == null) {
            viewHolder = AccountRowViewHolder()

            // Inflate from cell.xml
            val inflater = LayoutInflater.from(context)
            view = inflater.inflate(R.layout.cell, parent, false) as FoldingCell

            // Bind views from cell.xml
            viewHolder.memberId = view.findViewById(R.id.member_id)
            viewHolder.memberName = view.findViewById(R.id.member_name)
            viewHolder.accountNumber = view.findViewById(R.id.account_number)
            viewHolder.accountBalance = view.findViewById(R.id.account_balance)
            viewHolder.tvMemberName = view.findViewById(R.id.tvMemberName)
            viewHolder.ivMemberPhoto = view.findViewById(R.id.ivMemberPhoto)
            viewHolder.tvMemberID = view.findViewById(R.id.tvMemberID)
            viewHolder.tvAccountType = view.findViewById(R.id.tvAccountType)
            viewHolder.tvAccountNumber = view.findViewById(R.id.tvAccountNumber)
            viewHolder.llMiniStatement = view.findViewById(R.id.llMiniStatement)
            viewHolder.tvAccountBalance = view.findViewById(R.id.tvAccountBalance)

            // The holder is stored as the tag so that later recycled passes skip the findViewById
            // lookups.
            view.tag = viewHolder
        } else {
            // Restore the fold state of this position
            if (expandedPositions.contains(position)) {
                // Passing true skips the fold animation, so a reused cell shows its stored state
                // at once while scrolling.
                view.unfold(true)
            } else {
                view.fold(true)
            }

            viewHolder = view.tag as AccountRowViewHolder
        }

        // A null item returns the cell without binding, so a recycled view keeps its previous
        // contents.
        if (item == null) return view

        // Populate top-level data
        viewHolder.memberId.text = item.memberId
        viewHolder.memberName.text = item.memberName
        viewHolder.accountNumber.text = item.accountNumber
        // accountBalance is already a string, so it is shown as given after the rupee sign, e.g.
        // "₹ 1500.00" for "1500.00".
        viewHolder.accountBalance.text = "₹ " + item.accountBalance

        // Populate the inner content layout
        viewHolder.tvMemberName.text = item.memberName
        viewHolder.ivMemberPhoto.setImageBitmap(item.image)
        viewHolder.tvMemberID.text = item.memberId
        // getAccountTypeName turns the stored type code into display text and needs the context to
        // do so.
        viewHolder.tvAccountType.text = getAccountTypeName(context, item.accountType)
        viewHolder.tvAccountNumber.text = item.accountNumber
        viewHolder.tvAccountBalance.text = "₹ " + item.accountBalance

        //Populate Mini statement dynamic data
        val miniStatementList: ArrayList<ItemDetails> = item.miniStatement

        if (miniStatementList.size > 0) {
            for (rowIndex in miniStatementList.indices) {
                val itemDetails: ItemDetails = miniStatementList[rowIndex]

                //Get child view
                val rowContainer: View = viewHolder.llMiniStatement.getChildAt(rowIndex)
                val tvDate: TextView = rowContainer.findViewById(R.id.tvDate)
                val tvAmount: TextView = rowContainer.findViewById(R.id.tvAmount)
                val tvDetails: TextView = rowContainer.findViewById(R.id.tvDetails)
                val divider: View = rowContainer.findViewById(R.id.divider)

                //Amount and DR / Cr
                if (itemDetails.creditAmount.compareTo(BigDecimal.ZERO) == 1) {
                    tvAmount.text = "₹ " + itemDetails.creditAmount + " Cr."
                    tvAmount.setTextColor(context.resources.getColor(R.color.green))
                } else {
                    tvAmount.text = "₹ " + itemDetails.debitAmount + " Dr."
                    tvAmount.setTextColor(context.resources.getColor(android.R.color.holo_red_dark))
                }

                //Set date and transaction details
                tvDate.text = itemDetails.date
                tvDetails.text = itemDetails.details

                //Show divider
                divider.visibility = View.VISIBLE
            }
        }
        if (miniStatementList.size < 10) {
            // The children past the entries (all ten with no entries) are blanked so a recycled
            // cell shows nothing from its previous account; llMiniStatement must have ten children.
            for (rowIndex in miniStatementList.size..9) {
                //Get child view
                val rowContainer: View = viewHolder.llMiniStatement.getChildAt(rowIndex)
                val tvDate: TextView = rowContainer.findViewById(R.id.tvDate)
                val tvAmount: TextView = rowContainer.findViewById(R.id.tvAmount)
                val tvDetails: TextView = rowContainer.findViewById(R.id.tvDetails)
                val divider: View = rowContainer.findViewById(R.id.divider)

                //Clear date, amount and details
                tvDate.text = ""
                tvAmount.text = ""
                tvDetails.text = ""

                //Hide divider
                divider.visibility = View.INVISIBLE
            }
        }

        return view
    }

    // View lookup cache
    class AccountRowViewHolder {
        /**
         * These are lateinit and assigned only in the inflate branch of getView; a holder read
         * from a tag was filled when its cell was first created.
         */
        lateinit var memberId: TextView
        lateinit var memberName: TextView
        lateinit var accountNumber: TextView
        lateinit var accountBalance: TextView

        // Inner content views
        lateinit var tvMemberName: TextView
        lateinit var ivMemberPhoto: ImageView
        lateinit var tvMemberID: TextView
        lateinit var tvAccountType: TextView
        lateinit var tvAccountNumber: TextView
        lateinit var llMiniStatement: LinearLayout
        lateinit var tvAccountBalance: TextView
    }
}
