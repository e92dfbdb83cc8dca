/*
 * Static helpers for status bar colour, network state checks, and writing images as JPEG files
 * into the app's cache. The image helpers share getImageDir, which prefers the external cache and
 * falls back to the internal one. They name files with a prefix plus the current time in
 * milliseconds. Write failures are printed and returned as null rather than thrown.
 */
package com.yn.meng.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.yn.meng.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ToolUtils {

    /**
     * 设置状态栏颜色
     */
    public static void setStatusBarTint(Activity activity, int colorRes) {
        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A null NetworkInfo, meaning no active network, counts as unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Only an active, connected Wi-Fi network counts; a connected mobile network returns
        // false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, and that becomes a null NetworkInfo here.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * 保存图片，返回文件的Uri
     */
    public static Uri saveBitmap(Bitmap bitmap) {
        File file = saveBitmap(bitmap, "photo_" + System.currentTimeMillis() + ".jpg");
        // A failed save yields a null Uri instead of a file Uri.
        return file == null ? null : Uri.fromFile(file);
    }

    /**
     * 把content类型的Uri复制为文件，返回文件的Uri
     */
    public static Uri convertUri(Uri uri) {
        // Copies the content behind the Uri into gallery_<millis>.jpg and returns a file Uri for
        // the copy.
        File file = new File(getImageDir(), "gallery_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes both streams whether the copy finishes or throws.
        try (InputStream in = MyApp.getInstance().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // Copies in 8 KB chunks; read returns -1 at end of stream, and each write uses only
            // the length bytes actually read.
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 保存裁剪后的图片
     */
    public static File saveCropBitmap(Bitmap bitmap) {
        return saveBitmap(bitmap, "crop_" + System.currentTimeMillis() + ".jpg");
    }

    private static File saveBitmap(Bitmap bitmap, String fileName) {
        File file = new File(getImageDir(), fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 is JPEG's highest setting; the output is JPEG whatever format the bitmap
            // came from.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static File getImageDir() {
        File dir = MyApp.getInstance().getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache is used then.
        return dir != null ? dir : MyApp.getInstance().getCacheDir();
    }
}
