package app.members.cache;

import android.graphics.Bitmap;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide cache: both collections are static, so every caller reads and changes the same list
 * and map.
 */
public final class MemberCache {
    public static final MemberCache instance = null;
    public static List<Member> members = new ArrayList();
    public static Map<String, Member> membersById = new HashMap();

    public static final class Member {
        public Bitmap avatar;
        public final String id;
        public final String memberId;
        public final String name;
        public final String photo;

        public Member(String id, String member_id, String name, String photo, Bitmap avatar) {
            Intrinsics.checkNotNullParameter(id, "id");
            Intrinsics.checkNotNullParameter(member_id, "member_id");
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(photo, "photo");
            this.id = id;
            this.memberId = member_id;
            this.name = name;
            this.photo = photo;
            this.avatar = avatar;
        }

        @Override
        public String toString() {
            // Display text is the name alone, so two members with the same name look identical.
            return this.name;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof Member) {
                    Member member = (Member) obj;
                    // Equality covers all five fields, including the mutable avatar. Reassigning
                    // avatar changes both equality and hash, so a Member used as a map key or set
                    // element must keep its avatar.
                    if (Intrinsics.areEqual(this.id, member.id) && Intrinsics.areEqual(this.memberId, member.memberId) && Intrinsics.areEqual(this.name, member.name) && Intrinsics.areEqual(this.photo, member.photo) && Intrinsics.areEqual(this.avatar, member.avatar)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int i = 0;
            String str = this.id;
            // Fields are combined in a fixed order with a multiplier of 31, and a null field
            // counts as 0. For example, a member with all fields null hashes to 0.
            int hashCode = (str != null ? str.hashCode() : 0) * 31;
            String str2 = this.memberId;
            int hashCode2 = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
            String str3 = this.name;
            int hashCode3 = (hashCode2 + (str3 != null ? str3.hashCode() : 0)) * 31;
            String str4 = this.photo;
            hashCode3 = (hashCode3 + (str4 != null ? str4.hashCode() : 0)) * 31;
            Bitmap bitmap = this.avatar;
            if (bitmap != null) {
                i = bitmap.hashCode();
            }
            return hashCode3 + i;
        }
    }
}
