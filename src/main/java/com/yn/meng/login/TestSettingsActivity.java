/*
 * A debug screen for changing the base address used for network requests and for opening the main
 * screen. On creation it binds its views with ButterKnife and fills the text field with the
 * address the HttpUtils singleton holds now. Confirming writes any non-empty text back to that
 * singleton, so later requests use it. A separate handler starts a scan through the bridge with a
 * small JSON parameter.
 */
package com.yn.meng.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yn.meng.R;
import com.yn.meng.main.view.impl.MainActivity;
import com.yn.meng.utils.HttpUtils;
import com.yn.meng.web.jsbridge.impl.BridgeImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class TestSettingsActivity extends AppCompatActivity {

    @BindView(R.id.etBaseRequestUrl)
    EditText etBaseRequestUrl;
    @BindView(R.id.btnMakeSure)
    Button btnMakeSure;
    @BindView(R.id.btnGotoMainView)
    Button btnGotoMainView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_settings);
        // ButterKnife.bind must come after setContentView, because the bound fields are looked up
        // in the inflated layout and stay null until then.
        ButterKnife.bind(this);
        // The field starts with the address currently in use, so confirming without an edit writes
        // the same value back.
        etBaseRequestUrl.setText(HttpUtils.getInstance().getBaseRequestUrl());
    }

    @OnClick({R.id.btnMakeSure, R.id.btnGotoMainView})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnMakeSure:
                // Empty text is rejected with a toast and the stored address is left as it was.
                // Any other text is stored as typed, with no format check.
                if (TextUtils.isEmpty(etBaseRequestUrl.getText().toString())) {
                    Toast.makeText(this, "请输入请求的base地址", Toast.LENGTH_SHORT).show();
                } else {
                    HttpUtils.getInstance().setBaseRequestUrl(etBaseRequestUrl.getText().toString());
                    Toast.makeText(this, "设置地址成功", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnGotoMainView:
                startActivity(new Intent(this, MainActivity.class));
                break;
        }
    }

    public void startScan(View view) {
        JSONObject paramJson = new JSONObject();
        try {
            // With a literal key and an int value this put is not expected to throw. The scan
            // starts whether or not the catch runs.
            paramJson.put("isJustParamCallBack", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BridgeImpl.startScan(TestSettingsActivity.this, null, paramJson, null);
    }
}
