/*
 * Holds one collection agent's identity: numeric ids for the agent, member record and branch, plus
 * the three name parts. Being Serializable, an instance can be passed as a Serializable extra.
 * equals and hashCode use all six fields, so two instances with the same data count as the same
 * agent.
 */
package app.collection.account;

import androidx.annotation.NonNull;

import java.io.Serializable;

public final class AgentInfo implements Serializable {
    public int agentId;
    public String agentFirstName;
    public String agentMiddleName;
    public String agentLastName;
    public int memberId;
    public int branchId;

    /**
     * The three name parts must be non-null at construction. The fields are public and mutable,
     * though, so later code can still change them.
     */
    public AgentInfo(int agentId, @NonNull String agentFirstName, @NonNull String agentMiddleName, @NonNull String agentLastName, int memberId, int branchId) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(agentFirstName, "agentFirstName");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(agentMiddleName, "agentMiddleName");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(agentLastName, "agentLastName");
        this.agentId = agentId;
        this.agentFirstName = agentFirstName;
        this.agentMiddleName = agentMiddleName;
        this.agentLastName = agentLastName;
        this.memberId = memberId;
        this.branchId = branchId;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof AgentInfo) {
                AgentInfo that = (AgentInfo)other;
                // A difference in any one field makes the agents unequal. Names compare by content
                // and ids by value.
                if (this.agentId != that.agentId || !kotlin.jvm.internal.Intrinsics.areEqual(this.agentFirstName, that.agentFirstName) || !kotlin.jvm.internal.Intrinsics.areEqual(this.agentMiddleName, that.agentMiddleName) || !kotlin.jvm.internal.Intrinsics.areEqual(this.agentLastName, that.agentLastName) || this.memberId != that.memberId || this.branchId != that.branchId) {
                    return false;
                }

            } else {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the six fields in declaration order, multiplying by 31 after each. agentId ends up
        // weighted by 31 to the fifth power, memberId by 31 and branchId by 1, and a null name
        // part adds 0.
        int result = this.agentId * 31;
        String name = this.agentFirstName;
        int lastNameHash = 0;
        result = (result + (name != null ? name.hashCode() : 0)) * 31;
        name = this.agentMiddleName;
        result = (result + (name != null ? name.hashCode() : 0)) * 31;
        name = this.agentLastName;
        if (name != null) {
            lastNameHash = name.hashCode();
        }

        return ((result + lastNameHash) * 31 + this.memberId) * 31 + this.branchId;
    }

    @NonNull
    @Override
    public String toString() {
        // With a positive agentId, the three name parts are joined by single spaces. For an id of
        // 0 or below, only the first name is shown, and String.valueOf prints "null" if that field
        // was later set to null.
        return this.agentId > 0 ? this.agentFirstName + " " + this.agentMiddleName + " " + this.agentLastName : String.valueOf(this.agentFirstName);
    }

}
