package com.norvivia.android.utils;

/**
 * Holds an embedded PKCS#12 keystore and a certificate store as raw bytes.
 */
public final class CertificateStore {
    /**
     * Public and not final, so any code can reassign it and every reader sees the change.
     */
    public static String keyPassword = "";
    /**
     * Also public and mutable, like keyPassword.
     */
    public static String keyAlias = "";

    // PKCS#12 keystore bytes (placeholder)
    public static final byte[] keystoreBytes = {};

    // Certificate store bytes (placeholder)
    public static final byte[] certificateBytes = {};
}
