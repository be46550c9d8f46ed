package app.resources;

/**
 * The app's build settings. BASE_URL points at the bank server's replacement in stubs/server on
 * this machine (the system property bank.base.url, which the tests set, points it elsewhere); the
 * paths below are this project's own, joined by AppConstants.
 */
public final class BuildConfig {
    public static final String BASE_URL = System.getProperty("bank.base.url", "http://localhost:8580/");
    public static final String API_PATH = "api/";
    /** AES key of the request values and of the replies that AppUtils.decrypt reads (16 characters). */
    public static final String KEY = "k7Qm2xLp9Rt4Vw8Z";
    /** AES key of the replies that ServerRequestTask reads (16 characters). */
    public static final String SECRET_KEY = "s3Nd5Hf8Jb1Gc6Yq";
    public static final String API_KEY = "agent-app-api-key";
    public static final String ENDPOINT_PATH_1 = "files/";
    public static final String ENDPOINT_PATH_2 = "terms.html";
    public static final String ENDPOINT_PATH_3 = "privacy.html";
    public static final String ENDPOINT_PATH_4 = "endpoint4";
    public static final String ENDPOINT_PATH_5 = "endpoint5";
    public static final String ENDPOINT_PATH_6 = "endpoint6";
    public static final String ENDPOINT_PATH_7 = "endpoint7";
    public static final String ENDPOINT_PATH_8 = "endpoint8";
    public static final String ENDPOINT_PATH_9 = "endpoint9";
    public static final String ENDPOINT_PATH_10 = "endpoint10";
    public static final String ENDPOINT_PATH_11 = "endpoint11";
    public static final String ENDPOINT_PATH_12 = "endpoint12";
    public static final String ENDPOINT_PATH_13 = "endpoint13";
    public static final String ENDPOINT_PATH_14 = "endpoint14";
    public static final String ENDPOINT_PATH_15 = "endpoint15";
    public static final String ENDPOINT_PATH_16 = "endpoint16";
    public static final String ENDPOINT_PATH_17 = "endpoint17";
    public static final String ENDPOINT_PATH_18 = "endpoint18";
    public static final String ENDPOINT_PATH_19 = "endpoint19";
    public static final String ENDPOINT_PATH_20 = "endpoint20";
    public static final String ENDPOINT_PATH_21 = "endpoint21";
    public static final String ENDPOINT_PATH_22 = "endpoint22";
    public static final String ENDPOINT_PATH_23 = "endpoint23";
    public static final String ENDPOINT_PATH_24 = "endpoint24";
    public static final String ENDPOINT_PATH_25 = "endpoint25";
    public static final String ENDPOINT_PATH_26 = "endpoint26";
    public static final String ENDPOINT_PATH_27 = "endpoint27";
    public static final String ENDPOINT_PATH_28 = "endpoint28";
    public static final String ENDPOINT_PATH_29 = "endpoint29";
    public static final String ENDPOINT_PATH_30 = "endpoint30";
    public static final String ENDPOINT_PATH_31 = "endpoint31";
    public static final String ENDPOINT_PATH_32 = "endpoint32";
    public static final String ENDPOINT_PATH_33 = "endpoint33";
    public static final String ENDPOINT_PATH_35 = "endpoint35";
    public static final String ENDPOINT_PATH_36 = "endpoint36";
    public static final String ENDPOINT_PATH_37 = "endpoint37";
}
