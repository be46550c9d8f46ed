package app.collection.account;

import kotlin.jvm.internal.Intrinsics;

import java.math.BigDecimal;

/**
 * Immutable ledger row; equals and hashCode cover all four fields.
 */
public final class ItemDetails {
    public final String date;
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
        // Fields combine as ((date*31 + credit)*31 + debit)*31 + details, with null counted as 0.
        // BigDecimal hashes depend on scale, so amounts 1.0 and 1.00 hash differently.
        String str = this.date;
        int r0 = (str != null ? str.hashCode() : 0) * 31;
        BigDecimal bigDecimal = this.creditAmount;
        int r1 = (r0 + (bigDecimal != null ? bigDecimal.hashCode() : 0)) * 31;
        BigDecimal bigDecimal2 = this.debitAmount;
        int r12 = (r1 + (bigDecimal2 != null ? bigDecimal2.hashCode() : 0)) * 31;
        String str2 = this.details;
        return (r12 + (str2 != null ? str2.hashCode() : 0));
    }

    @Override
    public String toString() {
        return "ItemDetails(date=" + this.date + ", creditAmount=" + creditAmount + ", debitAmount=" + debitAmount + ", details=" + this.details + ")";
    }
}
