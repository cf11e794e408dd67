/*
 * Stand-in for the TopOn ad SDK's error. The stand-in ads report one when their placement id is
 * empty.
 */
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String desc;
    private final String platformCode;

    public AdError(String code, String desc, String platformCode) {
        this.code = code;
        this.desc = desc;
        this.platformCode = platformCode;
    }

    /**
     * The error the stand-in ads report for an empty placement id.
     */
    public static AdError emptyPlacement() {
        return new AdError("4001", "placement id is empty", "");
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public String getFullErrorInfo() {
        return "code[" + code + "],desc[" + desc + "],platformCode[" + platformCode + "]";
    }
}
