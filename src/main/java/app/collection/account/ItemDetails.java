/*
 * Immutable value holding one statement line: a date text, credit and debit amounts, and a details
 * text. Equality, the hash and the text form are all built from these four fields.
 */
package app.collection.account;

import kotlin.jvm.internal.Intrinsics;

import java.math.BigDecimal;

public final class ItemDetails {
    public final String date;
    /**
     * The amounts are BigDecimal, so equals is scale-sensitive: 1.0 and 1.00 compare unequal, and
     * two rows that differ only that way count as different items.
     */
    public final BigDecimal creditAmount, debitAmount;
    public final String details;

    public ItemDetails(String date, BigDecimal creditAmount, BigDecimal debitAmount, String details) {
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(creditAmount, "creditAmount");
        Intrinsics.checkNotNullParameter(debitAmount, "debitAmount");
        Intrinsics.checkNotNullParameter(details, "details");
        this.date = date;
        this.creditAmount = creditAmount;
        this.debitAmount = debitAmount;
        this.details = details;
    }

    @Override
    public boolean equals(Object other) {
        // The same reference is equal at once. Otherwise a non-ItemDetails object, or any
        // differing field, gives false.
        if (this != other) {
            if (other instanceof ItemDetails) {
                ItemDetails itemDetails = (ItemDetails) other;
                if (Intrinsics.areEqual(this.date, itemDetails.date) && Intrinsics.areEqual(this.creditAmount, itemDetails.creditAmount)
                        && Intrinsics.areEqual(this.debitAmount, itemDetails.debitAmount) && Intrinsics.areEqual(this.details, itemDetails.details))
                    return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String date = this.date;
        // The hash follows the 31-multiplier chain ((h(date)*31 + h(credit))*31 + h(debit))*31 +
        // h(details). It uses the same four fields as equals, so equal items always hash alike.
        int dateHash = (date != null ? date.hashCode() : 0) * 31;
        BigDecimal credit = this.creditAmount;
        int creditHash = (dateHash + (credit != null ? credit.hashCode() : 0)) * 31;
        BigDecimal debit = this.debitAmount;
        int debitHash = (creditHash + (debit != null ? debit.hashCode() : 0)) * 31;
        String details = this.details;
        return (debitHash + (details != null ? details.hashCode() : 0));
    }

    @Override
    public String toString() {
        return "ItemDetails(date=" + this.date + ", creditAmount=" + creditAmount + ", debitAmount=" + debitAmount + ", details=" + this.details + ")";
    }
}
