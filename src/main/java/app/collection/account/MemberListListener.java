/*
 * Callback that receives the parsed collection members from MemberListLoader.
 */
package app.collection.account;

import java.util.ArrayList;

public interface MemberListListener {
    void onMembersLoaded(ArrayList<CollectionMember> members);
}
