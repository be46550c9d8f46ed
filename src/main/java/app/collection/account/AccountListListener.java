/*
 * Callback that receives the parsed member accounts from AccountListLoader.
 */
package app.collection.account;

import java.util.ArrayList;

public interface AccountListListener {
    void onAccountsLoaded(ArrayList<MemberAccount> accountArrayList);
}
