/*
 * Copies a local video into the shared DCIM collection so it appears in the gallery, with the
 * method chosen by Android version. Before Q it copies the file into DCIM/Camera and asks the
 * media scanner to index it. On Q and later it inserts a MediaStore row from buildVideoValues,
 * streams the file into that URI through copyFileAfterQ, which deletes the source, sets IS_PENDING
 * to 0 and broadcasts a scan. The static videoPath and savedPath hold the last request and its
 * computed destination for all callers.
 */
package app.video;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public class AlbumSaver {
    public static String videoPath = "";
    /**
     * Reset to empty at the start of saveVideo and set to the destination before copying starts,
     * so after a failed copy it still holds the path the file was meant to reach.
     */
    public static String savedPath = "";
    /**
     * @param videoFile 视频文件
     */
    public static boolean saveVideo(Context context, String videoFile) {
        savedPath = "";
        videoPath = videoFile;
        Log.e("SaveUtils", "saveVideoToAlbum() videoFile = [" + videoFile + "]");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return saveVideoBeforeQ(context, videoFile);
        } else {
            try {
                ContentResolver resolver = context.getContentResolver();
                File tempFile = new File(videoFile);
                ContentValues values = buildVideoValues(context, tempFile, System.currentTimeMillis());
                // If the insert or any later step throws, the catch below returns false. The URI
                // returned here is the target that copyFileAfterQ writes into.
                Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                Log.e("SaveUtils", "saveVideoToAlbumAfterQ: " + tempFile + "sdsds=" + uri);
                // savedPath is rebuilt from the same RELATIVE_PATH that buildVideoValues sets, not
                // read back from MediaStore. For package com.example and source clip.mp4 it
                // becomes <DCIM>/com.example/clip.mp4.
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), context.getPackageName() + File.separator + tempFile.getName());
                Log.e("SaveUtils", "相机里视频的位置: " + file.getAbsolutePath());
                savedPath = file.getAbsolutePath();
                // Once this returns, the source file has been deleted, so on Q and later videoFile
                // no longer exists.
                copyFileAfterQ(context, resolver, tempFile, uri);
                // Clearing the values means the update below changes only IS_PENDING and leaves
                // the inserted title, dates and size as they were.
                values.clear();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.put(MediaStore.Video.Media.IS_PENDING, 0);
                }
                context.getContentResolver().update(uri, values, null, null);
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                context.sendBroadcast(mediaScanIntent.setData(uri));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;

        }
    }

    public static boolean saveVideoBeforeQ(Context context, String videoFile) {
        Log.e("SaveUtils", "saveVideoToAlbumBeforeQ1111111: " + videoFile);
        File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File file = new File(videoFile);
        Log.e("SaveUtils", "saveVideoToAlbumBeforeQ1111111: " + file.getName());
        // The destination is <DCIM>/Camera/<source name>, and FileOutputStream overwrites a file
        // of the same name there.
        File videoFile2 = new File(picturesDir, "/Camera/" + file.getName());
        Log.e("SaveUtils", "相机里视频的位置: " + videoFile2.getAbsolutePath());
        savedPath = videoFile2.getAbsolutePath();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!folder.exists()) {
            Log.e("SaveUtils", "文件不存在正在创建中。。。");
            // mkdir creates only the Camera level. If it fails, the result is only logged, opening
            // the output stream then throws, and the method returns false.
            boolean isFolderCreated = folder.mkdir();
            Log.e("SaveUtils", "Folder creation " + (isFolderCreated ? "success" : "failed"));
        } else {
            Log.e("SaveUtils", "文件已存在");
        }
        FileInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(file);
            outputStream = new BufferedOutputStream(new FileOutputStream(videoFile2));
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, len);
            }
            // scanFile runs asynchronously and its callback only logs, so true is returned without
            // waiting for the scan.
            MediaScannerConnection.scanFile(context, new String[]{videoFile2.getAbsolutePath()}, new String[]{"video/*"}, (path, uri) -> Log.d("SaveUtils", "saveVideoToAlbum: " + path + " " + uri));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the BufferedOutputStream flushes its last buffered bytes to the destination;
            // both streams are closed after both success and failure.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Removes one file at the given path. A missing file or a failed delete is only logged, and
     * nothing is returned to the caller.
     */
    public static void deleteVideo(String videoPath) {
        try {
            Log.e("SaveUtils", "deleteVideo2: 删除视频操作位置：" + videoPath);
            File file = new File(videoPath);
            if (file.exists()) {
                Log.e("SaveUtils", "文件存在。。。");
                boolean isFolderDeleted = file.delete();
                if (isFolderDeleted) {
                    Log.e("SaveUtils", "文件已删除。。。");
                } else {
                    Log.e("SaveUtils", "文件删除失败。。。");
                }
            } else {
                Log.e("SaveUtils", "文件不存在。。。");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes only on Q or later; on older versions it returns without copying. A null stream from
     * openOutputStream makes Files.copy throw. The stream is closed even when the copy fails.
     */
    public static void copyFileAfterQ(Context context, ContentResolver resolver, File tempFile, Uri uri) throws IOException {
        Log.e("SaveUtils", "copyFileAfterQ: 收到更新的消息" + "context.getApplicationInfo().targetSdkVersion=" + context.getApplicationInfo().targetSdkVersion);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try (OutputStream os = resolver.openOutputStream(uri)) {
                Log.e("SaveUtils", "copyFileAfterQ: tempFile.toPath()=" + tempFile.toPath() + "os=" + os);
                Files.copy(tempFile.toPath(), os);
            }
            // This line runs only if both the copy and the close succeed; an IOException from
            // either skips the delete and propagates to saveVideo.
            tempFile.delete();
        } else {
            Log.e("SaveUtils", "copyFileAfterQ: 走这里了？");
        }
    }

    /**
     * 构建ContentValue
     */
    public static ContentValues buildVideoValues(Context context, File tempFile, long timeStamp) {
        // All three date columns get the same timeStamp, and SIZE is the source length at this
        // moment, or 0 if the file does not exist. RELATIVE_PATH is added only on Q and later,
        // where it sets the folder in shared storage.
        ContentValues values = new ContentValues();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + context.getPackageName());
        }
        values.put(MediaStore.Video.Media.TITLE, tempFile.getName());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, tempFile.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, timeStamp);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, timeStamp);
        values.put(MediaStore.Video.Media.DATE_ADDED, timeStamp);
        values.put(MediaStore.Video.Media.SIZE, tempFile.length());
        return values;
    }

}
