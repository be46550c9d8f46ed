/*
 * Holds one member account row for the collection list: display strings, an optional decoded photo
 * bitmap and a mutable mini-statement list. Equality is by value over every field, so two
 * separately built items with the same data compare equal.
 */
package app.collection.account

import android.graphics.Bitmap

class AccountItem(
    val id: String,
    val memberId: String,
    val memberName: String,
    val accountNumber: String,
    val accountBalance: String,
    val accountType: String,
    val photo: String,
    var image: Bitmap?,
    var miniStatement: ArrayList<ItemDetails>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass rather than using `is` means an instance of any subclass never
        // equals an AccountItem.
        if (javaClass != other?.javaClass) return false

        other as AccountItem

        if (id != other.id) return false
        if (memberId != other.memberId) return false
        if (memberName != other.memberName) return false
        if (accountNumber != other.accountNumber) return false
        if (accountBalance != other.accountBalance) return false
        if (accountType != other.accountType) return false
        if (photo != other.photo) return false
        if (image != other.image) return false
        // ArrayList equality compares the statement entries element by element, in order.
        if (miniStatement != other.miniStatement) return false

        return true
    }

    override fun hashCode(): Int {
        // Fields are folded in with the usual multiply-by-31 step, starting from the id's hash.
        var result = id.hashCode()
        result = 31 * result + memberId.hashCode()
        result = 31 * result + memberName.hashCode()
        result = 31 * result + accountNumber.hashCode()
        result = 31 * result + accountBalance.hashCode()
        result = 31 * result + accountType.hashCode()
        result = 31 * result + photo.hashCode()
        result = 31 * result + (image?.hashCode() ?: 0)
        result = 31 * result + (image?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Item(id=$id, member_id=$memberId, member_name=$memberName, account_number=$accountNumber, account_balance=$accountBalance, account_type=$accountType, photo=$photo, image=$image, mini_statement=$miniStatement)"
    }

}
