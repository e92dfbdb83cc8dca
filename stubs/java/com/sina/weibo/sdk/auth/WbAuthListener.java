/* Stand-in for the Weibo SDK's sign-in listener (see SsoHandler). */
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(String uid, String userInfo);

    void onFailure();
}
