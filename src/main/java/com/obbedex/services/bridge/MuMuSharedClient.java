/*
 * Holds two process-wide static sharing switches: an external one that stays off until set, and an
 * inner one that stays on until init changes it. Sharing counts as enabled only when both are
 * true.
 */
package com.obbedex.services.bridge;

public class MuMuSharedClient {

    /**
     * 当前SDK是否使用[共享sdk]
     * isEnableSharedLibrary 代表外部接入
     * isEnableSharedLibraryInner 代表内部接入
     * SharedClient类中[mIsEnableSharedLibraryInner 和 mIsEnableSharedLibrary]相当于全局开关，需要同时满足。
     */
    private static boolean mIsEnableSharedLibrary;

    /**
     * 内部接入标识，默认开启
     * 初始化时设置
     */
    private static boolean mIsEnableSharedLibraryInner = true;

    public static boolean isEnableSharedLibrary() {
        // E.g. both true gives true; either one false gives false.
        return mIsEnableSharedLibrary && mIsEnableSharedLibraryInner;
    }

    public static void setEnableSharedLibrary(boolean isEnableSharedLibrary) {
        mIsEnableSharedLibrary = isEnableSharedLibrary;
    }

    public static void setEnableSharedLibraryInner(boolean mIsEnableSharedLibraryInner) {
        MuMuSharedClient.mIsEnableSharedLibraryInner = mIsEnableSharedLibraryInner;
    }
}
