/*
 * Fragment base that implements the view contract. It keeps at most one live loading dialog, shows
 * toasts through the fragment's context, and does nothing in backToLoginView.
 */
package com.yn.meng.base.impl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.android.tu.loadingdialog.LoadingDailog;
import com.yn.meng.base.IBaseView;

public abstract class BaseMainFragment extends Fragment implements IBaseView{
    private LoadingDailog loadingDailog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Fragment itself has no back-press callback, so this runs only when the host calls it.
     */
    public abstract void onBackPressed();

    @Override
    public void showLoadingDialog() {
        // A new dialog is built only when none is showing. One dismissed by a touch outside is
        // replaced rather than reshown.
        if (loadingDailog==null||!loadingDailog.isShowing()){
            loadingDailog = null;
            loadingDailog = new LoadingDailog.Builder(getActivity())
                    .setMessage("加载中...")
                    .setCancelable(true)
                    .setCancelOutside(true)
                    .create();
            loadingDailog.show();
        }
    }

    @Override
    public void hideLoadingDialog() {
        if (loadingDailog!=null && loadingDailog.isShowing()){
            loadingDailog.dismiss();
            // Clearing the reference makes the next show build a fresh dialog.
            loadingDailog = null;
        }
    }

    @Override
    public void backToLoginView() {

    }

    @Override
    public void showToastMsg(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToastMsg(int msgId) {
        showToastMsg(getString(msgId));
    }
}
