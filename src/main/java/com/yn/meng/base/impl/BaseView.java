/*
 * Activity base that implements the view contract. It tints the status bar on create, manages a
 * single loading dialog, pins font scale to the default, and shows toasts. Its backToLoginView
 * starts LoginActivity and finishes the current screen.
 */
package com.yn.meng.base.impl;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.android.tu.loadingdialog.LoadingDailog;
import com.yn.meng.R;
import com.yn.meng.base.IBaseView;
import com.yn.meng.login.view.impl.LoginActivity;
import com.yn.meng.utils.ToolUtils;

public abstract class BaseView extends AppCompatActivity implements IBaseView{
    private LoadingDailog loadingDailog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// The tint is applied after super.onCreate, so the window exists.
		ToolUtils.setStatusBarTint(this, R.color.cffa800);
    }

    @Override
    public void showLoadingDialog() {
        // Same rule as the fragment: build a new dialog only when none is showing, replacing a
        // dismissed one.
        if(loadingDailog==null||!loadingDailog.isShowing()){
            loadingDailog = null ;
            loadingDailog=new LoadingDailog.Builder(this)
                    .setMessage(getString(R.string.loading))
                    .setCancelable(true)
                    .setCancelOutside(true)
                    .create();
            loadingDailog.show();
        }
    }



    @Override
    public void hideLoadingDialog() {
        if(loadingDailog!=null&& loadingDailog.isShowing()){
            loadingDailog.dismiss();
            // Cleared so the next show creates a fresh dialog.
            loadingDailog = null;
        }
    }

    @Override
    public Resources getResources() {//禁止app字体大小跟随系统字体大小调节
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        // setToDefaults sets fontScale to 1, and updateConfiguration applies it on every
        // getResources call, so text size ignores the system setting.
        configuration.setToDefaults();
        resources.updateConfiguration(configuration,resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public void backToLoginView() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // Finishing removes this screen, so pressing back from login doesn't return to it.
        finish();
    }

    @Override
    public void showToastMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToastMsg(int msgId) {
        // Uses Toast's resource-id overload directly, rather than resolving the string first as
        // the fragment does.
        Toast.makeText(this, msgId, Toast.LENGTH_SHORT).show();
    }

}
