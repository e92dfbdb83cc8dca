/*
 * Holds the page path and header flag read from JSON; the header shows unless the flag is exactly
 * "0", including null.
 */
package com.yn.meng.web;

public class DetailViewBean {

    public String webRequestPath;
    public String isShowHeader;

    public DetailViewBean(String webRequestPath, String isShowHeader) {
        this.webRequestPath = webRequestPath;
        this.isShowHeader = isShowHeader;
    }

    public boolean isShowHeader() {
        return !"0".equals(isShowHeader);
    }
}
