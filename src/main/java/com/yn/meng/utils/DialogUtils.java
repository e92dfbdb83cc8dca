/*
 * Declares a confirm and cancel listener for a static dialog helper to take.
 */
package com.yn.meng.utils;

public class DialogUtils {

    public interface OnDialogClickCallbackListener {
        void onMakeSureCallback();

        void onCancelCallback();
    }

    public static void showCurrentAccountHasBindedBeforeDialog(OnDialogClickCallbackListener listener) {
    }
}
