/*
 * Builds and shares the invite picture in four steps. returnBitMap downloads the background,
 * makeBitmap draws the QR code onto a mutable copy, saveBitmapToFile writes the result as a JPEG,
 * and the share methods send that file to a WeChat screen through a FileProvider URI. Each step
 * reports failure with null, false or a toast instead of throwing, so a caller must check each
 * result before taking the next step.
 */
package com.pridevo.mi.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.pridevo.mi.constant.ConstantData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The invite picture: the server's background with the QR code drawn on it, saved under
 * DOWN_LOAD_PATH and handed to WeChat's share screens.
 */
public class shareImage {

    /**
     * 下载图片，失败时返回 null
     */
    public static Bitmap returnBitMap(String url) {
        HttpURLConnection conn = null;
        try {
            // The ten-second connect and read limits bound how long this blocking call can hold
            // its thread. Being blocking network I/O, it must not run on the main thread.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try (InputStream in = conn.getInputStream()) {
                // decodeStream also returns null when the body is not an image, and callers see
                // that the same way as a failed download.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 把二维码画到底图的 (x, y) 处
     */
    public static Bitmap makeBitmap(Bitmap background, Bitmap qrCode, int x, int y) {
        // copy yields a mutable ARGB_8888 bitmap, which Canvas needs as its target, and it leaves
        // the caller's background untouched.
        Bitmap result = background.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(qrCode, x, y, null);
        return result;
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, String name) {
        File dir = new File(ConstantData.DOWN_LOAD_PATH);
        // If the folder is absent and mkdirs fails, nothing can be written, so the method stops
        // with false.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // Written as JPEG at quality 90; an existing file with the same name is overwritten.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // 分享给微信好友
    public static void shareToFriend(Activity activity, File file) {
        share(activity, file, "com.tencent.mm.ui.tools.ShareImgUI");
    }

    // 分享到微信朋友圈
    public static void shareToFriends(Activity activity, File file) {
        share(activity, file, "com.tencent.mm.ui.tools.ShareToTimeLineUI");
    }

    private static void share(Activity activity, File file, String screen) {
        try {
            // The authority must match a FileProvider declared as the package name plus
            // ".fileprovider", and the file must lie under a path that provider exposes, otherwise
            // getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setComponent(new ComponentName("com.tencent.mm", screen));
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Without this read grant, WeChat could not open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(activity, "请先安装微信。");
        }
    }
}
