/*
 * Covers the test settings screen, QR scans of a picked picture, the scan's data-only mode for a
 * web page, a refused camera permission, and a photo taken, cropped and uploaded from a web page.
 * Scans work by drawing a real QR code into a PNG file and returning that file as the picker's
 * result. The MediaStore shadow decodes the file, so the scan screen sees that picture. Results
 * between screens are handed over with receiveResult. Pages get their answers as javascript: URLs,
 * which the tests wait for and read.
 */
package com.yn.meng.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.yn.meng.MengTestBase;
import com.yn.meng.R;
import com.yn.meng.login.TestSettingsActivity;
import com.yn.meng.main.view.impl.MainActivity;
import com.yn.meng.utils.HttpUtils;
import com.yn.meng.utils.UserInfoUtils;
import com.yn.meng.web.WebActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Native graphics mode makes bitmaps hold real pixels, so the QR code drawn below survives
 * compression and can be decoded.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ScanPhotoSettingsTest.DecodingMedia.class)
public class ScanPhotoSettingsTest extends MengTestBase {

    /** Robolectric's MediaStore answers a blank bitmap; Android decodes the picture: so does this. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        /**
         * Opens the URI through the resolver and decodes it. The stream is closed even when
         * decoding throws.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    private static void grant(String... permissions) {
        // Grants the permissions to the whole application, so screens built afterwards do not stop
        // to ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** A picture file holding a QR code of the text, or no code when the text is null. */
    private static Uri picture(String text) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // White background. With null text the picture stays blank, which the scan must report as
        // holding no code.
        bitmap.eraseColor(0xffffffff);
        if (text != null) {
            // The matrix has the bitmap's 200 by 200 size, so each matrix cell maps to one pixel,
            // and set cells become black.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            for (int x = 0; x < 200; x++) {
                for (int y = 0; y < 200; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? 0xff000000 : 0xffffffff);
                }
            }
        }
        // A temporary PNG file gives a file URI that the resolver, and so the shadow, can open.
        File file = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Opens the scan screen, picks the local picture as the user would, and returns the screen. */
    private static LocalScanCaptureActivity scanPicture(Intent intent, String text) throws Exception {
        // Granted before the screen is built, since a refused camera permission closes it, as
        // refusedCameraPermissionClosesScan shows.
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocalScanCaptureActivity scan = Robolectric.buildActivity(LocalScanCaptureActivity.class, intent).setup().get();
        click(scan, R.id.tvLocalPic);
        Intent pick = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picture's URI comes back as the data of an OK result to the ACTION_GET_CONTENT
        // request.
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(text)));
        // Runs the pending decode and its follow-up before the caller checks toasts or started
        // screens.
        idle();
        return scan;
    }

    private static String openedPath(Activity scan) throws Exception {
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // The page to open travels as JSON in the KEY_DETAIL_VIEW_INFO extra. Its webRequestPath
        // is what the tests compare.
        return new JSONObject(next.getStringExtra(WebActivity.KEY_DETAIL_VIEW_INFO)).getString("webRequestPath");
    }

    @Test
    public void settingsSetsBaseUrlRefusesEmptyAndStartsScan() {
        TestSettingsActivity settings = Robolectric.buildActivity(TestSettingsActivity.class).setup().get();
        EditText url = (EditText) settings.findViewById(R.id.etBaseRequestUrl);
        assertEquals(server.baseUrl(), url.getText().toString());
        // Empty input must be refused with a toast before a real URL is accepted.
        type(settings, R.id.etBaseRequestUrl, "");
        click(settings, R.id.btnMakeSure);
        assertEquals("请输入请求的base地址", latestToast());
        type(settings, R.id.etBaseRequestUrl, "http://127.0.0.1:9");
        click(settings, R.id.btnMakeSure);
        assertEquals("http://127.0.0.1:9", HttpUtils.getInstance().getBaseRequestUrl());
        click(settings, R.id.btnGotoMainView);
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // The scan button is reached as the last child of the URL field's parent, so it must stay
        // last in that layout.
        ViewGroup form = (ViewGroup) url.getParent();
        form.getChildAt(form.getChildCount() - 1).performClick();
        Intent scan = shadowOf(settings).getNextStartedActivity();
        assertEquals(LocalScanCaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The default true ensures the extra is really present and false. A scan from settings
        // therefore opens a page instead of returning data.
        assertEquals(false, scan.getBooleanExtra(LocalScanCaptureActivity.KEY_IS_JUST_DATA_BACK, true));
    }

    @Test
    public void scannedPictureOpensItsPage() throws Exception {
        // JSON with type, path and param opens path?param=p1. A full http URL opens as it is.
        // Plain text like SF123 opens /express/express.html?id=SF123.
        assertEquals("/index/index.html?param=p1",
                openedPath(scanPicture(null, "{\"type\":\"1\",\"path\":\"/index/index.html\",\"param\":\"p1\"}")));
        assertEquals("http://127.0.0.1/a.html", openedPath(scanPicture(null, "http://127.0.0.1/a.html")));
        assertEquals("/express/express.html?id=SF123", openedPath(scanPicture(null, "SF123")));

        // JSON without a path, and text that does not parse as JSON, both get the not-legal toast
        // and open nothing.
        LocalScanCaptureActivity noPath = scanPicture(null, "{\"type\":\"1\"}");
        assertEquals(noPath.getString(R.string.scan_info_not_legal), latestToast());
        assertEquals(null, shadowOf(noPath).getNextStartedActivity());
        LocalScanCaptureActivity notJson = scanPicture(null, "{type:1, path}");
        assertEquals(notJson.getString(R.string.scan_info_not_legal), latestToast());
        assertEquals(null, shadowOf(notJson).getNextStartedActivity());
        // A picture with no code gives the failed-to-read toast. noPath is only used to look up
        // the string.
        scanPicture(null, null);
        assertEquals(noPath.getString(R.string.get_qrcode_pic_failed), latestToast());
    }

    @Test
    public void dataOnlyScanAnswersThePage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView page = (WebView) main.findViewById(R.id.webShow);
        // isJustParamCallBack 1 asks the scan to send its text back instead of opening a page.
        sendBridge(page, bridgeUrl("startScan", "{\"isJustParamCallBack\":1}"));
        Intent scanIntent = shadowOf(main).getNextStartedActivity();
        LocalScanCaptureActivity scan = scanPicture(scanIntent, "SF123");
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        // The main screen receives the scan result and answers the page through
        // MengAppJSBridge.onFinish, with the scanned text under result.
        shadowOf(main).receiveResult(scanIntent, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        waitFor(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:"));
        assertEquals("javascript:MengAppJSBridge.onFinish('7', {\"code\":1,\"msg\":\"success\",\"result\":{\"result\":\"SF123\"}});",
                shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void refusedCameraPermissionClosesScan() {
        LocalScanCaptureActivity scan = Robolectric.buildActivity(LocalScanCaptureActivity.class).setup().get();
        // A denied camera answer must show the camera toast and finish the screen.
        scan.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(scan.getString(R.string.scan_feature_need_camera), latestToast());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void photoTakenAndCroppedIsUploadedAndPageGetsUrl() throws Exception {
        // Registers a user and saves its token before the photo flow starts.
        UserInfoUtils.saveUserToken(registerUser("13912345678", "abc123"));
        WebView page = openWebScreen("{\"webRequestPath\":\"/my/index.html\"}");
        Activity web = (Activity) page.getContext();
        sendBridge(page, bridgeUrl("takePhoto", null));
        Intent camera = shadowOf(web).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // The camera result carries a bitmap in the data extra. The app must write it to a
        // non-empty file and ask to crop that file.
        shadowOf(web).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        Intent crop = shadowOf(web).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertTrue(new File(crop.getData().getPath()).length() > 0);
        // The crop result again carries a bitmap in data. After it, the upload runs and the page
        // gets a javascript: answer.
        shadowOf(web).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:"));
        String answer = shadowOf(page).getLastLoadedUrl();
        // The answer embeds JSON with escaped slashes, so the base URL is escaped the same way.
        // 00000 is the code requestCallBackMapsEachRetCode sends to onSuccessCallback.
        assertTrue(answer, answer.contains("\"retCode\":\"00000\"") && answer.contains(server.baseUrl().replace("/", "\\/") + "\\/files\\/"));
    }
}
