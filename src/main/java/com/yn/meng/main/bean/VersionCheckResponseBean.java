/*
 * Holds a version-check reply as three strings: version code, download URL and update notes.
 */
package com.yn.meng.main.bean;

public class VersionCheckResponseBean {

    public String versionCode;
    public String downloadUrl;
    public String updateInfo;

}
