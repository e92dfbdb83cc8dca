/*
 * Extends the camera capture fragment with a text view that picks a gallery image and decodes a QR
 * code from it. A tap checks storage permission: if granted it opens the picker, otherwise it asks
 * the host activity for permission, and the host calls openPhoto once it is granted. The chosen
 * image comes back through onActivityResult, which decodes it and reports through the same analyze
 * callback the camera path uses, so the host handles both sources the same way.
 */
package com.yn.meng.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.yn.meng.R;
import com.yn.meng.utils.CheckPermissionUtils;

import java.io.IOException;

public class CusLocalPicChoiseCaptureFragment extends CaptureFragment {

    /**
     * 本地图片
     */
    public static final int CUS_LOCAL_REQUEST_CODE_GALLERY = 110;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView tvLocalPic = view.findViewById(R.id.tvLocalPic);

        tvLocalPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is made on the activity, so its answer reaches the activity's
                // onRequestPermissionsResult and not this fragment.
                if (CheckPermissionUtils.hasReadAndWritePermission(getActivity())) {
                    openPhoto();
                } else {
                    CheckPermissionUtils.requestReadAndWritePermission(getActivity());
                }
            }
        });
    }

    public void openPhoto() {
        // GET_CONTENT with an image type lets any app that offers images answer the pick.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, CUS_LOCAL_REQUEST_CODE_GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick is ignored, so the scanner stays as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CUS_LOCAL_REQUEST_CODE_GALLERY) {
                Uri sourceUri = data.getData();
                Bitmap mBitmap = null;
                String result = null;
                try {
                    mBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), sourceUri);
                    // A null result means no QR code was found in the image.
                    result = QRCodeDecoder.syncDecodeQRCode(mBitmap);

                    if (result != null) {
                        Toast.makeText(getContext(), "获取数据：" + result, Toast.LENGTH_SHORT).show();
                        // Hands the bitmap and decoded text to the same callback the camera scan
                        // uses.
                        getAnalyzeCallback().onAnalyzeSuccess(mBitmap, result);
                    } else {
                        Toast.makeText(getContext(), R.string.get_qrcode_pic_failed, Toast.LENGTH_SHORT).show();
                        getAnalyzeCallback().onAnalyzeFailed();
                    }
                } catch (IOException e) {
                    Toast.makeText(getContext(), "获取图片失败", Toast.LENGTH_SHORT).show();
                    getAnalyzeCallback().onAnalyzeFailed();

                    e.printStackTrace();
                }
            }
        }

    }
}
