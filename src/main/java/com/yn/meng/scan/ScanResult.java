/*
 * Target of Gson parsing for JSON text decoded from a QR code.
 */
package com.yn.meng.scan;

public class ScanResult {
    public String type;
    public String path;
    public String param;
}
