package com.talretia.game.mpsdk.utils;

/**
 * Callback through which MpsdkNativeUtils.getOAID hands over the OAID, at once, on the caller's
 * thread.
 */
public interface OnGetOAIDListener {
    void complete(String oaid);
}
