/*
 * Describes one member row in a collection list: identifiers, name, account number and balance as
 * text, and the amount collected as a BigDecimal. Fields are final, so a row does not change once
 * built. equals, hashCode and toString all derive from the same six fields, so rows with identical
 * data behave alike in sets and maps.
 */
package app.collection.account;

import androidx.annotation.NonNull;

import java.math.BigDecimal;

public final class CollectionMember {
    public final String id;
    public final String memberId;
    public final String memberName;
    public final String accountNumber;
    public final String accountBalance;
    public final BigDecimal collectedAmount;

    /**
     * Every argument must be non-null, or the checks below reject it. The balance is kept as a
     * String, while the collected amount is already a number.
     */
    public CollectionMember(@NonNull String id, @NonNull String member_id, @NonNull String member_name, @NonNull String account_number, @NonNull String account_balance, @NonNull BigDecimal collected_amount) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(id, "id");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(member_id, "member_id");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(member_name, "member_name");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(account_number, "account_number");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(account_balance, "account_balance");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(collected_amount, "collected_amount");
        this.id = id;
        this.memberId = member_id;
        this.memberName = member_name;
        this.accountNumber = account_number;
        this.accountBalance = account_balance;
        this.collectedAmount = collected_amount;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof CollectionMember) {
                CollectionMember that = (CollectionMember)other;
                // collectedAmount compares with BigDecimal.equals, which also compares scale.
                // Amounts of 10.0 and 10.00 therefore make two members unequal, while the balance
                // strings compare character by character.
                if (!kotlin.jvm.internal.Intrinsics.areEqual(this.id, that.id) || !kotlin.jvm.internal.Intrinsics.areEqual(this.memberId, that.memberId) || !kotlin.jvm.internal.Intrinsics.areEqual(this.memberName, that.memberName) || !kotlin.jvm.internal.Intrinsics.areEqual(this.accountNumber, that.accountNumber) || !kotlin.jvm.internal.Intrinsics.areEqual(this.accountBalance, that.accountBalance) || !kotlin.jvm.internal.Intrinsics.areEqual(this.collectedAmount, that.collectedAmount)) {
                    return false;
                }

            } else {
                return false;
            }
        }

        return true;
    }

    @Override
    public  int hashCode() {
        // Uses the same field order as equals: id is weighted by 31 to the fifth power and
        // collectedAmount by 1. Because BigDecimal's hash also depends on scale, the hash stays
        // consistent with equals.
        String text = this.id;
        int amountHash = 0;
        int result = (text != null ? text.hashCode() : 0) * 31;
        text = this.memberId;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.memberName;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.accountNumber;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.accountBalance;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        BigDecimal amount = this.collectedAmount;
        if (amount != null) {
            amountHash = amount.hashCode();
        }

        return result + amountHash;
    }

    @NonNull
    @Override
    public String toString() {
        // Labels use the snake_case parameter names rather than the field names, so log searches
        // need member_id, not memberId.
        return new StringBuilder("CollectionMember(id=").append(this.id).append(", member_id=").append(this.memberId).append(", member_name=").append(this.memberName).append(", account_number=").append(this.accountNumber).append(", account_balance=").append(this.accountBalance).append(", collected_amount=").append(this.collectedAmount).append(")").toString();
    }
}
