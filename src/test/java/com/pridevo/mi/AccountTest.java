/*
 * Robolectric tests that drive the login, withdrawal, withdrawal-record and WeChat sign-in screens
 * against the stub server. The server, waitFor, open, login and settle come from AppTestBase.
 * Helpers open screens, fill in fields and poll with waitFor until asynchronous replies reach the
 * UI. Tests that change the shared stub state restore it in finally blocks, so later tests see the
 * seeded values.
 */
package com.pridevo.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pridevo.mi.activity.WithdrawaRecord;
import com.pridevo.mi.activity.Withdrawal;
import com.pridevo.mi.activity.WithdrawalNew;
import com.pridevo.mi.activity.loginActivity;
import com.pridevo.mi.constant.ConstantData;
import com.pridevo.mi.http.HttpClient;
import com.pridevo.mi.wxapi.WXEntryActivity;
import com.qpd.autoarr.AutoArrInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stub.StubServer;

public class AccountTest extends AppTestBase {

    private static StubServer.User user(String phone) {
        // Looks up the stub's stored user by phone; get() throws, failing the test, when no user
        // has that phone.
        return server.state.users.stream().filter(u -> u.phone.equals(phone)).findFirst().get();
    }

    private static String text(android.app.Activity screen, int id) {
        // Casts to TextView, so the id must name a text view or one of its subclasses.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits for a dialog whose message starts so. */
    private static void dialogSays(String start) {
        waitFor(() -> {
            // The latest dialog is fetched again on each poll, because a newer dialog can appear
            // while the test waits.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // String.valueOf turns a missing message into "null", so a dialog with no text never
            // matches.
            return dialog != null && String.valueOf(shadowOf(dialog).getMessage()).startsWith(start);
        });
    }

    /** A tap that opens the prompt for an Alipay account and name. */
    private static void asksForAccount(View button) {
        // Capturing the latest dialog before the tap lets assertNotSame prove that the tap opened
        // a new one instead of finding an old prompt.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        button.performClick();
        // Read with no waiting, so the prompt must open synchronously on the click.
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(before, asked);
        // The prompt is recognised by its account field, editText_prompt.
        assertNotNull(asked.findViewById(R.id.editText_prompt));
    }

    private static loginActivity loginScreen(String phone, String password) {
        Application app = RuntimeEnvironment.getApplication();
        // Starts the status request itself and waits for the stub's code "3" to be stored, so the
        // screen opens with a known status already in place.
        AutoArrInfo.getInstance().setAPPID(app, ConstantData.apptype, ConstantData.System);
        waitFor(() -> "3".equals(app.getSharedPreferences("takeout", Context.MODE_PRIVATE).getString("SERVICECODE", "")));
        loginActivity screen = open(loginActivity.class);
        ((EditText) screen.findViewById(R.id.editTextPhone)).setText(phone);
        ((EditText) screen.findViewById(R.id.editTextPass)).setText(password);
        return screen;
    }

    @Test
    public void theRightPhoneAndPasswordKeepTheSessionAndTheStatusIconFollowsTheService() {
        // Phone 13800000001 with password 123456 is a seeded stub user whose id is 1001, as
        // asserted below.
        loginActivity screen = loginScreen("13800000001", "123456");
        View status = screen.findViewById(R.id.login_phone_status);
        assertEquals(R.drawable.login_sueecss, shadowOf(status.getBackground()).getCreatedFromResId());
        screen.findViewById(R.id.login_btn_login).performClick();
        // The screen finishing is the sign that the login succeeded.
        waitFor(screen::isFinishing);
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("1001", app.getSharedPreferences("takeout", Context.MODE_PRIVATE).getString("USERID", ""));
        assertEquals("13800000001", app.getSharedPreferences("takeout", Context.MODE_PRIVATE).getString("PHONE", ""));
        assertTrue(AutoArrInfo.getInstance().isLogin());
        String token = AutoArrInfo.getInstance().getToken();
        // No log line may contain the session token.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(token)));

        // A status broadcast with code "1" must switch the icon to the failure drawable while the
        // screen stays open.
        screen.sendBroadcast(new Intent("com.nangch.login.MYRECEIVER").putExtra("Code", "1"));
        waitFor(() -> shadowOf(status.getBackground()).getCreatedFromResId() == R.drawable.login_fail);
    }

    @Test
    public void loginRefusesShortPhonesEmptyPasswordsAndWrongPasswords() {
        // Ten digits is one short, so the screen refuses before sending any request, with the same
        // toast as for an empty password.
        loginActivity screen = loginScreen("1380000000", "123456");
        screen.findViewById(R.id.login_btn_login).performClick();
        assertEquals("请输入正确的手机号和密码。", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.editTextPhone)).setText("13800000001");
        ((EditText) screen.findViewById(R.id.editTextPass)).setText("");
        screen.findViewById(R.id.login_btn_login).performClick();
        assertEquals("请输入正确的手机号和密码。", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.editTextPass)).setText("wrong");
        // A wrong password does reach the server, so the toast is awaited; afterwards the screen
        // stays open and no token is stored.
        screen.findViewById(R.id.login_btn_login).performClick();
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertFalse(AutoArrInfo.getInstance().isLogin());
    }

    @Test
    public void withdrawalShowsBalanceAndYuanAndTakesOneYuan() {
        login("13800000001", "123456");
        long gold = user("13800000001").gold;
        WithdrawalNew screen = open(WithdrawalNew.class);
        waitFor(() -> text(screen, R.id.tx_balanceGold).equals(String.valueOf(gold)));
        // The yuan figure is the gold balance divided by 11000 with integer division, so 25000
        // gold shows 2.
        assertEquals(String.valueOf(gold / 11000), text(screen, R.id.tx_balanceGold_yuan));

        // One tap withdraws one yuan, which costs 11000 gold, so the balance must drop by exactly
        // that amount.
        screen.findViewById(R.id.tx_button).performClick();
        dialogSays("提现1元已提交");
        waitFor(() -> text(screen, R.id.tx_balanceGold).equals(String.valueOf(gold - 11000)));
    }

    @Test
    public void withdrawalRefusesBelowOneYuanAndAsksForAnAlipayAccount() {
        login("13800000003", "123456");
        WithdrawalNew poor = open(WithdrawalNew.class);
        // A yuan figure of "0" means this user holds under 11000 gold, so the tap must be refused.
        waitFor(() -> text(poor, R.id.tx_balanceGold_yuan).equals("0"));
        poor.findViewById(R.id.tx_button).performClick();
        dialogSays("您的可提现金额不足。");

        login("13800000002", "654321");
        WithdrawalNew noAccount = open(WithdrawalNew.class);
        // The test takes withdrawal_lin turning GONE as the sign that the screen has loaded with
        // no Alipay account.
        waitFor(() -> noAccount.findViewById(R.id.withdrawal_lin).getVisibility() == View.GONE);
        noAccount.findViewById(R.id.Alipay_text_button).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming with both fields empty is refused by the screen.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        dialogSays("支付宝账号及姓名不能为空");

        noAccount.findViewById(R.id.Alipay_text_button).performClick();
        prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) prompt.findViewById(R.id.editText_prompt)).setText("pay1002@example.com");
        ((EditText) prompt.findViewById(R.id.NameeditText)).setText("赵六");
        // With an account entered, the submission still fails on balance, and the user's 5000 gold
        // stays unchanged.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        dialogSays("余额不足");
        assertEquals(5000, user("13800000002").gold);

        // asked for them too when the account has not come, the session being gone, or came as JSON null
        login("13800000004", "123456");
        // A token the stub does not accept makes the account lookup fail; the withdraw tap must
        // still open the prompt.
        HttpClient.setToken("expired");
        asksForAccount(open(WithdrawalNew.class).findViewById(R.id.tx_button));
        StubServer.User nulls = user("13800000004");
        nulls.alipayAccount = null;
        nulls.alipayName = null;
        try {
            // Logging in again restores a valid session, so only the null values can make the
            // screen ask.
            login("13800000004", "123456");
            WithdrawalNew unset = open(WithdrawalNew.class);
            waitFor(() -> unset.findViewById(R.id.withdrawal_lin).getVisibility() == View.GONE);
            asksForAccount(unset.findViewById(R.id.Alipay_text_button));
        } finally {
            // Empty strings are put back so other tests see this user as seeded.
            nulls.alipayAccount = "";
            nulls.alipayName = "";
        }
    }

    @Test
    public void withdrawalRecordsListTheServersRecords() {
        login("13900000000", "888888");
        String[] answer = new String[1];
        // The SDK's batch withdrawal creates the record that the list should show; the reply is
        // awaited before the screen opens.
        AutoArrInfo.getInstance().getBatchwithdrawal("pay2001@example.com", "李四", json -> answer[0] = json);
        waitFor(() -> answer[0] != null);
        WithdrawaRecord screen = open(WithdrawaRecord.class);
        ListView rows = screen.findViewById(R.id.My_Withdrawa_listView);
        waitFor(() -> rows.getAdapter() != null);
        // Exactly one row is expected: the one-yuan record costing 11000 gold.
        assertEquals(1, rows.getAdapter().getCount());
        // A null convertView makes the adapter build a fresh row to inspect.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("提现1元", ((TextView) row.findViewById(R.id.profit_type)).getText().toString());
        assertEquals("11000", ((TextView) row.findViewById(R.id.profit_jinbi)).getText().toString());
    }

    @Test
    public void aWeChatCodeThroughTheEntryScreenShowsTheNicknameAndAWrongCodeNothing() {
        // Withdrawal is opened first, so it is already listening when a code is broadcast.
        Withdrawal screen = open(Withdrawal.class);
        SendAuth.Resp wrong = new SendAuth.Resp();
        wrong.code = "unknown-code";
        // A fresh SendAuth.Resp has errCode 0, which is ERR_OK, so even the unknown code is
        // broadcast; the label must keep its default text.
        open(WXEntryActivity.class).onResp(wrong);
        // Nothing is expected to change here, so there is no condition to wait for; settle lets
        // pending work run instead.
        settle();
        assertEquals("微信授权提现", text(screen, R.id.Wx_nickname));

        SendAuth.Resp granted = new SendAuth.Resp();
        granted.code = "wxcode-1001";
        WXEntryActivity entry = open(WXEntryActivity.class);
        entry.onResp(granted);
        // onResp finishes the entry screen right away, before the nickname arrives.
        assertTrue(entry.isFinishing());
        // The stub maps wxcode-1001 to a WeChat user, whose nickname is shown wrapped in
        // parentheses.
        waitFor(() -> text(screen, R.id.Wx_nickname).equals("(微信小张)"));

        // a user that is not bound to the open platform comes without a unionid, and still shows
        Map<String, String> unbound = new HashMap<>(server.state.wechat.users.get("openid-1001"));
        unbound.remove("unionid");
        unbound.put("nickname", "微信小李");
        server.state.wechat.users.put("openid-1002", unbound);
        server.state.wechat.codes.put("wxcode-1002", "openid-1002");
        try {
            SendAuth.Resp unboundCode = new SendAuth.Resp();
            unboundCode.code = "wxcode-1002";
            open(WXEntryActivity.class).onResp(unboundCode);
            waitFor(() -> text(screen, R.id.Wx_nickname).equals("(微信小李)"));
        } finally {
            // Removed again, so the extra code and user do not leak into other tests.
            server.state.wechat.codes.remove("wxcode-1002");
            server.state.wechat.users.remove("openid-1002");
        }
    }
}
