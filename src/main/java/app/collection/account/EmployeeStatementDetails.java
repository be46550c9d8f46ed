/*
 * One entry of an EmployeeStatement: a description with its credit and debit amounts as
 * BigDecimal. The fields are final, and equality, hashing and the text form are all built from
 * those three values.
 */
package app.collection.account;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.math.BigDecimal;

public final class EmployeeStatementDetails implements Serializable {
    public final String details;
    public final BigDecimal creditAmount;
    public final BigDecimal debitAmount;

    /**
     * Both amounts must be non-null, so an entry that only credits still needs a debit value, such
     * as BigDecimal.ZERO.
     */
    public EmployeeStatementDetails(@NonNull String details, @NonNull BigDecimal creditAmount, @NonNull BigDecimal debitAmount) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(details, "details");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(creditAmount, "creditAmount");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(debitAmount, "debitAmount");
        this.details = details;
        this.creditAmount = creditAmount;
        this.debitAmount = debitAmount;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof EmployeeStatementDetails) {
                EmployeeStatementDetails that = (EmployeeStatementDetails)other;
                // Amounts compare with BigDecimal.equals, so 5 and 5.00 differ. Comparing entries
                // by numeric value alone needs compareTo instead.
                if (!kotlin.jvm.internal.Intrinsics.areEqual(this.details, that.details) || !kotlin.jvm.internal.Intrinsics.areEqual(this.creditAmount, that.creditAmount) || !kotlin.jvm.internal.Intrinsics.areEqual(this.debitAmount, that.debitAmount)) {
                    return false;
                }
            } else {
                return false;
            }
        }

        return true;
    }

    @Override public int hashCode() {
        String details = this.details;
        int debitHash = 0;
        // details is weighted by 31 squared, creditAmount by 31 and debitAmount by 1, the same
        // order that equals checks them in.
        int result = (details != null ? details.hashCode() : 0) * 31;
        BigDecimal amount = this.creditAmount;
        result = (result + (amount != null ? amount.hashCode() : 0)) * 31;
        amount = this.debitAmount;
        if (amount != null) {
            debitHash = amount.hashCode();
        }

        return result + debitHash;
    }

    @NonNull @Override
    public String toString() {
        return new StringBuilder("EmployeeStatementDetails(details=").append(this.details).append(", creditAmount=").append(this.creditAmount).append(", debitAmount=").append(this.debitAmount).append(")").toString();
    }
}
