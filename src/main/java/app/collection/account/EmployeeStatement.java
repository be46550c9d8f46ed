/*
 * Groups the statement entries recorded under one date string. Both this class and its ArrayList
 * of EmployeeStatementDetails are Serializable, which lets the pager adapter put a list of them
 * into a fragment Bundle. equals and hashCode cover the date and the whole entry list.
 */
package app.collection.account;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;

public final class EmployeeStatement implements Serializable {
    public final String date;
    public final ArrayList<EmployeeStatementDetails> statementList;

    public EmployeeStatement(@NonNull String date, @NonNull ArrayList<EmployeeStatementDetails> statementList) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(date, "date");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(statementList, "statementList");
        this.date = date;
        this.statementList = statementList;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof EmployeeStatement) {
                EmployeeStatement that = (EmployeeStatement)other;
                // ArrayList.equals compares entries pairwise in order, so the same entries in a
                // different order make two statements unequal.
                if (!kotlin.jvm.internal.Intrinsics.areEqual(this.date, that.date) || !kotlin.jvm.internal.Intrinsics.areEqual(this.statementList, that.statementList)) {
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
        String date = this.date;
        int result = (date != null ? date.hashCode() : 0) * 31;
        ArrayList<EmployeeStatementDetails> list = this.statementList;
        // The list's hash changes whenever an entry is added or changed. An instance kept in a
        // HashSet or used as a map key must not have its list modified.
        return result + (list != null ? list.hashCode() : 0);
    }

    @NonNull
    @Override
    public String toString() {
        return new StringBuilder("EmployeeStatement(date=").append(this.date).append(", statementList=").append(this.statementList).append(")").toString();
    }
}
