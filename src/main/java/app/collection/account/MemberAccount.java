package app.collection.account;

import android.graphics.Bitmap;

import kotlin.jvm.internal.Intrinsics;

/**
 * One member's account as loaded from the server. Every value except photo is a string, kept in
 * the server's format or as the loader reformatted it.
 */
public final class MemberAccount {

    public final String recordId;
    public final String memberId;
    public final String memberName;
    public final String photoPath;
    /**
     * The only mutable field: it starts null and can be assigned after construction.
     */
    public Bitmap photo;
    public final String accountNumber;
    public final String openingDate;
    public final String lastWithdrawalDate;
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

    /**
     * Returns only the member name, so adapters that rely on toString show just the name.
     */
    @Override
    public String toString() {
        return memberName;
    }

    @Override
    public boolean equals(Object other) {
        // Equality covers all ten fields, photo included. Two records with the same id stop being
        // equal once only one of them has a bitmap.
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
        String str = this.recordId;
        int r0 = (((str != null ? str.hashCode() : 0) * 31) +
                (this.memberId != null ? this.memberId.hashCode() : 0)) * 31;
        String str2 = this.memberName;
        int r1 = (r0 + (str2 != null ? str2.hashCode() : 0)) * 31;
        String str3 = this.photoPath;
        int r12 = (r1 + (str3 != null ? str3.hashCode() : 0)) * 31;
        Bitmap bitmap = this.photo;
        int r13 = (r12 + (bitmap != null ? bitmap.hashCode() : 0)) * 31;
        String str4 = this.accountNumber;
        int r14 = (r13 + (str4 != null ? str4.hashCode() : 0)) * 31;
        String str5 = this.openingDate;
        int r15 = (r14 + (str5 != null ? str5.hashCode() : 0)) * 31;
        String str6 = this.lastWithdrawalDate;
        int r16 = (r15 + (str6 != null ? str6.hashCode() : 0)) * 31;
        String str7 = this.accountBalance;
        int r17 = (r16 + (str7 != null ? str7.hashCode() : 0)) * 31;
        String str8 = this.accountType;
        return (r17 + (str8 != null ? str8.hashCode() : 0));
    }
}
