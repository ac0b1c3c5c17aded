/*
 * Builds share content. returnBitMap fetches remote images, combineBitmap lays the background, the
 * image, an avatar and a nickname onto one picture, and bmpToByteArray turns a bitmap into PNG
 * bytes. copyText puts text on the clipboard. returnBitMap blocks on the network, so it belongs
 * off the main thread.
 */
package com.beldaza.h5;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WeChatShareUtil {

    private static final String TAG = "WeChatShareUtil";

    /**
     * Downloads and decodes an image; null for a null or empty url or on any failure. Blocking.
     */
    public static Bitmap returnBitMap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // A connect or read that stalls for 10 s throws, which the catch turns into null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // decodeStream returns null for data that is not an image, so null comes back then
            // without a log line.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (Exception e) {
            Log.e(TAG, "returnBitMap " + url + " failed: " + e);
            return null;
        } finally {
            // Runs on success and failure alike, so the connection is always released.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Draws the share picture: the background, the image centred in the lower half, the avatar
     * small at the top left and the nickname beside it. Null parts are skipped. The picture has
     * the background's size, else the image's, else 750x1334.
     */
    public static Bitmap combineBitmap(Context context, Bitmap background, Bitmap image, Bitmap avatar, String nickname) {
        // Only an avatar or a nickname still gets the 750x1334 canvas.
        int width = 750;
        int height = 1334;
        if (background != null) {
            width = background.getWidth();
            height = background.getHeight();
        } else if (image != null) {
            width = image.getWidth();
            height = image.getHeight();
        }

        // ARGB_8888 leaves uncovered areas transparent when there is no background.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        if (background != null) {
            canvas.drawBitmap(background, 0, 0, paint);
        }

        if (image != null) {
            // Fits the lower half without enlarging, keeping the aspect ratio.
            float scale = Math.min(1f, Math.min((float) width / image.getWidth(),
                    (height / 2f) / image.getHeight()));
            // Example: a 750x1334 canvas and a 1000x500 image give scale = min(1, 0.75, 667/500) =
            // 0.75, so w = 750 and h = 375.
            float w = image.getWidth() * scale;
            float h = image.getHeight() * scale;
            float left = (width - w) / 2f;
            // Continuing the example, left = 0 and top = 667 + (667 − 375)/2 = 813, which centres
            // the image in the lower half.
            float top = height / 2f + (height / 2f - h) / 2f;
            canvas.drawBitmap(image, null, new RectF(left, top, left + w, top + h), paint);
        }

        // On a 750-wide canvas, margin = 30 and avatarSize = 93.75, so the avatar fills the square
        // from (30,30) to (123.75,123.75).
        float margin = width / 25f;
        float avatarSize = width / 8f;
        if (avatar != null) {
            canvas.drawBitmap(avatar, null, new RectF(margin, margin, margin + avatarSize, margin + avatarSize), paint);
        }

        if (!TextUtils.isEmpty(nickname)) {
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.BLACK);
            // 37.5 px on a 750-wide canvas, about 40% of the avatar's height.
            textPaint.setTextSize(avatarSize / 2.5f);
            // Starts half a margin to the right of the avatar's edge: 45 + 93.75 = 138.75 in the
            // example.
            float x = margin * 1.5f + avatarSize;
            // ascent is negative and descent positive, so subtracting their mean puts the text's
            // vertical middle on the avatar's centre line (76.875 in the example).
            float y = margin + avatarSize / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(nickname, x, y, textPaint);
        }
        return result;
    }

    public static void copyText(Context context, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service, nothing is copied and no error is raised.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
        }
    }

    /**
     * PNG bytes of the bitmap; recycles it when asked.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            // Recycling is safe only after compress, because the bytes are already in out. The
            // bitmap cannot be drawn afterwards.
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
