/*
 * Shows one web page in a JavaScript-enabled WebView and finishes native work that the JS bridge
 * starts for it. The URL comes from the fragment arguments: relative paths get the base request
 * URL. To mark a pending camera or gallery request, the bridge stores the function and a callback
 * id as WebView tags. onActivityResult checks and clears these tags, then runs photo, crop and
 * upload in turn and answers the page through a CallBack. Scan results carry their own WebView id
 * and callback id. A refresh broadcast is sent when the page is left, and any fragment still
 * registered that shows the profile page reloads it.
 */
package com.yn.meng.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yn.meng.R;
import com.yn.meng.base.Constants.UrlConstants;
import com.yn.meng.base.impl.BaseMainFragment;
import com.yn.meng.scan.LocalScanCaptureActivity;
import com.yn.meng.utils.HttpUtils;
import com.yn.meng.utils.ToolUtils;
import com.yn.meng.utils.UserInfoUtils;
import com.yn.meng.web.jsbridge.JSBridge;
import com.yn.meng.web.jsbridge.impl.BridgeImpl;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class WebFragment extends BaseMainFragment implements CusWebChromeClient.OnCusWebChromeClientListener, CusWebViewClient.OnCusWebViewClientListener {


    private static final String KEY_REQUEST_URL = "key_request_url";
    private static final String KEY_IS_HAS_TITLE_HEADER = "key_is_has_title_header";
    /**
     * Sent from onBackPressed and received by every WebFragment whose receiver is still
     * registered.
     */
    private static final String ACTION_BROADCAST_REFRESH = "action_broadcast_refresh";

    /**
     * Must differ from the BridgeImpl request codes, because onActivityResult picks the first
     * branch whose code matches.
     */
    private static final int REQUEST_CODE_CROP_PIC = 100;

    private WebView webView;

    private WebSettings webSettings;

    private TextView tvBack, tvTitle;
    private RelativeLayout rlHeader;

    private String requestUrl;


    private boolean isHasHeader;

    /**
     * Holds the JS callback id from the camera or gallery result until the crop result and upload,
     * which arrive in a later onActivityResult call.
     */
    private String callBackId;


    /**
     * Arguments are kept in a Bundle so they survive fragment recreation; onCreate reads them
     * without a null check, so the fragment must be created here.
     */
    public static final WebFragment newInstance(String requestUrl, boolean isHasTitleHeader) {
        WebFragment webFragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_REQUEST_URL, requestUrl);
        bundle.putBoolean(KEY_IS_HAS_TITLE_HEADER, isHasTitleHeader);
        webFragment.setArguments(bundle);
        return webFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestUrl = getArguments().getString(KEY_REQUEST_URL);
        isHasHeader = getArguments().getBoolean(KEY_IS_HAS_TITLE_HEADER);
        // Registered on the activity with this receiver object; onDestroy must unregister the same
        // object, or the receiver leaks.
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter(ACTION_BROADCAST_REFRESH));
    }

    @Override
    public void onBackPressed() {
        // Back moves through web history first; only on the first page does it broadcast the
        // refresh and finish the hosting activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            getActivity().sendBroadcast(new Intent(ACTION_BROADCAST_REFRESH));
            getActivity().finish();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        init(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(broadcastReceiver);//其中的Action过滤字符串要与广播事件中的一致
    }

    private void init(View view) {
        tvBack = view.findViewById(R.id.tvBack);
        tvTitle = view.findViewById(R.id.tvHeaderTitle);
        rlHeader = view.findViewById(R.id.rlHeader);
        webView = view.findViewById(R.id.webShow);
        // All settings are applied here, before onViewCreated loads the first URL.
        webSettings = webView.getSettings();
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        //设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        //其他细节操作
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //优先使用缓存
        webSettings.setAllowFileAccess(false); //不允许访问本地文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式

        String userAgentString = webSettings.getUserAgentString();
        // Adds a marker with no separator, such as "...Mobile
        // Safari/537.36MengJsbridgeScheme/1.0", so pages can tell this WebView apart by its user
        // agent.
        webSettings.setUserAgentString(userAgentString + "MengJsbridgeScheme/1.0");

        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Mixed-content mode exists only from API 21 and the file-URL access flags from API 16,
        // hence the version guards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        // This fragment is the listener for title, loading and error events; both clients also get
        // the activity.
        webView.setWebChromeClient(new CusWebChromeClient(getActivity(), this));
        webView.setWebViewClient(new CusWebViewClient(getActivity(), this));

        // The header's visibility follows the argument, but the title is still updated while the
        // header is hidden.
        if (isHasHeader) {
            rlHeader.setVisibility(View.VISIBLE);
        } else {
            rlHeader.setVisibility(View.GONE);
        }
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Registers BridgeImpl under its function type in the singleton bridge; this repeats each
        // time the view is created.
        registerJSFunctions();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (TextUtils.isEmpty(requestUrl) || !requestUrl.startsWith("http")) {
            loadUrl(HttpUtils.getInstance().getBaseRequestUrl() + requestUrl);
        } else {
            loadUrl(requestUrl);
        }
    }

    public void loadUrl(String loadUrl) {
        // webView exists only after onCreateView, so callers must wait for the view.
        this.webView.loadUrl(loadUrl);
    }


    private void registerJSFunctions() {
        JSBridge.getInstance().registerFunction(BridgeImpl.FUNCTION_TYPE, BridgeImpl.class);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BridgeImpl.REQUEST_CODE_TAKE_PHOTO) {
            // Handles the camera result only if the bridge tagged the view with
            // ACTION_IMAGE_CAPTURE; otherwise both tags and callBackId are cleared so no stale
            // callback is answered.
            if (webView.getTag(R.string.tag_key_function) == null ||
                    !webView.getTag(R.string.tag_key_function).equals(MediaStore.ACTION_IMAGE_CAPTURE)) {    //如果不是拍照照片就不进行处理了
                webView.setTag(R.string.tag_key_function, null);
                webView.setTag(R.string.tag_key_call_back_id, null);
                callBackId = null;
                return;
            } else {
                webView.setTag(R.string.tag_key_function, null);
                // The callback id moves from the tag to the field before the tag is cleared,
                // because the crop step needs it later.
                callBackId = (String) webView.getTag(R.string.tag_key_call_back_id);
                webView.setTag(R.string.tag_key_call_back_id, null);
            }
            // Returning here leaves callBackId set, but no crop starts, so the page gets no reply.
            if (data == null) {
                return;
            }
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap photo = extras.getParcelable("data"); //直接获取拍摄的图片
                // The bitmap from the "data" extra is saved to a file URI, because the crop intent
                // takes a URI rather than a bitmap.
                Uri uri = ToolUtils.saveBitmap(photo);  //保存图片并转化为URI
                startImageZoom(uri);
            }
        } else if (requestCode == BridgeImpl.REQUEST_CODE_GALLERY) {
            // Same check as the camera branch, but the expected tag is ACTION_GET_CONTENT.
            if (webView.getTag(R.string.tag_key_function) == null ||
                    !webView.getTag(R.string.tag_key_function).equals(Intent.ACTION_GET_CONTENT)) {    //如果不是相册选择图片就不进行处理了
                webView.setTag(R.string.tag_key_function, null);
                webView.setTag(R.string.tag_key_call_back_id, null);
                callBackId = null;
                return;
            } else {
                webView.setTag(R.string.tag_key_function, null);
                callBackId = (String) webView.getTag(R.string.tag_key_call_back_id);
                webView.setTag(R.string.tag_key_call_back_id, null);
            }
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            // The gallery URI is converted before cropping.
            uri = ToolUtils.convertUri(uri);
            startImageZoom(uri);
        } else if (requestCode == BridgeImpl.REQUEST_CODE_START_SCAN) {
            // Scan results are accepted only for this WebView's id; a missing id defaults to -1,
            // so results without it are ignored.
            if (data != null && data.getIntExtra(LocalScanCaptureActivity.KEY_WEB_ID, -1) == webView.getId()) {
                String callBackId = data.getStringExtra(LocalScanCaptureActivity.KEY_CALL_BACK_ID);
                String result = data.getStringExtra(LocalScanCaptureActivity.KEY_SCAN_RESULT);
                try {
                    // The scan result must be JSON text; otherwise the exception is only printed
                    // and the page gets no callback.
                    new CallBack(webView, callBackId).apply(new JSONObject(result));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (REQUEST_CODE_CROP_PIC == requestCode) {
            // Crop result: the 100x100 bitmap from the "data" extra is saved and uploaded with the
            // user's token.
            if (data == null) {
                return;
            }
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap photo = extras.getParcelable("data"); //获取裁剪后的图片
                // The upload is asynchronous, and callBackId is read when it completes, not when
                // it starts.
                HttpUtils.getInstance().uploadFile(UserInfoUtils.getUserToken(), ToolUtils.saveCropBitmap(photo), new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // The server's response text is parsed as JSON and wrapped in a
                            // success object; parse failures and upload errors answer with a fail
                            // object, and a cancel gets no reply.
                            new CallBack(webView, callBackId).apply(JSBridge.getSuccessJSONObject(new JSONObject(result)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            new CallBack(webView, callBackId).apply(JSBridge.getFailJSONObject(e.getMessage()));
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        new CallBack(webView, callBackId).apply(JSBridge.getFailJSONObject(ex.getMessage()));
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        }
        // setTag(Object) clears only the untagged view tag; the keyed tags were already cleared in
        // the branches above.
        webView.setTag(null);
    }


    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    private void startImageZoom(Uri uri) {
        // Asks for a square crop with 100x100 output, and return-data puts the bitmap in the
        // "data" extra that the crop branch reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        /**
         * 尺寸比例1：1
         */
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        /**
         * 宽高为100
         */
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CODE_CROP_PIC);
    }


    @Override
    public void onProgressChanged(int currentProgress) {
    }

    @Override
    public void onReceivedTitle(String title) {
        // Shows the page's title in the header text view.
        tvTitle.setText(title);
    }

    @Override
    public void onLoadingStart(String url) {
        // The loading dialog follows page load start and finish from the WebView client.
        showLoadingDialog();
    }

    @Override
    public void onLoadingFinished(String url) {
        hideLoadingDialog();
    }

    @Override
    public void onReceivedError(String description, String failingUrl) {

    }


    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {//context接收到的组件参数、intent包含了Intent的全部内容
            // Reloads only when the current page URL ends with the profile page path; other pages
            // ignore the broadcast.
            if (webView.getUrl().endsWith(UrlConstants.PROFILE_PAGE)) {
                webView.reload();
            }
        }
    };
}
