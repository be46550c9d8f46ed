/*
 * Callback receiving the account number and balance text from AccountBalanceLoader.
 */
package app.collection.account;

public interface BalanceListener {
    void onBalanceLoaded(String no, String amount);
}
