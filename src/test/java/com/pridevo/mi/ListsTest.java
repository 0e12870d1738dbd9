/*
 * Checks the list screens against the stub server's shared state: orders by status, a
 * subordinate's orders, both forms of the friend list, withdrawal records and the customer-service
 * page. Each test logs in through the SDK, opens a screen and idles the main looper until the list
 * count matches a figure computed by filtering the same server state. Friends a test needs are
 * added to the server's user list and removed again in a finally block, so other tests still see
 * the seeded users. Several tests tap two tabs back to back to check that only the answer to the
 * last tap ends up on screen.
 */
package com.pridevo.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pridevo.mi.activity.FriendList_new;
import com.pridevo.mi.activity.Lower_detailed;
import com.pridevo.mi.activity.Message;
import com.pridevo.mi.activity.MyOrder;
import com.pridevo.mi.activity.WithdrawaRecord;
import com.pridevo.mi.activity.friendlist;
import com.pridevo.mi.activity.lower_order;
import com.pridevo.mi.constant.ConstantData;
import com.pridevo.mi.http.HttpClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import stub.StubServer;

public class ListsTest extends AppTestBase {

    /**
     * The expected counts come straight from the server's order list, filtered by user id and
     * status as the server stores them, so they follow the seeded data rather than fixed numbers.
     */
    private static long orders(int userid, int status) {
        return server.state.orders.stream().filter(o -> o.userid == userid && o.status == status).count();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Waits until the list screens' progress dialog has come and gone: their answer is in. */
    private static void answered() {
        // waitFor idles the looper before it tests the condition, so this returns at once if no
        // progress dialog was ever shown; it only waits for one that is still showing.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    private static int count(Activity screen, int list) {
        ListView rows = screen.findViewById(list);
        // A list without an adapter counts as zero, so polling can start before the screen's first
        // answer sets one.
        return rows.getAdapter() == null ? 0 : rows.getAdapter().getCount();
    }

    @Test
    public void customerServiceLoadsTheChatWithTheUsersIdAndPhone() {
        login("13800000001", "123456");
        Message screen = open(Message.class);
        // Expects the customer parameter to carry this login's user id and phone as JSON, appended
        // unencoded after the service domain.
        assertEquals(ConstantData.customer_service_damain + "/chat/?channelId=YOUR_CHANNEL_ID&customer={\"名称\":\"1001\",\"手机\":\"13800000001\"}",
                shadowOf((android.webkit.WebView) screen.findViewById(R.id.help_webView)).getLastLoadedUrl());
    }

    @Test
    public void myOrdersListEachStatusTabsOrders() {
        login("13800000001", "123456");
        MyOrder screen = open(MyOrder.class);
        // The tab that is selected when the screen opens must list exactly user 1001's orders with
        // status 8, and the first row shows their amount text.
        waitFor(() -> count(screen, R.id.My_order_listView) == orders(1001, 8));
        ListView rows = screen.findViewById(R.id.My_order_listView);
        assertEquals("1200", text(rows.getAdapter().getView(0, null, rows), R.id.MyOrder_jb));
        screen.findViewById(R.id.My_order_wsh).performClick();
        waitFor(() -> count(screen, R.id.My_order_listView) == orders(1001, 1));
        screen.findViewById(R.id.My_order_back).performClick();
        waitFor(() -> count(screen, R.id.My_order_listView) == orders(1001, 9));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.My_order_back_line).getVisibility());

        // two tabs tapped at once: only the last one's order shows
        screen.findViewById(R.id.My_order_wsh).performClick();
        // The second tab is clicked before the first request has answered. answered waits for the
        // progress dialog to close, and settle adds a second more, so a late answer to the first
        // tap would have time to overwrite the list before the check.
        screen.findViewById(R.id.My_order_back).performClick();
        answered();
        settle();
        assertEquals(orders(1001, 9), count(screen, R.id.My_order_listView));
        // rows is the same ListView fetched earlier, and its adapter now holds the last tab's
        // orders, the first of which has amount 300.
        assertEquals("300", text(rows.getAdapter().getView(0, null, rows), R.id.MyOrder_jb));
    }

    @Test
    public void aLongOrderListScrollsToItsLastRowUnderTheScreensOwnTitleBar() {
        login("13900000000", "888888");
        MyOrder screen = open(MyOrder.class);
        ListView rows = screen.findViewById(R.id.My_order_listView);
        // getChildCount counts rows that are laid out, not rows in the adapter, so this waits
        // until every one of user 2001's status-8 orders has a laid-out row inside the page.
        waitFor(() -> rows.getChildCount() == orders(2001, 8));
        // No appcompat action-bar container means the screen draws its own title bar instead of an
        // action bar.
        assertNull(screen.findViewById(android.support.v7.appcompat.R.id.action_bar_container));
        scrollsIntoViewWhole(rows, rows.getChildAt(rows.getChildCount() - 1));
    }

    /** The row is off screen at first and shows whole once the list's page scrolls to its end. */
    private static void scrollsIntoViewWhole(ListView rows, View last) {
        Rect shown = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is on screen, so this proves
        // the last row starts out below the visible area.
        assertFalse(last.getGlobalVisibleRect(shown));
        // Expects the ListView's grandparent to be the page's ScrollView; any other layout makes
        // this cast throw ClassCastException.
        ScrollView page = (ScrollView) rows.getParent().getParent();
        // Asking to scroll by the full content height goes past the end, and ScrollView clamps the
        // offset to its largest valid scroll.
        page.scrollTo(0, page.getChildAt(0).getHeight());
        assertTrue(last.getGlobalVisibleRect(shown));
        // An on-screen height equal to the row's full height means the bottom edge does not clip
        // the row.
        assertEquals(last.getHeight(), shown.height());
    }

    @Test
    public void subordinatesOrdersAndOneSubordinatesDetailForItsParentOnly() {
        login("13800000001", "123456");
        lower_order screen = open(lower_order.class);
        // User 1001 is expected to have exactly two subordinates in the seeded data.
        waitFor(() -> count(screen, R.id.Lower_order_listView) == 2);
        ListView rows = screen.findViewById(R.id.Lower_order_listView);
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("13800000002", text(first, R.id.LowerOrder_phone));
        // The order count is shown as a number followed by a fixed suffix, here 2 for subordinate
        // 1002.
        assertEquals("2单", text(first, R.id.LowerOrder_num));
        first.findViewById(R.id.LowTextBT).performClick();
        // The click starts the detail screen through the application, so the intent is taken from
        // the application's queue of started activities.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The subordinate's id travels as a String extra, not an int.
        assertEquals("1002", detail.getStringExtra("userid"));
        Lower_detailed parentView = Robolectric.buildActivity(Lower_detailed.class, detail).setup().get();
        // The detail screen first shows subordinate 1002's orders with status 8.
        waitFor(() -> count(parentView, R.id.lower_detail_listView) == orders(1002, 8));
        // two tabs tapped at once: the last one's, which has no orders, shows its empty view alone
        parentView.findViewById(R.id.lower_detail_wsh).performClick();
        // As with My Orders, the second tap follows at once. The last tab has no orders, so the
        // list ends up empty and its empty view shows.
        parentView.findViewById(R.id.lower_detail_back).performClick();
        answered();
        settle();
        assertEquals(0, count(parentView, R.id.lower_detail_listView));
        assertEquals(View.VISIBLE, parentView.findViewById(R.id.lower_detail_NoOrder).getVisibility());

        // Logs in as a different user and reuses the same detail intent. Because this user is not
        // 1002's parent, the screen must show none of 1002's orders.
        login("13900000000", "888888");
        Lower_detailed strangerView = Robolectric.buildActivity(Lower_detailed.class, detail).setup().get();
        // With an expected count of zero, waiting on the count would pass before any answer
        // arrived, so the test waits for the progress dialog to close instead.
        answered();
        assertEquals(0, count(strangerView, R.id.lower_detail_listView));
    }

    /** Gives the user friends for the length of a test: new users, all but the first joined today. */
    private static List<StubServer.User> addFriends(int pid, int n) {
        List<StubServer.User> added = new ArrayList<>();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (int i = 0; i < n; i++) {
            StubServer.User friend = new StubServer.User();
            // Ids are pid × 100 + i. For pid 1004 and 18 friends that gives 100400 to 100417, with
            // phones from 13711210400 to 13711210417.
            friend.id = pid * 100 + i;
            friend.pid = pid;
            friend.phone = String.valueOf(13711110000L + friend.id);
            friend.password = "123456";
            // Only friend 0 gets a fixed older join time. The rest get the current time, so 18
            // friends yield a new-friend count of 17.
            friend.createtime = i == 0 ? "2026-01-01 12:00:00" : now;
            added.add(friend);
        }
        // Adding and removing both hold the server object's monitor, so these changes never
        // interleave with each other or with any other code that synchronizes on the server.
        synchronized (server) {
            server.state.users.addAll(added);
        }
        return added;
    }

    private static void removeFriends(List<StubServer.User> added) {
        synchronized (server) {
            // Removes the very User objects that addFriends returned.
            server.state.users.removeAll(added);
        }
    }

    /** The texts of a view's descendants with this id that show on screen. */
    private static List<String> shown(View root, int id) {
        List<String> texts = new ArrayList<>();
        // A view counts only if it has this id, it and all its ancestors are visible, and some
        // part of it lies on screen. The cast assumes the id belongs to a TextView.
        if (root.getId() == id && root.isShown() && root.getGlobalVisibleRect(new Rect())) {
            texts.add(((TextView) root).getText().toString());
        }
        // The instanceof test in the loop condition ends the loop at once for leaf views; the
        // recursion walks depth-first, so texts come out in tree order.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            texts.addAll(shown(((ViewGroup) root).getChildAt(i), id));
        }
        return texts;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void friendListShowsTheCountsAndEveryFriendDownToTheLast() {
        List<StubServer.User> added = addFriends(1004, 18);
        try {
            login("13800000004", "123456");
            friendlist screen = open(friendlist.class);
            ListView rows = screen.findViewById(R.id.friendListview);
            // User 1004 has only the 18 added friends, so the count reaches exactly 18.
            waitFor(() -> count(screen, R.id.friendListview) == 18);
            // A further idle lets the header counts be set after the adapter has been filled.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("18", text(screen.getWindow().getDecorView(), R.id.friendscount));
            assertEquals("17", text(screen.getWindow().getDecorView(), R.id.newfriendscount));
            // All 18 rows are laid out as children, so the list is fully expanded inside its page
            // rather than recycling rows.
            assertEquals(18, rows.getChildCount());
            View last = rows.getChildAt(17);
            assertEquals(added.get(17).phone, text(last, R.id.friend_item_name));
            scrollsIntoViewWhole(rows, last);
        } finally {
            removeFriends(added);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void pagedFriendListFitsAShortListPagesALongOneAndRefreshesShortAndEmptyLists() {
        // User 1001 has two friends, and the recycler's count of 3 is one header item plus those
        // two.
        login("13800000001", "123456");
        FriendList_new fit = open(FriendList_new.class);
        RecyclerView list = fit.findViewById(R.id.friend_list_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        View head = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("2", text(head, R.id.friendscount));
        assertEquals("0", text(head, R.id.newfriendscount));
        // Neither friend of 1001 joined today (the new-friend count is 0), so the new mark on the
        // second friend's item is hidden.
        assertFalse(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.list_task_item_new).isShown());

        // 12 friends, 10 a page: the first page, the second, then a load past the end that adds none
        login("13900000000", "888888");
        FriendList_new many = open(FriendList_new.class);
        RecyclerView longList = many.findViewById(R.id.friend_list_recyclerview);
        // 11 items are one header plus the first page of 10 friends.
        waitFor(() -> longList.getAdapter().getItemCount() == 11);
        // Each pass scrolls far past the end to trigger the next page load, lets 1.5 seconds of
        // delayed work run, and waits for a new toast as the sign that the answer arrived. The
        // first pass brings friends 11 and 12; the second asks past the end and adds none.
        for (int load = 0; load < 2; load++) {
            int toasts = ShadowToast.shownToastCount();
            shadowOf(Looper.getMainLooper()).idle();
            longList.scrollBy(0, 10000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
        }
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = longList.getAdapter();
        // 13 items are one header plus all 12 friends, so the empty last load appended nothing.
        assertEquals(13, rows.getItemCount());
        Set<String> friends = new HashSet<>();
        // Binds a fresh holder of view type 0 at each of the first twelve positions. A set of 12
        // distinct phone texts means no phone was shown twice.
        for (int i = 0; i < 12; i++) {
            RecyclerView.ViewHolder row = rows.createViewHolder(longList, 0);
            rows.bindViewHolder(row, i);
            friends.add(text(row.itemView, R.id.friend_new_phone));
        }
        assertEquals(12, friends.size());

        login("13800000003", "123456");
        FriendList_new none = open(FriendList_new.class);
        SwipeRefreshLayout refresh = none.findViewById(R.id.friend_list_swiperefreshlayout);
        refresh.setRefreshing(true);
        // getFriendList(1) is called directly, with the spinner already on, as a pull would do it;
        // the check is that the answer turns the spinner off again.
        none.getFriendList(1);
        waitFor(() -> !refresh.isRefreshing());
        RecyclerView empty = none.findViewById(R.id.friend_list_recyclerview);
        View emptyHead = empty.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("0", text(emptyHead, R.id.friendscount));
        assertEquals("0", text(emptyHead, R.id.newfriendscount));
        // a refresh that the server refuses, the session being gone, ends too
        HttpClient.setToken("expired");
        refresh.setRefreshing(true);
        none.getFriendList(1);
        waitFor(() -> !refresh.isRefreshing());

        // 7 friends, fewer than fill the screen: after a refresh each shows once, no row blank
        List<StubServer.User> added = addFriends(1004, 7);
        try {
            login("13800000004", "123456");
            FriendList_new few = open(FriendList_new.class);
            RecyclerView shortList = few.findViewById(R.id.friend_list_recyclerview);
            // 8 items are one header plus the 7 added friends.
            waitFor(() -> shortList.getAdapter().getItemCount() == 8);
            int toasts = ShadowToast.shownToastCount();
            // Reloads page 1 of the already filled list; a new toast marks the answer.
            few.getFriendList(1);
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            shadowOf(Looper.getMainLooper()).idle();
            // Only phone texts that actually show on screen are collected. Sorting both sides
            // makes the comparison ignore row order, and equal lists mean each friend shows
            // exactly once and no row is blank.
            List<String> phones = shown(shortList, R.id.friend_new_phone);
            Collections.sort(phones);
            assertEquals(added.stream().map(u -> u.phone).sorted().collect(Collectors.toList()), phones);
        } finally {
            removeFriends(added);
        }
    }

    @Test
    public void emptyPagesShowTheEmptyViewAndNullListsLeaveTheRowsEmpty() {
        login("13800000003", "123456");
        MyOrder orders = open(MyOrder.class);
        // User 1003 has no orders, so the empty view replaces the list, which is set to GONE.
        waitFor(() -> orders.findViewById(R.id.My_order_NoOrder).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, orders.findViewById(R.id.My_order_listView).getVisibility());
        friendlist friends = open(friendlist.class);
        WithdrawaRecord records = open(WithdrawaRecord.class);
        // Zero counts hold before any answer arrives too, so settle gives the screens a second to
        // apply their answers before the checks.
        settle();
        assertEquals("0", text(friends.getWindow().getDecorView(), R.id.friendscount));
        assertEquals(0, count(friends, R.id.friendListview));
        assertEquals(0, count(records, R.id.My_Withdrawa_listView));
    }
}
