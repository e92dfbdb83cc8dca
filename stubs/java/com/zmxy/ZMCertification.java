/*
 * Stand-in for the Zhima certification SDK (no registry serves it; it is an outside service).
 * Every certification ends "not passed", unless a test made it pass through setPassedForTest.
 */
package com.zmxy;

import android.content.Context;

import java.util.Map;

public class ZMCertification {

    private static final ZMCertification instance = new ZMCertification();
    private static boolean passed;

    private ZMCertificationListener listener;

    public static ZMCertification getInstance() {
        return instance;
    }

    public static void setPassedForTest(boolean isPassed) {
        passed = isPassed;
    }

    public void setZMCertificationListener(ZMCertificationListener listener) {
        this.listener = listener;
    }

    public void startCertification(Context context, String bizNo, String merchantId, Map<String, String> extParams) {
        if (listener != null) {
            listener.onFinish(false, passed, passed ? 0 : -1);
        }
    }
}
