package app.collection.account;

import androidx.annotation.NonNull;

/**
 * Both failure paths pass an empty message with error set to true.
 */
public interface ServerResponseListener {
    /**
     * @param message the decrypted response, or an empty string on failure
     * @param error whether the request failed
     */
    void onResult(@NonNull String message, boolean error);
}
