/*
 * Drives the main screen and the ways into and out of it: the splash handoff, tab switching, tabs
 * that need a login, the version offer, the home lists and banners, and the help web page. The
 * helpers read Robolectric shadows instead of the app. The fragment that is not hidden stands for
 * the current tab, the application's queue of started intents shows where a click leads, and shown
 * dialogs filtered by a text prefix stand for the app-list request and the update offer. A test
 * that changes the server's shared state restores it in a finally block.
 */
package com.pridevo.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.RadioButton;

import com.pridevo.mi.activity.FriendList_new;
import com.pridevo.mi.activity.MainActivity;
import com.pridevo.mi.activity.Message;
import com.pridevo.mi.activity.MyOrder;
import com.pridevo.mi.activity.SplashActivity;
import com.pridevo.mi.activity.Withdrawal;
import com.pridevo.mi.activity.WithdrawalNew;
import com.pridevo.mi.activity.friendlist;
import com.pridevo.mi.activity.loginActivity;
import com.pridevo.mi.activity.lower_order;
import com.pridevo.mi.activity.meituanNewActivity;
import com.pridevo.mi.constant.ConstantData;
import com.pridevo.mi.fragment.HelpNew;
import com.pridevo.mi.fragment.friendFragment;
import com.pridevo.mi.fragment.homeFragment;
import com.pridevo.mi.fragment.myFragment;
import com.pridevo.mi.http.response.ActivityEntitiy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

public class MainScreenTest extends AppTestBase {

    /**
     * Returns the first fragment, in the manager's order, that is not hidden, or null if every
     * fragment is hidden; this relies on tab switches hiding the fragments they leave.
     */
    private static Fragment shown(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    private static Fragment tap(MainActivity main, int tab) {
        main.findViewById(tab).performClick();
        // Idling runs the fragment transaction the click posted, so the shown fragment is read
        // only after the switch.
        shadowOf(Looper.getMainLooper()).idle();
        return shown(main);
    }

    private static String nextScreen(Context context) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Pops one intent from the application's queue and returns its class name, or null when
        // the queue is empty.
        return next == null ? null : next.getComponent().getClassName();
    }

    private static long asksForAppList() {
        // Counts every AlertDialog shown so far in the test whose message starts with this text.
        // String.valueOf turns a null message into the text "null" instead of throwing.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && String.valueOf(shadowOf((AlertDialog) d).getMessage()).startsWith("由于您未赋予本软件读取应用列表权限")).count();
    }

    @Test
    public void splashWithPermissionsReachesMainOnceWhichFetchesTheServiceStatus() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, MainActivity.class), 0);
        // The manifest declares MainActivity singleTask, which the test checks alongside the
        // single start.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        // the other of its two paths to MainActivity, the storage one or the polling one, opens no second
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());

        Robolectric.buildActivity(MainActivity.class, next).setup();
        // The empty-string default keeps the condition false until the main screen has stored the
        // server's service code under this key.
        waitFor(() -> "3".equals(app.getSharedPreferences("takeout", Context.MODE_PRIVATE).getString("SERVICECODE", "")));
    }

    @Test
    public void eachTabShowsItsFragmentAndEachMyEntryItsScreen() {
        login("13800000001", "123456");
        MainActivity main = open(MainActivity.class);
        assertTrue(shown(main) instanceof homeFragment);
        assertTrue(tap(main, R.id.rb_team) instanceof HelpNew);
        assertTrue(tap(main, R.id.rb_actor) instanceof friendFragment);
        assertTrue(tap(main, R.id.rb_my) instanceof myFragment);
        assertTrue(tap(main, R.id.rb_home) instanceof homeFragment);

        // The two arrays are parallel: a click on entry i must start the screen at index i.
        int[] entries = {R.id.my_order, R.id.my_lower_order, R.id.my_withdrawal_new, R.id.my_withdrawal,
                R.id.my_friendlist, R.id.my_friendlist_new, R.id.my_message};
        Class<?>[] screens = {MyOrder.class, lower_order.class, WithdrawalNew.class, Withdrawal.class,
                friendlist.class, FriendList_new.class, Message.class};
        // Clearing the queue first means each nextScreen call reads the start caused by its own
        // click and not an earlier one.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), nextScreen(main));
        }

        // A broadcast with this action and this Code extra must switch to the friend tab and check
        // its radio button.
        main.sendBroadcast(new Intent("com.nangch.broadcasereceiver.MYRECEIVER").putExtra("Code", "yaoqing"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof friendFragment);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_actor)).isChecked());

        // The first back press shows a toast instead of closing the screen.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedOutTabsOpenTheLoginScreen() {
        MainActivity main = open(MainActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        for (int tab : new int[]{R.id.rb_team, R.id.rb_actor, R.id.rb_my}) {
            // Without a login, each of these tabs leaves the home fragment shown, starts the login
            // screen and moves the check back to the home tab.
            assertTrue(tap(main, tab) instanceof homeFragment);
            assertEquals(loginActivity.class.getName(), nextScreen(main));
            assertTrue(((RadioButton) main.findViewById(R.id.rb_home)).isChecked());
        }
    }

    private static AlertDialog updateOffer() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Picks the first AlertDialog whose title starts with the fixed offer text;
            // String.valueOf guards against a null title.
            if (dialog instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) dialog).getTitle()).startsWith("发现新版本")) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void aNewerServerVersionIsOfferedAndTheSameOneIsNot() {
        open(MainActivity.class);
        waitFor(() -> updateOffer() != null);
        // The title is the fixed prefix, a space, and the server's versionName.
        assertEquals("发现新版本 " + server.state.version.versionName, shadowOf(updateOffer()).getTitle().toString());

        // Resetting forgets earlier dialogs, so updateOffer can only find an offer made by the
        // second screen.
        ShadowDialog.reset();
        int newest = server.state.version.versionCode;
        // With the server's version code lowered to 1, the second screen must not offer an update;
        // the code is restored even if the check fails.
        server.state.version.versionCode = 1;
        try {
            open(MainActivity.class);
            long end = System.currentTimeMillis() + 1500;
            // The condition depends only on time, so this just idles the looper for 1.5 seconds,
            // long enough for an offer to show if one were coming.
            waitFor(() -> System.currentTimeMillis() > end);
            assertNull(updateOffer());
        } finally {
            server.state.version.versionCode = newest;
        }
    }

    @Test
    public void homeShowsTheServersTaskAppsAndBannersWhichLeadOn() {
        login("13800000001", "123456");
        MainActivity main = open(MainActivity.class);
        ListView tasks = main.findViewById(R.id.main_task_listview);
        ListView banners = main.findViewById(R.id.home_activity_listview);
        waitFor(() -> tasks.getAdapter() != null && banners.getAdapter() != null);
        // Only server tasks whose appid equals the app's own type are expected in the task list.
        assertEquals(server.state.tasks.stream().filter(t -> t.get("appid").equals(ConstantData.apptype)).count(), tasks.getAdapter().getCount());
        assertEquals(server.state.activities.size(), banners.getAdapter().getCount());
        // seeing no app but itself, it asks for the right to see the others; seeing another, it does not
        assertEquals(1, asksForAppList());
        // Installs another package so the app can see an app other than itself. The count stays 1
        // because the shown-dialog list keeps the first screen's dialog and the new screen adds
        // none.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.tencent.mm";
        shadowOf(main.getPackageManager()).installPackage(other);
        MainActivity seeing = open(MainActivity.class);
        ListView seenTasks = seeing.findViewById(R.id.main_task_listview);
        waitFor(() -> seenTasks.getAdapter() != null);
        assertEquals(1, asksForAppList());
        shadowOf(Looper.getMainLooper()).idle();
        // Every banner in the adapter has a laid-out row, so the banner list is fully expanded in
        // the home page.
        assertEquals("every banner laid out in the scrolling home page", banners.getAdapter().getCount(), banners.getChildCount());

        // If the first banner carries this fixed name, more is 0: banner 0 is clicked for the
        // friend tab and banner 1 for the page. Otherwise the two indices swap.
        int more = ((ActivityEntitiy) banners.getAdapter().getItem(0)).getActivity().equals("更多活动") ? 0 : 1;
        banners.getAdapter().getView(more, null, banners).findViewById(R.id.home_activity_itme).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof friendFragment);

        banners.getAdapter().getView(1 - more, null, banners).findViewById(R.id.home_activity_itme).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Other intents may already be queued ahead of it, so intents are popped until the banner
        // page turns up. An empty queue would make page null and throw.
        while (!page.getComponent().getClassName().equals(meituanNewActivity.class.getName())) {
            page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        ActivityEntitiy banner = (ActivityEntitiy) banners.getAdapter().getItem(1 - more);
        // The banner's id is passed as a String extra.
        assertEquals(String.valueOf(banner.getId()), page.getStringExtra("activityid"));
        meituanNewActivity screen = Robolectric.buildActivity(meituanNewActivity.class, page).setup().get();
        ListView subs = screen.findViewById(R.id.meituan_listview);
        waitFor(() -> subs.getAdapter() != null);
        assertEquals(banner.getActivity(), ((android.widget.TextView) screen.findViewById(R.id.bar_text)).getText().toString());
        // The page lists as many entries as that banner has subs in the server's state.
        assertEquals(server.state.activities.get(1 - more).subs.size(), subs.getAdapter().getCount());
    }

    @Test
    public void helpTabLoadsTheHelpPageAndAPullReloadsItWithoutALingeringDialog() {
        login("13800000001", "123456");
        MainActivity main = open(MainActivity.class);
        tap(main, R.id.rb_team);
        WebView page = main.findViewById(R.id.help_webView);
        assertEquals(ConstantData.customer, shadowOf(page).getLastLoadedUrl());

        SwipeRefreshLayout pull = main.findViewById(R.id.helpswipeRefreshLayout);
        pull.setRefreshing(true);
        // Reads SwipeRefreshLayout's private listener field and calls it directly, as a pull
        // gesture would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one reload of the web page, after which the spinner is off and no progress
        // dialog stays open.
        assertEquals(1, shadowOf(page).getReloadInvocations());
        assertFalse(pull.isRefreshing());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }

        // the page's dialog belongs to the screen that shows the page, also when that is made anew
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Starting and finishing a load on the first screen's page lets its dialog open and close
        // before a new MainActivity is made.
        client.onPageStarted(page, ConstantData.customer, null);
        client.onPageFinished(page, ConstantData.customer);
        MainActivity again = open(MainActivity.class);
        tap(again, R.id.rb_team);
        WebView pageAgain = again.findViewById(R.id.help_webView);
        shadowOf(pageAgain).getWebViewClient().onPageStarted(pageAgain, ConstantData.customer, null);
        // A dialog's context may be a chain of ContextWrappers, so it is unwrapped until the
        // Activity underneath is reached.
        Context owner = ShadowDialog.getLatestDialog().getContext();
        while (!(owner instanceof android.app.Activity)) {
            owner = ((android.content.ContextWrapper) owner).getBaseContext();
        }
        // The dialog must belong to the new screen, not to the first one.
        assertSame(again, owner);
    }
}
