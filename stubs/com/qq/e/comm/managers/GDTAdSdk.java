package com.qq.e.comm.managers;

/**
 * Stand-in for the ad SDK that the bid client asks for its SDK info; no registry serves it.
 */
public final class GDTAdSdk {
    private static final GDTAdSdk MANAGER = new GDTAdSdk();

    public static GDTAdSdk getGDTAdManger() {
        return MANAGER;
    }

    public String getSDKInfo(String posId) {
        return "stand-in sdk info for " + posId;
    }
}
