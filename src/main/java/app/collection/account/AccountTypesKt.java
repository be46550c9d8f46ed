/*
 * Turns an account-type code from the server, such as "SavingAccount" or "GoldLoan", into the
 * label shown to the user. The label is read from the app's string resources through the caller's
 * Context, so it follows the device language. The single static method tests the code against
 * eleven fixed codes in turn and stops at the first match.
 */
package app.collection.account;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fennotro.rokdeshwari_nidhi.dailycollection.R;

public final class AccountTypesKt {
    /**
     * Both arguments must be non-null, and the checks below reject a null before any lookup. The
     * result reuses the ac_type variable: a matched code is overwritten with its label. A code
     * that matches no branch comes back unchanged, including one that differs only in letter case,
     * so a new server code shows as its raw text until a branch is added here.
     */
    public static final String getAccountTypeName(@NonNull Context context, String ac_type) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(ac_type, "ac_type");
        // areEqual is an exact, case-sensitive comparison, so "savingaccount" falls through every
        // branch and is returned as is.
        if (kotlin.jvm.internal.Intrinsics.areEqual(ac_type, "SavingAccount")) {
            ac_type = context.getResources().getString(R.string.saving_account);
            // Guards the value returned by the platform call, so a null label fails here instead
            // of being returned. The same check follows every lookup below.
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(ac_type, "context.resources.getStr…(R.string.saving_account)");
        } else if (kotlin.jvm.internal.Intrinsics.areEqual(ac_type, "PigmyAccount")) {
            // "PigmyAccount" is shown with the daily_deposit_employee_account label, which differs
            // from the daily_deposit_account label used for "DailyDepositAccount" below.
            ac_type = context.getResources().getString(R.string.daily_deposit_employee_account);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(ac_type, "context.resources.getStr…deposit_employee_account)");
        } else if (kotlin.jvm.internal.Intrinsics.areEqual(ac_type, "RdAccount")) {
            ac_type = context.getResources().getString(R.string.rd_account);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(ac_type, "context.resources.getString(R.string.rd_account)");
        } else if (kotlin.jvm.internal.Intrinsics.areEqual(ac_type, "DailyDepositAccount")) {
            ac_type = context.getResources().getString(R.string.daily_deposit_account);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(ac_type, "context.resources.getStr…ng.daily_deposit_account)");
        } else if (kotlin.jvm.internal.Intrinsics.areEqual(ac_type, "FdAccount")) {
            ac_type = context.getResources().getString(R.string.fd_account);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(ac_type, "context.resources.getString(R.string.fd_account)");
        } else if (kotlin.jvm.internal.Intrinsics.areEqual(ac_type, "LoanAccount")) {
            ac_type = context.getResources().getString(R.string.loan_account);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(ac_type, "context.resources.getString(R.string.loan_account)");
        } else if (kotlin.jvm.internal.Intrinsics.areEqual(ac_type, "MisAccount")) {
            ac_type = context.getResources().getString(R.string.mis_account);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(ac_type, "context.resources.getString(R.string.mis_account)");
        } else if (kotlin.jvm.internal.Intrinsics.areEqual(ac_type, "GoldLoan")) {
            ac_type = context.getResources().getString(R.string.gold_loan_account);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(ac_type, "context.resources.getStr…string.gold_loan_account)");
        } else if (kotlin.jvm.internal.Intrinsics.areEqual(ac_type, "PropertyMorgageLoanAccount")) {
            ac_type = context.getResources().getString(R.string.property_mortgage_loan_account);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(ac_type, "context.resources.getStr…ty_mortgage_loan_account)");
        } else if (kotlin.jvm.internal.Intrinsics.areEqual(ac_type, "LoanAgainstDepositAccount")) {
            ac_type = context.getResources().getString(R.string.loan_against_deposit_account);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(ac_type, "context.resources.getStr…_against_deposit_account)");
        } else if (kotlin.jvm.internal.Intrinsics.areEqual(ac_type, "BusinessOtherLoan")) {
            ac_type = context.getResources().getString(R.string.business_other_account);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(ac_type, "context.resources.getStr…g.business_other_account)");
        }
        // Either the localized label or the untouched input code.
        return ac_type;
    }
}
