/*
 * Implements processData with a ZXing MultiFormatReader that uses UTF-8 as its character set: it
 * decodes the luma plane as delivered and, on a miss, once more turned a quarter clockwise.
 */
package com.fendadex.ScanCode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import com.fendadex.ScanCode.core.QRCodeView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * Scan view decoding the camera's preview frames with ZXing, all formats.
 */
public class ZXingView extends QRCodeView {
    private final MultiFormatReader mReader = new MultiFormatReader();
    private final Map<DecodeHintType, Object> mHints = new EnumMap<>(DecodeHintType.class);

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHints.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }

    @Override
    protected String processData(byte[] data, int width, int height) {
        String result = decode(data, width, height);
        if (result == null) {
            // Held upright, the phone sees a horizontal barcode sideways: try the frame turned a quarter.
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixel (x, y) moves to row x, column height-1-y of a height-wide image; with
                    // width 4 and height 2, (0, 0) lands at index 1.
                    rotated[x * height + height - 1 - y] = data[y * width + x];
                }
            }
            result = decode(rotated, height, width);
        }
        return result;
    }

    private String decode(byte[] data, int width, int height) {
        try {
            // Reads the first width*height bytes as luma over the whole frame, without mirroring.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)), mHints);
            return result.getText();
        } catch (Exception e) {
            // ZXing throws when no code is found; any exception counts as a miss.
            return null;
        } finally {
            // Resets the shared reader after every attempt, hit or miss, so that no state carries
            // into the next decode.
            mReader.reset();
        }
    }
}
