/*
 * Callback receiving the raw reply text that a mobile checker did not map to an alert.
 */
package app.collection.account;

public interface ResultListener {
    void onResult(String result);
}
