/*
 * Wraps support-library permission checks and requests for the camera and for external storage
 * read and write. The request codes 100 and 101 tag each request, so the activity's
 * onRequestPermissionsResult can tell the answers apart. Checks take any Context, while requests
 * need an Activity, because the answer is delivered to that activity.
 */
package com.yn.meng.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class CheckPermissionUtils {

    public static final int PERMISSION_CAMERA = 100;
    public static final int PERMISSION_READ_AND_WRITE = 101;

    private CheckPermissionUtils() {
    }

    /**
     * Permission arrays passed to requestPermissions; the storage array asks for read and write in
     * that order.
     */
    private static final String[] cameraPermission = {Manifest.permission.CAMERA};

    private static final String[] readAndWritePermission = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 检查或者相机权限
     */
    public static boolean hasCameraPermission(Context context) {
        int cameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        return cameraPermission == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestCameraPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, cameraPermission, PERMISSION_CAMERA);
    }

    /**
     * 检查或者读写权限
     */
    public static boolean hasReadAndWritePermission(Context context) {
        int readPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Returns true only when both read and write are granted, so having only one still
        // triggers a request.
        return readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestReadAndWritePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, readAndWritePermission, PERMISSION_READ_AND_WRITE);
    }
}
