package com.talmetec.util;

/**
 * What this SDK tells the server about itself.
 */
final class SdkInfo
{
    /**
     * Sent as-is, so changing this string changes what the server receives.
     */
    static final String sdkParamValue = "native";
}
