/*
 * Collects the server addresses used by the app's requests, built once at class load from values
 * in BuildConfig. Each numbered endpoint is a base address plus a path. The named constants
 * further down are plain aliases of the numbered ones, so changing a path in the build
 * configuration moves every alias that points to it.
 */
package app.collection.account;

import app.resources.BuildConfig;

public final class AppConstants {
   public static final AppConstants INSTANCE = null;
   /**
    * Root of every address in this class. ENDPOINT_1 to ENDPOINT_3 append their paths directly to
    * it.
    */
   public static final String BASE_URL = BuildConfig.BASE_URL;
   public static final String API_URL;

    static {
        String API_PATH = BuildConfig.API_PATH;
        // API_URL is the base followed by the API path: base "B" and path "P" give "BP". No
        // separator is inserted, so any slash must already be part of the configured values.
        API_URL = BASE_URL + API_PATH;
    }

    /**
     * Static fields initialize in textual order. The block above must therefore stay ahead of
     * ENDPOINT_4 onward, which read API_URL. The first three endpoints skip the API path entirely.
     */
    public static final String ENDPOINT_1 = BuildConfig.BASE_URL + BuildConfig.ENDPOINT_PATH_1;
    public static final String ENDPOINT_2 = BuildConfig.BASE_URL + BuildConfig.ENDPOINT_PATH_2;
    public static final String ENDPOINT_3 = BuildConfig.BASE_URL + BuildConfig.ENDPOINT_PATH_3;
    /**
     * From here on, each endpoint is the base, then the API path, then its own path. Base "B", API
     * path "P" and endpoint path "E" give "BPE".
     */
    public static final String ENDPOINT_4 = API_URL + BuildConfig.ENDPOINT_PATH_4;
    public static final String ENDPOINT_5 = API_URL + BuildConfig.ENDPOINT_PATH_5;
    public static final String ENDPOINT_6 = API_URL + BuildConfig.ENDPOINT_PATH_6;
    public static final String ENDPOINT_7 = API_URL + BuildConfig.ENDPOINT_PATH_7;
    public static final String ENDPOINT_8 = API_URL + BuildConfig.ENDPOINT_PATH_8;
    public static final String ENDPOINT_9 = API_URL + BuildConfig.ENDPOINT_PATH_9;
    public static final String ENDPOINT_10 = API_URL + BuildConfig.ENDPOINT_PATH_10;
    public static final String ENDPOINT_11 = API_URL + BuildConfig.ENDPOINT_PATH_11;
    public static final String ENDPOINT_12 = API_URL + BuildConfig.ENDPOINT_PATH_12;
    public static final String ENDPOINT_13 = API_URL + BuildConfig.ENDPOINT_PATH_13;
    public static final String ENDPOINT_14 = API_URL + BuildConfig.ENDPOINT_PATH_14;
    public static final String ENDPOINT_15 = API_URL + BuildConfig.ENDPOINT_PATH_15;
    public static final String ENDPOINT_16 = API_URL + BuildConfig.ENDPOINT_PATH_16;
    public static final String ENDPOINT_17 = API_URL + BuildConfig.ENDPOINT_PATH_17;
    public static final String ENDPOINT_18 = API_URL + BuildConfig.ENDPOINT_PATH_18;
    public static final String ENDPOINT_19 = API_URL + BuildConfig.ENDPOINT_PATH_19;
    public static final String ENDPOINT_20 = API_URL + BuildConfig.ENDPOINT_PATH_20;
    public static final String ENDPOINT_21 = API_URL + BuildConfig.ENDPOINT_PATH_21;
    public static final String ENDPOINT_22 = API_URL + BuildConfig.ENDPOINT_PATH_22;
    public static final String ENDPOINT_23 = API_URL + BuildConfig.ENDPOINT_PATH_23;
    public static final String ENDPOINT_24 = API_URL + BuildConfig.ENDPOINT_PATH_24;
    public static final String ENDPOINT_25 = API_URL + BuildConfig.ENDPOINT_PATH_25;
    public static final String ENDPOINT_26 = API_URL + BuildConfig.ENDPOINT_PATH_26;
    public static final String ENDPOINT_27 = API_URL + BuildConfig.ENDPOINT_PATH_27;
    public static final String ENDPOINT_28 = API_URL + BuildConfig.ENDPOINT_PATH_28;
    public static final String ENDPOINT_29 = API_URL + BuildConfig.ENDPOINT_PATH_29;
    public static final String ENDPOINT_30 = API_URL + BuildConfig.ENDPOINT_PATH_30;
    public static final String ENDPOINT_31 = API_URL + BuildConfig.ENDPOINT_PATH_31;
    public static final String ENDPOINT_32 = API_URL + BuildConfig.ENDPOINT_PATH_32;
    public static final String ENDPOINT_33 = API_URL + BuildConfig.ENDPOINT_PATH_33;
    public static final String ENDPOINT_34 = API_URL + "";
    public static final String ENDPOINT_35 = API_URL + BuildConfig.ENDPOINT_PATH_35;
    public static final String ENDPOINT_36 = API_URL + BuildConfig.ENDPOINT_PATH_36;
    public static final String ENDPOINT_37 = API_URL + BuildConfig.ENDPOINT_PATH_37;

    /** The code gives no mapping for the named URLs: each is one of the endpoints that nothing reads by number. */
    public static final String PHOTO_BASE_URL = ENDPOINT_1;
    /**
     * PHOTO_BASE_URL and PHOTO_URL hold the same string, so pointing one at another endpoint does
     * not move the other.
     */
    public static final String PHOTO_URL = ENDPOINT_1;
    public static final String TERMS_AND_CONDITIONS_URL = ENDPOINT_2;
    public static final String PRIVACY_POLICY_URL = ENDPOINT_3;
    public static final String AGENT_OTP_URL = ENDPOINT_6;
    /**
     * AGENT_DETAILS_URL uses ENDPOINT_4, while AGENT_OTP_URL just above uses ENDPOINT_6. The
     * aliases do not follow the numbering, so when editing, check the right-hand side rather than
     * the order of the lines.
     */
    public static final String AGENT_DETAILS_URL = ENDPOINT_4;
    public static final String LOGIN_URL = ENDPOINT_7;
    public static final String SUBMIT_LOGIN_PIN_URL = ENDPOINT_8;
    public static final String FINGERPRINT_LOGIN_PIN_URL = ENDPOINT_9;
    public static final String BLOCK_AGENT_MOBILE_URL = ENDPOINT_10;
    public static final String AGENT_DASHBOARD_URL = ENDPOINT_11;
    public static final String OTP_ENDPOINT = ENDPOINT_12;
    /**
     * OTP_ENDPOINT and ENQUIRY_OTP_URL both resolve to ENDPOINT_12, so requests sent to either
     * alias reach the same server path.
     */
    public static final String ENQUIRY_OTP_URL = ENDPOINT_12;
    public static final String BRANCH_LIST_ENDPOINT = ENDPOINT_14;
    public static final String ENQUIRY_ENDPOINT = ENDPOINT_15;
    public static final String COLLECTION_ENTRY_URL = ENDPOINT_16;
    public static final String MEMBER_LIST_URL = ENDPOINT_17;
    public static final String MEMBER_DETAILS_URL = ENDPOINT_18;
    public static final String KYC_MEMBERS_URL = ENDPOINT_21;
    public static final String MINI_STATEMENT_URL = ENDPOINT_23;
    public static final String ENDPOINT_GET_COLLECTION_REPORT = ENDPOINT_24;
    public static final String CHANGE_LOGIN_PIN_URL = ENDPOINT_30;
    public static final String CHANGE_TRANSACTION_PIN_URL = ENDPOINT_31;
    /**
     * Alias naming is mixed: some end in _URL and others start with ENDPOINT_ or GET_. All are
     * plain strings of the same kind.
     */
    public static final String ENDPOINT_TRANSACTION_PIN = ENDPOINT_32;
    public static final String CASH_DEPOSIT_URL = ENDPOINT_33;
    public static final String GET_SCHEMES = ENDPOINT_35;
    public static final String GET_MEMBER = ENDPOINT_36;
    public static final String SAVE_NEW_ACCOUNT = ENDPOINT_37;
}
