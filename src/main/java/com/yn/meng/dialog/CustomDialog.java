/*
 * A Dialog with the given theme whose content is set to the given layout resource when it is
 * constructed.
 */
package com.yn.meng.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 显示指定布局的对话框
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId, int layoutResId) {
        super(context, themeResId);
        setContentView(layoutResId);
    }
}
