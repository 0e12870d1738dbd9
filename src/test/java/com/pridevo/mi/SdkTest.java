/*
 * Exercises the SDK side of the app under Robolectric: MainActivity's floating popup, the video
 * downloader, the HTTP client and a request object. Each is checked through shadows rather than a
 * device. The popup tests open MainActivity with overlays refused or allowed through
 * ShadowSettings, then take the popup from FloatingPopup.Holder.instance and feed it actions as a
 * name plus an extra string through onAction. Results are read back from the popup's own fields
 * and views, the shadow window manager's view list, the latest toast and the broadcast intents.
 * The network test calls login and then calls the API directly with a full URL.
 */
package com.pridevo.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;

import app.net.CallbackSubscriber;
import app.popup.FloatingPopup;
import app.video.AlbumSaver;
import app.video.DownloadCallback;
import app.video.VideoDownloader;

import com.pridevo.mi.activity.MainActivity;
import com.pridevo.mi.constant.ConstantData;
import com.pridevo.mi.http.HttpClient;
import com.pridevo.mi.http.request.moneyMissionRequest;
import com.qpd.autoarr.AutoArrInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.nio.file.Files;

import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

public class SdkTest extends AppTestBase {

    /**
     * Returns the views currently added to the window manager, read from its Robolectric shadow,
     * so a test can tell which popup views are on screen.
     */
    private static java.util.List<View> windows(WindowManager wm) {
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /** Each test starts, and leaves, the window of its own app. */
    @Before
    @After
    public void newFloatingWindow() {
        // Only the instance is replaced; static state such as clickEnabled and lastClickTime
        // survives between tests, so tests that depend on it set it first, as with setCanClick and
        // lastClickTime = 0.
        FloatingPopup.Holder.instance = new FloatingPopup();
    }

    /** The floating window as MainActivity's SDK start shows it when overlays are allowed. */
    private static FloatingPopup shownPopup() {
        // Overlays must be allowed before the activity opens, or it asks for the permission
        // instead, as the first test shows.
        ShadowSettings.setCanDrawOverlays(true);
        open(MainActivity.class);
        return FloatingPopup.Holder.instance;
    }

    @Test
    public void floatingWindowShowsItsBarsTakesActionsAndStopsOnTheSecondTap() {
        Application app = RuntimeEnvironment.getApplication();
        // With overlays refused, opening MainActivity is expected to start the overlay-permission
        // settings screen; the loop drains every started activity because that request need not be
        // the first one.
        ShadowSettings.setCanDrawOverlays(false);
        open(MainActivity.class);
        boolean asked = false;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            asked |= Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(i.getAction());
        }
        assertTrue(asked);

        FloatingPopup popup = shownPopup();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The message bar and the button bar are expected as two separate windows.
        assertTrue(windows(wm).contains(popup.messageView));
        assertTrue(windows(wm).contains(popup.buttonView));

        popup.onAction("SHOW_MESSAGE", "请点击“关注”按钮");
        assertEquals("请点击“关注”按钮", popup.messageText.getText().toString());
        // The extra is two corner points, [left,top][right,bottom]; here the width is 300-100=200
        // and the height is 260-200=60.
        popup.onAction("SHOW_BTN_ZB", "[100,200][300,260]");
        assertEquals(200, popup.liveParams.width);
        assertEquals(60, popup.liveParams.height);
        assertTrue(windows(wm).contains(popup.liveWindowView));

        popup.onAction("SHOW_fq_btn", null);
        FloatingPopup.setCanClick(true);
        // The first tap only warns with a toast. The second tap hides the stop text and broadcasts
        // Money_BackOut_Mission with Code set to the stop label, line break included.
        popup.stopText.performClick();
        assertEquals("再按一次，停止任务", ShadowToast.getTextOfLatestToast());
        popup.stopText.performClick();
        assertEquals(View.INVISIBLE, popup.stopText.getVisibility());
        Intent stop = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "Money_BackOut_Mission".equals(i.getAction())).findFirst().get();
        assertEquals("停止\n任务", stop.getStringExtra("Code"));
    }

    @Test
    public void theTwoTapWindowReArmsAndLiveTapsAreDebouncedForThreeSeconds() throws Exception {
        FloatingPopup popup = shownPopup();
        FloatingPopup.setCanClick(true);
        // A tap turns clickEnabled off; after a real 2.2 s sleep it must be back on, so the re-arm
        // delay has to stay under that.
        popup.stopText.performClick();
        assertFalse(FloatingPopup.clickEnabled);
        Thread.sleep(2200);
        assertTrue(FloatingPopup.clickEnabled);

        // allowClickNow compares against lastClickTime. From 0 the first call passes and records
        // the time, so an immediate second call fails. A time 3001 ms in the past passes again,
        // which fits a three-second window.
        FloatingPopup.lastClickTime = 0;
        assertTrue(FloatingPopup.allowClickNow());
        assertFalse(FloatingPopup.allowClickNow());
        FloatingPopup.lastClickTime = System.currentTimeMillis() - 3001;
        assertTrue(FloatingPopup.allowClickNow());
    }

    @Test
    public void liveButtonCoordinatesParseAndAMalformedExtraChangesNothing() {
        FloatingPopup popup = shownPopup();
        // [10,20][110,70] gives x=10, y=20, width 110-10=100 and height 70-20=50.
        popup.onAction("SHOW_BTN_ZB", "[10,20][110,70]");
        assertEquals(10, popup.liveParams.x);
        assertEquals(20, popup.liveParams.y);
        assertEquals(100, popup.liveParams.width);
        assertEquals(50, popup.liveParams.height);
        // Neither a non-numeric extra nor one without brackets may change anything, so the values
        // from the last valid extra must remain.
        popup.onAction("SHOW_BTN_ZB", "[a,b][c,d]");
        popup.onAction("SHOW_BTN_ZB", "10,20,110,70");
        assertEquals(10, popup.liveParams.x);
        assertEquals(100, popup.liveParams.width);
    }

    @Test
    public void messagesAreColouredByQuotesOrKeywordsAndVotesGetATallBar() {
        FloatingPopup popup = shownPopup();
        // Heights are compared in pixels, as dp times density rounded half up; for example, 100 dp
        // at density 1.5 gives (int)(150+0.5)=150.
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        // A voting message gets the 100 dp bar, and a line break is added after the full-width
        // semicolon.
        popup.onAction("SHOW_MESSAGE", "请对A进行投票；B");
        assertEquals((int) (100 * density + 0.5f), popup.messageParams.height);
        assertEquals("请对A进行投票；\nB", popup.messageText.getText().toString());

        // Text between full-width quotes is coloured. In 请点击“关注”按钮 the span runs from index 4 to
        // 6, which covers only the two characters inside the quotes and not the marks. Ordinary
        // messages get the 50 dp bar.
        popup.onAction("SHOW_MESSAGE", "请点击“关注”按钮");
        Spanned quoted = (Spanned) popup.messageText.getText();
        ForegroundColorSpan red = quoted.getSpans(0, quoted.length(), ForegroundColorSpan.class)[0];
        assertEquals(4, quoted.getSpanStart(red));
        assertEquals(6, quoted.getSpanEnd(red));
        assertEquals((int) (50 * density + 0.5f), popup.messageParams.height);

        // Quotes in the wrong order, closing before opening, leave the text plain with no span at
        // all.
        popup.onAction("SHOW_MESSAGE", "”反“");
        assertFalse(popup.messageText.getText() instanceof Spanned);
        // With no quotes, a keyword is coloured instead; in 去点赞吧 the span starts at index 1.
        popup.onAction("SHOW_MESSAGE", "去点赞吧");
        Spanned keyword = (Spanned) popup.messageText.getText();
        assertEquals(1, keyword.getSpanStart(keyword.getSpans(0, keyword.length(), ForegroundColorSpan.class)[0]));
        // Even a blank message must leave the message layout with a background.
        popup.onAction("SHOW_MESSAGE", " ");
        assertNotNull(popup.messageLayout.getBackground());
    }

    @Test
    public void aCompletedDownloadIsSavedToTheAlbumAndReportedTrue() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file already exists at the destination path, and the downloader's manager and id are
        // set by hand, so only the completion handling is exercised.
        File video = new File(app.getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        VideoDownloader downloader = new VideoDownloader(app, "http://127.0.0.1/v/clip.mp4?x=1", video.getPath());
        downloader.downloadManager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        downloader.downloadId = downloader.downloadManager.enqueue(new DownloadManager.Request(Uri.parse(downloader.url)));
        // Marking the shadow request successful is what the receiver is expected to treat as a
        // finished download.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloader.downloadManager).getRequest(downloader.downloadId));
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        String[] result = new String[1];
        downloader.listener = new DownloadCallback() {
            public void onSuccess(String r) { result[0] = r; }
            public void onFailed(Exception e) { result[0] = "failed"; }
        };
        app.registerReceiver(downloader.receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Broadcast delivery is posted to the main looper, so it is idled before the result is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Success is reported as the string "true", and the album saver records a path ending in
        // the file name.
        assertEquals("true", result[0]);
        assertTrue(AlbumSaver.savedPath.endsWith("clip.mp4"));

        // getFileName is expected to return the last path segment without the query (?x=1 is
        // dropped) and an empty name for a URL ending in a slash.
        assertEquals("clip.mp4", VideoDownloader.getFileName(downloader.url));
        assertEquals("", VideoDownloader.getFileName("http://127.0.0.1/v/"));
    }

    @Test
    public void sdkRequestsCarryTheTokenAndFailuresReachTheErrorListener() throws Exception {
        login("13800000001", "123456");
        // On StubServer the session is looked up from the token header. The account call answers
        // 0000 after login and 4444 once the token is replaced, so the token must travel with each
        // request.
        String account = HttpClient.ServiceHolder.api.fetchData(com.qpd.autoarr.constant.ConstantData.accountInfo).blockingFirst().string();
        assertEquals("0000", new JSONObject(account).getString("code"));
        HttpClient.setToken("not-a-session");
        String refused = HttpClient.ServiceHolder.api.fetchData(com.qpd.autoarr.constant.ConstantData.accountInfo).blockingFirst().string();
        assertEquals("4444", new JSONObject(refused).getString("code"));

        Throwable[] failure = new Throwable[1];
        // Nothing is expected to listen on port 1, so the CallbackSubscriber's error callback
        // should receive the failure on an io thread; the test waits until it arrives.
        HttpClient.ServiceHolder.api.fetchData("http://127.0.0.1:1/unreachable").subscribeOn(Schedulers.io())
                .subscribe(new CallbackSubscriber<ResponseBody>(RuntimeEnvironment.getApplication(), body -> { }, e -> failure[0] = e));
        waitFor(() -> failure[0] != null);
    }

    @Test
    public void moneyMissionRequestIsTheJsonOfItsFields() throws Exception {
        // toJsonString must give exactly two keys: taskid as a number and appType as a string.
        JSONObject json = new JSONObject(new moneyMissionRequest(7, "dy").toJsonString());
        assertEquals(7, json.getInt("taskid"));
        assertEquals("dy", json.getString("appType"));
        assertEquals(2, json.length());
    }
}
