/*
 * Value holding one member account as parsed by AccountListLoader: ids, name, photo path, account
 * number, two date texts, balance and type, all as text. Every field except photo is fixed at
 * construction. photo is a mutable bitmap slot that starts as null. equals and hashCode use all
 * ten fields, while toString yields just the member name.
 */
package app.collection.account;

import android.graphics.Bitmap;

import kotlin.jvm.internal.Intrinsics;

public final class MemberAccount {

    /**
     * The constructor checks every text field for null, but empty strings are accepted.
     */
    public final String recordId;
    public final String memberId;
    public final String memberName;
    public final String photoPath;
    /**
     * This is the only non-final field. It takes part in both equals and hashCode, so setting it
     * changes the result of both.
     */
    public Bitmap photo;
    public final String accountNumber;
    public final String openingDate;
    public final String lastWithdrawalDate;
    /**
     * The balance is kept as the server's text, not as a number, so it cannot be used in
     * arithmetic without parsing first.
     */
    public final String accountBalance;
    public final String accountType;

    public MemberAccount(String id, String memberId, String memberName, String photoPath, Bitmap photo, String accountNumber,
                  String openingDate, String lastWithdrawalDate, String accountBalance, String accountType) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(memberId, "member_id");
        Intrinsics.checkNotNullParameter(memberName, "name");
        Intrinsics.checkNotNullParameter(photoPath, "photo");
        Intrinsics.checkNotNullParameter(accountNumber, "account_number");
        Intrinsics.checkNotNullParameter(openingDate, "account_opening_date");
        Intrinsics.checkNotNullParameter(lastWithdrawalDate, "last_withdrawal_date");
        Intrinsics.checkNotNullParameter(accountBalance, "account_balance");
        Intrinsics.checkNotNullParameter(accountType, "account_type");

        this.recordId = id;
        this.memberId = memberId;
        this.memberName = memberName;
        this.photoPath = photoPath;
        // the bitmap argument is not kept; the photo always starts unset
        this.photo = null;
        this.accountNumber = accountNumber;
        this.openingDate = openingDate;
        this.lastWithdrawalDate = lastWithdrawalDate;
        this.accountBalance = accountBalance;
        this.accountType = accountType;
    }

    @Override
    public String toString() {
        // Returns only the name, unlike the field dumps of the other models. Anything that
        // displays the object through toString therefore shows the member's name.
        return memberName;
    }

    @Override
    public boolean equals(Object other) {
        // The same reference is equal at once. Otherwise all ten fields must match through equals,
        // and that includes the photo, which is compared with Bitmap's own equals.
        if (this != other) {
            if (other instanceof MemberAccount) {
                MemberAccount memberAccount = (MemberAccount) other;
                if (Intrinsics.areEqual(this.recordId, memberAccount.recordId)
                        && Intrinsics.areEqual(this.memberId, memberAccount.memberId)
                        && Intrinsics.areEqual(this.memberName, memberAccount.memberName)
                        && Intrinsics.areEqual(this.photoPath, memberAccount.photoPath)
                        && Intrinsics.areEqual(this.photo, memberAccount.photo)
                        && Intrinsics.areEqual(this.accountNumber, memberAccount.accountNumber)
                        && Intrinsics.areEqual(this.openingDate, memberAccount.openingDate)
                        && Intrinsics.areEqual(this.lastWithdrawalDate, memberAccount.lastWithdrawalDate)
                        && Intrinsics.areEqual(this.accountBalance, memberAccount.accountBalance)
                        && Intrinsics.areEqual(this.accountType, memberAccount.accountType))
                    return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String recordId = this.recordId;
        // The hash chains the fields in declaration order: each step adds one field's hash and
        // multiplies by 31, so fields a and b give (h(a)*31 + h(b))*31 before the third is added.
        // photo is part of the chain, so an account held in a HashSet or used as a HashMap key
        // must not have its photo changed while stored, or lookups will miss it.
        int memberIdHash = (((recordId != null ? recordId.hashCode() : 0) * 31) +
                (this.memberId != null ? this.memberId.hashCode() : 0)) * 31;
        String memberName = this.memberName;
        int memberNameHash = (memberIdHash + (memberName != null ? memberName.hashCode() : 0)) * 31;
        String photoPath = this.photoPath;
        int photoPathHash = (memberNameHash + (photoPath != null ? photoPath.hashCode() : 0)) * 31;
        Bitmap photo = this.photo;
        int photoHash = (photoPathHash + (photo != null ? photo.hashCode() : 0)) * 31;
        String accountNumber = this.accountNumber;
        int accountNumberHash = (photoHash + (accountNumber != null ? accountNumber.hashCode() : 0)) * 31;
        String openingDate = this.openingDate;
        int openingDateHash = (accountNumberHash + (openingDate != null ? openingDate.hashCode() : 0)) * 31;
        String lastWithdrawalDate = this.lastWithdrawalDate;
        int lastWithdrawalDateHash = (openingDateHash + (lastWithdrawalDate != null ? lastWithdrawalDate.hashCode() : 0)) * 31;
        String accountBalance = this.accountBalance;
        int accountBalanceHash = (lastWithdrawalDateHash + (accountBalance != null ? accountBalance.hashCode() : 0)) * 31;
        String accountType = this.accountType;
        return (accountBalanceHash + (accountType != null ? accountType.hashCode() : 0));
    }
}
