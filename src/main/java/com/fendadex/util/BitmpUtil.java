/*
 * Converts images between base64 text, Bitmap objects and JPEG bytes, and builds new bitmaps from
 * them. base64ToByte decodes base64 into a Bitmap and passes it to the one-argument
 * bmpToByteArray. That method re-encodes JPEG at falling quality until the output fits the size
 * limit, then recycles the bitmap. The two-argument overload instead draws a square region into a
 * new RGB_565 bitmap and encodes it once at full quality. drawWXMiniBitmap places a source image
 * at the center of a new ARGB_8888 bitmap of the given size.
 */
package com.fendadex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmpUtil {
    /**
     * 将 base64 图片解码后压缩为 JPEG 字节数组
     * @param imgStr
     * @return
     */
    public static byte[] base64ToByte(String imgStr) {
        byte[] imageBytes = Base64.decode(imgStr, Base64.DEFAULT);
        // decodeByteArray returns null for bytes that are not an image, and bmpToByteArray then
        // returns null. Base64.decode throws IllegalArgumentException on malformed text, and this
        // method does not catch it.
        Bitmap bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

        return bmpToByteArray(bmp);
    }

    public static byte[] bmpToByteArray(Bitmap bmp) {
        byte[] data = null;
        if (bmp == null) {
            return null;
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // This first encode at full quality measures the size; an image already within the
            // limit is returned from this encode.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            int quality = 100;
            // Integer division means the loop runs while the size is at least 129 * 1024 = 132096
            // bytes. The first pass re-encodes at 100, then at 80, 60 and so on, dropping 20 each
            // time down to 0; an image still larger at 0 keeps that last encode.
            while (baos.toByteArray().length / 1024 > 128 && quality >= 0) { // 如果图片大于128k
                Logs.e("压缩" + baos.toByteArray().length);
                baos.reset();
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                quality -= 20;
            }
            data = baos.toByteArray();
            baos.flush();
            baos.close();
            // On success the bitmap is recycled, so the caller must not use it afterwards. If
            // compress throws, the catch leaves data null and the bitmap is not recycled.
            bmp.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 将图片居中绘制到指定大小的新图上
     *
     * @param src
     * @param width
     * @param height
     * @return
     */
    public static Bitmap drawWXMiniBitmap(Bitmap src, int width, int height) {
        //你要得到的bitmap,以及画布
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        //创建画笔
        Paint paint = new Paint();                              //画笔

        //将新建的bitmap绘制到自身画布上
        canvas.drawBitmap(bitmap,
                0,                  //左
                0,                  //上
                paint);               //画笔

        //将原始bitmap居中绘制到画布
        int top = (height - src.getHeight()) / 2;
        int left = (width - src.getWidth()) / 2;
        canvas.drawBitmap(src,
                left,         //left
                top,         //top
                paint);                 //画笔
        canvas.save();
        canvas.restore();

        return bitmap;
    }

    /**
     * Takes a square whose side is the shorter edge, cut from the top-left corner of the source: a
     * 300x200 bitmap gives a 200x200 JPEG of the region (0,0)-(200,200).
     */
    public static byte [] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        int width;
        int height;
        if (bitmap.getHeight() > bitmap.getWidth()) {
             width = bitmap.getWidth();
             height = bitmap.getWidth();
        } else {
            width = bitmap.getHeight();
            height = bitmap.getHeight();
        }
        //按bitmap较短的边生成正方形图片
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(bitmap, new Rect(0, 0, width, height),
                new Rect(0, 0, width, height), null);
        // Recycling comes only after drawBitmap above has read the source.
        if (needRecycle) {
            bitmap.recycle();
        }
        ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
        output.compress(Bitmap.CompressFormat.JPEG, 100, jpegStream);
        // The intermediate square is always recycled here, and only its encoded bytes are kept.
        output.recycle();
        byte[] result = jpegStream.toByteArray(); // 转换成功了！
        try {
            jpegStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }
}
