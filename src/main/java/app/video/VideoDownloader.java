/*
 * Tracks one DownloadManager download and passes the finished file to AlbumSaver. The receiver
 * reads downloadManager, downloadId and listener from the public fields when a broadcast arrives,
 * so they must be assigned before then. On success, onSuccess gets "true" or "false" depending on
 * whether the album save worked. On failure, it shows a toast and calls onFailed.
 */
package app.video;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

public class VideoDownloader {

    public VideoDownloader(Context context, String url, String filePath) {
        this.context = context;
        this.url = url;
        this.filePath = filePath;
    }

    public Context context;
    public DownloadCallback listener;
    public String url;
    public String filePath;
    /**
     * Every broadcast queries only this id's row, whichever download the broadcast was about.
     */
    public long downloadId;
    public DownloadManager downloadManager;

    /**
     * Looks up the row for downloadId on each broadcast and closes its cursor. It unregisters only
     * on success or failure, so paused, pending and running states keep it listening.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(query);
            // If there is no row for the id, nothing changes apart from closing the cursor.
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                switch (status) {
                    case DownloadManager.STATUS_PAUSED:
                    case DownloadManager.STATUS_PENDING:
                    case DownloadManager.STATUS_RUNNING:
                        /*下载暂停、下载延迟、正在下载等情况*/
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL: {
                        /*下载成功 */
                        if (listener != null) {
                            Log.e("downloadVideo", "onSuccess >>>>" + filePath);
                            // Saving reads filePath, so the download must have written its file
                            // there; on Q and later a successful save deletes that file.
                            if (AlbumSaver.saveVideo(context.getApplicationContext(), filePath)) {
                                Log.e("downloadVideo", "保存到相册成功");
                                listener.onSuccess("true");
                            } else {
                                Log.e("downloadVideo", "保存到相册失败");
                                listener.onSuccess("false");
                            }
                        }
                        cursor.close();
                        // Unregistering ends tracking, so a later broadcast is not handled.
                        context.unregisterReceiver(receiver);
                        break;
                    }
                    case DownloadManager.STATUS_FAILED: {
                        /* 下载失败*/

                        if (listener != null) {
                            Exception e = new Exception("下载失败");

                            // When no listener is set, a failed download shows no toast either.
                            Toast.makeText(context.getApplicationContext(), "视频下载失败，请重新下载！", Toast.LENGTH_SHORT).show();
                            Log.e("downloadVideo", "onFailed", e);
                            listener.onFailed(e);
                        }
                        cursor.close();
                        context.unregisterReceiver(receiver);
                        break;
                    }
                }
            }
            cursor.close();

        }
    };

    /***
     * 获取URL最后的文件名
     *
     * @param url 文件的地址
     * @return file name
     */
    public static final String getFileName(String url) {
        // For a/b/clip.mp4?x=1, the part after the last slash is clip.mp4?x=1, and cutting at ?
        // leaves clip.mp4. With no slash the whole string is kept, and a slash inside the query
        // makes the name the text after that slash.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        fileName = fileName.substring(0, fileName.indexOf("?") == -1 ? fileName.length() : fileName.indexOf("?"));
        return fileName;
    }
}
