/*
 * Value holder with one public result string set by its constructor.
 */
package com.yn.meng.web.jsbridge.bean;

/**
 * 扫码结果
 * <p>
 */
public class ScanResultBack {
    public String result;

    public ScanResultBack(String result) {
        this.result = result;
    }
}
