package com.yn.meng.web.jsbridge;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.yn.meng.web.CallBack;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {

    private static final String TAG = "JSBridge";
    private static final String CUS_LEGAL_SCHEME = "MengAppJSBridge";

    private static JSBridge instance = new JSBridge();
    /**
     * Maps an API name, the host part before the hyphen, to a map from method name to reflected
     * static method; created lazily by registerFunction.
     */
    private Map<String, Map<String, Method>> exposedMethods;

    private JSBridge() {}

    public static JSBridge getInstance() {
        return instance;
    }

    public void registerFunction(String functionType,Class<? extends IBridge> clazz) {
        if (exposedMethods == null) {
            exposedMethods = new HashMap<>();
        }
        // The first registration of a functionType wins; a later call with the same key, even for
        // another class, is ignored.
        if (!exposedMethods.containsKey(functionType)) {
            exposedMethods.put(functionType, getAllMethods(clazz));
        }
    }

    private Map<String, Method> getAllMethods(Class<? extends IBridge> clazz) {
        Map<String, Method> methods = new HashMap<>();
        Method[] methodList = clazz.getDeclaredMethods();
        for (Method method : methodList) {
            String name = method.getName();
            // Keeps only methods whose modifiers are exactly public and static, 1 + 8 = 9; a
            // public static final method gives 25 and is skipped, as is any private helper.
            if (method.getModifiers() != Modifier.STATIC + Modifier.PUBLIC) {
                continue;
            }
            if (name == null) {
                continue;
            }
            Class<?>[] parameters = method.getParameterTypes();
            // Exactly four parameters are required; the first one's type is not checked, and
            // callJava passes the Activity there.
            if (parameters == null || parameters.length != 4) {
                continue;
            }
            if (parameters[1] != WebView.class) {
                continue;
            }
            if (parameters[2] != JSONObject.class) {
                continue;
            }
            if (parameters[3] != CallBack.class) {
                continue;
            }
            methods.put(name, method);
        }
        return methods;
    }

    /**
     * 验证scheme是否正确
     *
     * @param url url
     * @return 是否正确的scheme
     */
    public boolean isSchemeLegal(String url) {
        boolean result = false;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (CUS_LEGAL_SCHEME.toLowerCase().equals(scheme.toLowerCase())) {
                result = true;
            }
        }
        return result;
    }

    /**
     * JS调用Java代码
     *
     * @param targetActivity targetActivity
     * @param view           view
     * @param url            url
     */
    public void callJava(Activity targetActivity, WebView view, String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String param = uri.getQuery();
        String methodName = uri.getPath();
        // Splitting on the hyphen yields the API name and callback id, e.g.
        // js_bridge_normal_function and 12; a name containing a hyphen gives more than two parts
        // and is rejected.
        String[] hostInfos = host.split("-");
        if (hostInfos == null || hostInfos.length != 2) {
            // Errors up to the callback-id check are only logged, because no callback id is known
            // yet to reply through.
            String error = "API_Name异常";
            Log.e(TAG, error);
            return;
        }
        String apiName = hostInfos[0];
        String port = hostInfos[1];

        if (!TextUtils.isEmpty(param)) {
            param = param.replace("mengParam=","");
        }
        if (TextUtils.isEmpty(apiName)) {
            String error = "API_Name不能为空";
            Log.e(TAG, error);
            return;
        }
        if (TextUtils.isEmpty(port)) {
            String error = "callbackId不能为空";
            Log.e(TAG, error);
            return;
        }
        // Every slash is removed, so /getUserInfo becomes getUserInfo; a bare path leaves nothing
        // and the call is dropped without a reply.
        methodName = methodName.replace("/", "");
        if (TextUtils.isEmpty(methodName)) {
            return;
        }
        if (url.contains("#")) {
            String error = "参数中不能有#";
            CallBack callBack = new CallBack(view, port);
            callBack.apply(getFailJSONObject(error));
            return;
        }
        if (!url.toLowerCase().startsWith(CUS_LEGAL_SCHEME.toLowerCase())) {
            String error = "SCHEME不正确";
            CallBack callBack = new CallBack(view, port);
            callBack.apply(getFailJSONObject(error));
            return;
        }
        // A known API with an unknown method name returns without answering the page.
        if (exposedMethods.containsKey(apiName)) {
            Map<String, Method> methodHashMap = exposedMethods.get(apiName);
            if (methodHashMap == null || methodHashMap.size() == 0) {
                return;
            } else {
                if (!methodHashMap.containsKey(methodName)) {
                    return;
                }
                Method method = methodHashMap.get(methodName);
                if (method != null) {
                    try {
                        if (TextUtils.isEmpty(param)) {
                            // The receiver is null because only static methods were registered; a
                            // missing query passes null as the JSON argument.
                            method.invoke(null, targetActivity, view, null,new CallBack(view, port));
                        } else {
                            method.invoke(null, targetActivity, view, new JSONObject(param),new CallBack(view, port));
                        }
                    } catch (Exception e) {
                        // Catches both a malformed JSON parameter and reflection errors, including
                        // those wrapping exceptions thrown by the invoked method, and sends the
                        // exception's text back as a failure.
                        e.printStackTrace();
                        new CallBack(view, port).apply(getFailJSONObject(e.toString()));
                    }
                }
            }
        } else {
            String error = apiName + "未注册";
            CallBack callBack = new CallBack(view, port);
            callBack.apply(getFailJSONObject(error));
        }
    }

    /**
     * JSONObject的形式
     *
     * @param code   错误码
     * @param msg    信息
     * @param object json格式的结果
     * @return JSONObject
     */
    public static JSONObject getJSONObject(int code, String msg, JSONObject object) {
        // Example: code 0, msg "x" and a null object give {"code":0,"msg":"x","result":""}; an
        // empty msg leaves the msg key out.
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            if (!TextUtils.isEmpty(msg)) {
                json.put("msg", msg);
            }
            json.putOpt("result", object == null ? "" : object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 返回成功的json
     *
     * @return json
     */
    public static JSONObject getSuccessJSONObject() {
        return getJSONObject(1, "成功", null);
    }

    /**
     * 返回成功的json
     *
     * @param result 成功参数
     * @return json
     */
    public static JSONObject getSuccessJSONObject(JSONObject result) {
        return getJSONObject(1, "success", result);
    }

    /**
     * 返回成功的json
     *
     * @param obj obj
     * @return json
     */
    public static JSONObject getSuccessJSONObject(Object obj) throws JSONException {
        // Serializes the object's fields with Gson and reparses them; e.g. new
        // UserInfoBack("a","t") becomes the result {"userName":"a","userToken":"t"}. Gson omits
        // null fields by default.
        return getSuccessJSONObject(new JSONObject(new Gson().toJson(obj)));
    }

    /**
     * 返回API调用失败的json
     *
     * @return json
     */
    private static JSONObject getFailJSONObject() {
        return getJSONObject(0, "API调用失败", null);
    }

    /**
     * 返回失败的json
     *
     * @param msg 失败的msg
     * @return json
     */
    public static JSONObject getFailJSONObject(String msg) {
        return getJSONObject(0, msg, null);
    }
}
