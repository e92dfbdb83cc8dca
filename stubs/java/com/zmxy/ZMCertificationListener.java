/* Stand-in for the Zhima certification SDK's listener (see ZMCertification). */
package com.zmxy;

public interface ZMCertificationListener {
    void onFinish(boolean isCanceled, boolean isPassed, int errorCode);
}
