/*
 * Hosts the QR capture fragment and acts on the decoded text. onCreate needs camera permission
 * before init builds the fragment and reads the intent extras, and refusal closes the screen.
 * Decoded text reaches analyzeCallback. In data-back mode it is wrapped as JSON and returned to
 * the caller with the callback id and web id through setResult. Otherwise it opens a web page: a
 * JSON object gives type and path, text starting with http is opened as is, and any other text is
 * taken as an express number. A storage-permission answer is forwarded to the fragment's
 * openPhoto.
 */
package com.yn.meng.scan;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.yn.meng.R;
import com.yn.meng.base.Constants.UrlConstants;
import com.yn.meng.base.impl.BaseView;
import com.yn.meng.utils.CheckPermissionUtils;
import com.yn.meng.utils.StringUtils;
import com.yn.meng.web.DetailViewBean;
import com.yn.meng.web.WebActivity;
import com.yn.meng.web.jsbridge.JSBridge;
import com.yn.meng.web.jsbridge.bean.ScanResultBack;

import org.json.JSONException;

public class LocalScanCaptureActivity extends BaseView {

    /**
     * Intent keys shared with the caller: the first three are read from the starting intent, and
     * the result intent carries the callback id, scan result and web id back.
     */
    public static final String KEY_IS_JUST_DATA_BACK = "key_is_just_data_back";
    public static final String KEY_CALL_BACK_ID = "key_call_back_id";
    public static final String KEY_SCAN_RESULT = "key_scan_result";
    public static final String KEY_WEB_ID = "KEY_WEB_ID";
    /** 是否只回调数据返回，不处理任何事情 */
    private boolean isJustDataBack = false;

    /** 扫码回调id */
    private String callBackId;
    /**
     * Web id echoed back to the caller, -1 when the starting intent has none.
     */
    private int webId;

    private CusLocalPicChoiseCaptureFragment captureFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_capture);

        if (CheckPermissionUtils.hasCameraPermission(this)) {
            init();
        } else {
            CheckPermissionUtils.requestCameraPermission(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CheckPermissionUtils.PERMISSION_CAMERA) {
            // Only the first grant result is read; for the storage request that is
            // READ_EXTERNAL_STORAGE.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                init();
            } else {
                showToastMsg(R.string.scan_feature_need_camera);
                finish();
            }
        } else if (requestCode == CheckPermissionUtils.PERMISSION_READ_AND_WRITE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // captureFragment is set by init, which runs only after camera permission; the
                // storage request comes from a tap inside that fragment, so it already exists
                // here.
                captureFragment.openPhoto();
            } else {
                showToastMsg(R.string.open_album_need_permission);
            }
        }
    }

    private void init() {
        captureFragment = new CusLocalPicChoiseCaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.fragment_camera);
        captureFragment.setAnalyzeCallback(analyzeCallback);
        // The fragment is put into flContent; the commit runs later, so the extras read below are
        // set before any scan result can arrive.
        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, captureFragment).commit();

        // Defaults to false, meaning scan results are acted on here and not only returned.
        isJustDataBack = getIntent().getBooleanExtra(KEY_IS_JUST_DATA_BACK, isJustDataBack);
        callBackId = getIntent().getStringExtra(KEY_CALL_BACK_ID);
        webId = getIntent().getIntExtra(KEY_WEB_ID, -1);
    }

    /**
     * The callback id and web id are echoed so the caller can match the result to the request and
     * page that started the scan.
     */
    private void finishSelfAndReturnData(String data) {
        Intent intent = new Intent();
        intent.putExtra(KEY_CALL_BACK_ID, callBackId);
        intent.putExtra(KEY_SCAN_RESULT,data);
        intent.putExtra(KEY_WEB_ID,webId);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 二维码解析回调函数
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            // In data-back mode even empty text is wrapped and returned, not acted on.
            if (isJustDataBack) {
                try {
                    finishSelfAndReturnData(JSBridge.getSuccessJSONObject(new ScanResultBack(result)).toString());
                } catch (JSONException e) {
                    finishSelfAndReturnData(JSBridge.getFailJSONObject("json解析失败").toString());
                }
            } else {

                if (TextUtils.isEmpty(result)) {
                    finish();
                    return;
                }

                if (result.startsWith("{") && result.endsWith("}")) {
                    parseResultInfoAndDoThings(result);
                } else if (result.startsWith("http")) {
                    goToShowWebView(result);
                } else {
                    // 直接就是快递编号
                    gotoExpressView(result);
                }
            }
            // Closes the scanner once a page has been opened or the text was empty.
            finish();
        }

        @Override
        public void onAnalyzeFailed() {
            // Outside data-back mode a failed analysis does nothing and the activity stays open.
            if (isJustDataBack) {
                finishSelfAndReturnData(JSBridge.getFailJSONObject("获取信息失败").toString());
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == CusLocalPicChoiseCaptureFragment.CUS_LOCAL_REQUEST_CODE_GALLERY) {
                // Passes the gallery result on to the fragment, which decodes the image and calls
                // analyzeCallback.
                captureFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 跳转到详情界面
     */
    private void goToShowWebView(String result) {
        DetailViewBean detailViewBean = new DetailViewBean(result, "1");
        Intent intent = new Intent(this, WebActivity.class);
        // The target page is passed to WebActivity as a DetailViewBean serialized to a JSON
        // string.
        intent.putExtra(WebActivity.KEY_DETAIL_VIEW_INFO, new Gson().toJson(detailViewBean));
        startActivity(intent);
    }

    /**
     * 从请求结果中解析出信息并处理数据
     */
    private void parseResultInfoAndDoThings(String result) {
        ScanResult scanResult;
        try {
            // Malformed JSON throws JsonSyntaxException; well-formed JSON missing fields yields
            // nulls, which the check below rejects.
            scanResult = new Gson().fromJson(result, ScanResult.class);
        } catch (JsonSyntaxException e) {
            showToastMsg(R.string.scan_info_not_legal);
            return;
        }

        boolean isLegalResult = true;
        // type and path are both required, and param is optional.
        if (StringUtils.isEmpty(scanResult.type) || StringUtils.isEmpty(scanResult.path)) {
            isLegalResult = false;
        }
        if (!isLegalResult) {
            showToastMsg(R.string.scan_info_not_legal);
            return;
        }
        Intent intent = new Intent(this, WebActivity.class);
        //这里params可能会为null
        String requestPath = scanResult.path;
        String param = scanResult.param == null ? "" : scanResult.param;
        if (scanResult.path.endsWith("?")) {
            requestPath = scanResult.path + "param=" + param;
        } else {
            requestPath = scanResult.path + "?param=" + param;
        }
        DetailViewBean detailViewBean = new DetailViewBean(requestPath, "1");
        intent.putExtra(WebActivity.KEY_DETAIL_VIEW_INFO, new Gson().toJson(detailViewBean));

        startActivity(intent);
    }

    private void gotoExpressView(String result) {
        // The text is percent-encoded before it goes into the query, so "SF 1" becomes
        // "id=SF%201".
        String requestPath = UrlConstants.EXPRESS_PAGE + "?id=" + Uri.encode(result);
        DetailViewBean detailViewBean = new DetailViewBean(requestPath, "1");
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra(WebActivity.KEY_DETAIL_VIEW_INFO, new Gson().toJson(detailViewBean));
        startActivity(intent);
    }
}
