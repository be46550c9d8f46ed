/*
 * Holds process-wide static storage for members: a list and a map with String keys, both starting
 * empty and both reassignable. Member is a value holder whose equality and hash cover all five
 * fields, including the mutable avatar bitmap.
 */
package app.members.cache;

import android.graphics.Bitmap;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MemberCache {
    public static final MemberCache instance = null;
    public static List<Member> members = new ArrayList();
    public static Map<String, Member> membersById = new HashMap();

    public static final class Member {
        /**
         * The only mutable field; changing it after a Member is used as a key in a hash-based
         * collection changes its hash code, so lookups for that Member can then miss.
         */
        public Bitmap avatar;
        public final String id;
        public final String memberId;
        public final String name;
        public final String photo;

        /**
         * The four strings must be non-null or the checks throw; avatar may be null.
         */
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
            // Returns the name alone, so a widget that renders items through toString, such as an
            // ArrayAdapter over members, shows member names.
            return this.name;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof Member) {
                    Member member = (Member) other;
                    // All five fields must match; Intrinsics.areEqual treats two nulls as equal.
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
            int avatarHash = 0;
            String id = this.id;
            // With h(x) as a field's hash, or 0 for null, the result is (((h(id)*31 +
            // h(memberId))*31 + h(name))*31 + h(photo))*31 + h(avatar), wrapping on int overflow.
            int idHash = (id != null ? id.hashCode() : 0) * 31;
            String memberId = this.memberId;
            int memberIdHash = (idHash + (memberId != null ? memberId.hashCode() : 0)) * 31;
            String name = this.name;
            int result = (memberIdHash + (name != null ? name.hashCode() : 0)) * 31;
            String photo = this.photo;
            result = (result + (photo != null ? photo.hashCode() : 0)) * 31;
            Bitmap avatar = this.avatar;
            if (avatar != null) {
                avatarHash = avatar.hashCode();
            }
            return result + avatarHash;
        }
    }
}
