/*
 * Decodes a QR code from a Bitmap with ZXing, synchronously on the calling thread.
 */
package com.yn.meng.scan;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * 解析图片中的二维码
 */
public class QRCodeDecoder {

    /**
     * 同步解析，返回二维码中的文本，解析失败返回null
     */
    public static String syncDecodeQRCode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Uses one int per pixel in row-major order, so a 100x80 bitmap needs 8000 entries;
        // passing width as the stride packs the rows without gaps.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Reads the encoded text as UTF-8; TRY_HARDER trades speed for a more thorough search.
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new QRCodeReader().decode(binaryBitmap, hints).getText();
        } catch (ReaderException e) {
            // Any ReaderException, such as no code found or a checksum or format error, becomes
            // null, which callers have to check for.
            return null;
        }
    }
}
