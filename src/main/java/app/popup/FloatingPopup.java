/*
 * Draws overlay windows above other apps through the WindowManager and changes them in response to
 * string actions. showPopup checks the overlay permission, then builds layout params and adds the
 * message window and the button window below it; the success and live windows are added only when
 * an action asks for them. Actions enter through onAction, which drops empty actions, lets
 * applyAction change views and params, then pushes messageParams and buttonParams to the window
 * manager. applyAction reads fields that only showPopup sets, so calling it first raises a
 * NullPointerException, which onAction catches and prints. A static timestamp limits how often the
 * live button's tap is accepted.
 */
package app.popup;

import app.autoarr.core.AppUtils;
import app.autoarr.util.AppLog;
import app.autoarr.util.AppPrefs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qpd.autoarr.R;

/**
 * Singleton-style holder of four overlay windows: a message bar, a button bar (buttonView) placed
 * below it, a full-screen success banner, and a live button placed at screen coordinates.
 */
public class FloatingPopup {
    public View buttonView, messageView, successView, liveView;
    /**
     * Each window-view field is set when its view is added. liveWindowView and successWindowView
     * go back to null when their window is removed, and the code tests that null before adding
     * again.
     */
    public View buttonWindowView = null, messageWindowView = null, successWindowView = null, liveWindowView = null;
    public WindowManager windowManager = null;
    public Context appContext = null;
    public WindowManager.LayoutParams buttonParams, messageParams, successParams, liveParams;
    /**
     * Set true on the first showPopup that passes the permission check and never set back to false
     * in this class, so later showPopup calls only move the existing windows.
     */
    public Boolean isShowing = false;
    /**
     * When true, SHOW_BTN_ZB subtracts the status bar height from the requested y. Each showPopup
     * clears it, and the check posted by SHOW_BTN_ZB sets or clears it again.
     */
    public boolean barOffsetApplied = false;
    /**
     * Top offset of the message window in dp. The button window sits 60 dp below it, both at first
     * show and on every repeat showPopup.
     */
    public int marginDp = 40;

    public int buttonLocation[] = new int[2], messageLocation[] = new int[2],
            successLocation[] = new int[2], liveLocation[] = new int[2];
    public TextView tjText, stopText, messageText, liveText, successTwoText;
    /**
     * Shared by every StopClickListener for its two-tap confirm. False means a confirming tap is
     * pending.
     */
    public static boolean clickEnabled = true;
    /**
     * Time in ms of the last tap that allowClickNow accepted. It starts at 0, so the first tap
     * always passes.
     */
    public static long lastClickTime;
    public LinearLayout messageLayout, liveLayout, successLayoutOne, successLayoutTwo;

    public FloatingPopup() {
    }

    /**
     * The instance is created when Holder is first initialized. The public constructor means other
     * instances can still be made.
     */
    public static class Holder {
        public static FloatingPopup instance = new FloatingPopup();
    }

    /**
     * Assigns the shared flag and returns the value just stored.
     */
    public static boolean setCanClick(boolean b) {
        return clickEnabled = b;
    }

    /**
     * Returns early on a null context. Without overlay permission, it shows a toast, opens the
     * system settings screen for this package and returns without adding anything. If the popup is
     * already showing, it only repositions: at density 2.0, the message y becomes 40 dp, which is
     * 80 px, and the button y becomes 80 + 120 = 200 px.
     */
    public void showPopup(Context context) {
        barOffsetApplied = false;
        if (context == null) {
            return;
        }

        // Later calls use appContext for resources, dp conversion and inflating the success view.
        appContext = context.getApplicationContext();

        boolean canDrawOverlays = Settings.canDrawOverlays(context);
        if (!canDrawOverlays) {
            AppLog.logDebug("PopupWindow 没有悬浮窗权限");
            AppUtils.showToast(appContext, "没有悬浮窗权限");

            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + appContext.getPackageName()));
            context.startActivity(intent);
            return;
        }

        if (isShowing) {
            AppLog.logDebug("PopupWindow 悬浮窗已经打开,更新位置");
            messageParams.y = dpToPx(appContext, marginDp);
            if (null != messageView && null != windowManager) {
                windowManager.updateViewLayout(messageView, messageParams);
            }

            buttonParams.y = messageParams.y + dpToPx(appContext, 60);
            if (null != buttonView && null != windowManager) {
                windowManager.updateViewLayout(buttonView, buttonParams);
            }

            return;
        }

        isShowing = true;

        AppLog.logDebug("showPopupWindow");

        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE); //获得窗体对象

        // Full-screen params, built here but used only when SHOW_MONEY_UP_OK adds the success
        // window.
        successParams = new WindowManager.LayoutParams();

        //设置type.系统提示型窗口，一般都在应用程序窗口之上.
        successParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // Overlay windows from apps need TYPE_APPLICATION_OVERLAY on API 26 and up, and TYPE_PHONE
        // before that. Both branches overwrite the TYPE_SYSTEM_ALERT set just above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            successParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            successParams.type = WindowManager.LayoutParams.TYPE_PHONE;

        }
        //设置效果为背景透明.
        successParams.format = PixelFormat.TRANSLUCENT;
        //设置flags.不可聚焦及不可使用按钮对悬浮窗进行操控.
        successParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        //设置窗口初始停靠位置.
        successParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        successParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        successParams.x = 0;
        successParams.y = 0;
        successParams.gravity = Gravity.LEFT | Gravity.TOP;




        messageView = LayoutInflater.from(context).inflate(R.layout.dialog_floating_money_text, null);
        messageView.getLocationOnScreen(messageLocation);

        messageText = messageView.findViewById(R.id.window_messgaeText);
        messageLayout = messageView.findViewById(R.id.window_money_message_ts);

        // The window is added even when the preference hides it, so later actions can still change
        // its text and layout.
        if (AppPrefs.Holder.instance.getShowWindow()) {
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }


        messageWindowView = messageView;


        messageParams = new WindowManager.LayoutParams();

        //设置type.系统提示型窗口，一般都在应用程序窗口之上.
        messageParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            messageParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            messageParams.type = WindowManager.LayoutParams.TYPE_PHONE;

        }
        //设置效果为背景透明.
        messageParams.format = PixelFormat.TRANSLUCENT;
        //设置flags.不可聚焦及不可使用按钮对悬浮窗进行操控.
        messageParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        //设置窗口初始停靠位置.

        messageParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        messageParams.height = WindowManager.LayoutParams.WRAP_CONTENT; // 默认WRAP_CONTENT

        // With LEFT|TOP gravity, x and y are pixel offsets from the top-left corner of the screen.
        messageParams.x = dpToPx(context, 2);
        messageParams.y = dpToPx(context, marginDp);


        messageParams.gravity = Gravity.LEFT | Gravity.TOP;
        windowManager.addView(messageWindowView, messageParams);

        //获取浮动窗口视图所在布局
        buttonView = LayoutInflater.from(context).inflate(R.layout.dialog_floating_money, null);
        buttonView.getLocationOnScreen(buttonLocation);

        tjText = buttonView.findViewById(R.id.window_money_tj);
        stopText = buttonView.findViewById(R.id.window_money_fq);
        tjText.setOnClickListener(new TjClickListener(this));
        stopText.setOnClickListener(new StopClickListener(this, context));

        if (AppPrefs.Holder.instance.getShowWindow()) {
            buttonView.setVisibility(View.VISIBLE);
        } else {
            buttonView.setVisibility(View.GONE);
        }

        // 悬浮球 所在的窗体
        buttonWindowView = buttonView;


        buttonParams = new WindowManager.LayoutParams();

        //设置type.系统提示型窗口，一般都在应用程序窗口之上.
        buttonParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            buttonParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            buttonParams.type = WindowManager.LayoutParams.TYPE_PHONE;

        }
        //设置效果为背景透明.
        buttonParams.format = PixelFormat.TRANSLUCENT;
        //设置flags.不可聚焦及不可使用按钮对悬浮窗进行操控.
        buttonParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        //设置窗口初始停靠位置.

        buttonParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        buttonParams.height = WindowManager.LayoutParams.WRAP_CONTENT; // 默认WRAP_CONTENT

        buttonParams.x = dpToPx(context, 2);
        // Uses the y just computed for the message window, so the message params must be set
        // before this line.
        buttonParams.y = messageParams.y + dpToPx(appContext, 60);


        buttonParams.gravity = Gravity.LEFT | Gravity.TOP;
        windowManager.addView(buttonWindowView, buttonParams);


        // Defaults to 50 × 50 dp at the origin. This window is not added here; the first
        // SHOW_BTN_ZB creates and adds it.
        liveParams = new WindowManager.LayoutParams();

        //设置type.系统提示型窗口，一般都在应用程序窗口之上.
        liveParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            liveParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            liveParams.type = WindowManager.LayoutParams.TYPE_PHONE;

        }
        //设置效果为背景透明.
        liveParams.format = PixelFormat.TRANSLUCENT;
        //设置flags.不可聚焦及不可使用按钮对悬浮窗进行操控.
        liveParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        //设置窗口初始停靠位置.

        liveParams.width = dpToPx(context, 50);
        liveParams.height = dpToPx(context, 50);

        liveParams.x = 0;
        liveParams.y = 0;


        liveParams.gravity = Gravity.LEFT | Gravity.TOP;


    }

    /**
     * Removes only the live window. The message and button windows stay attached: the stop text is
     * hidden and the message is reset to the app name. isShowing is unchanged, so the next
     * showPopup only repositions. Any exception is printed, not thrown.
     */
    public void hidePopup() {
        AppLog.logDebug("hide " + isShowing + ", " + buttonWindowView);
        try {
            if (null != liveWindowView) {
                windowManager.removeView(liveWindowView);
                liveWindowView = null;
            }


            if (null != buttonWindowView) {
                stopText.setVisibility(View.INVISIBLE);
            }

            if (null != messageWindowView) {
                messageText.setText(appContext.getResources().getString(R.string.app_name));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Action must be non-null because a switch on a null String throws. onAction filters null and
     * empty actions. Changes to messageParams and buttonParams take effect only when onAction pushes
     * them afterwards.
     */
    public final void applyAction(String action, String extra) {


        switch (action) {
            // INVISIBLE, unlike GONE, keeps the stop text's space in the button bar's layout.
            case "SHOW_fq_btn":
                stopText.setVisibility(View.VISIBLE);
                break;
            case "HIDDEN_fq_btn":
                stopText.setVisibility(View.INVISIBLE);
                break;
            // Ignores a null or empty extra. A vote prompt sets a fixed 100 dp height and adds a
            // line break after each full-width semicolon; any other text sets a fixed 50 dp.
            // Either way the height stops wrapping its content after the first message.
            case "SHOW_MESSAGE":
                if (!TextUtils.isEmpty(extra)) {
                    if (extra.contains("请对") && extra.contains("进行投票")){
                        messageParams.height = dpToPx(appContext,100);
                        if(null != messageView && windowManager != null) {
                            windowManager.updateViewLayout(messageView, messageParams);
                        }

                        if (extra.contains("；")){
                            extra = extra.replaceAll("；", "；\n");
                        }
                    } else {
                        messageParams.height = dpToPx(appContext,50);
                        if (null != messageView && windowManager != null) {
                            windowManager.updateViewLayout(messageView, messageParams);
                        }
                    }

                    // Colours the text between the first opening curly quote and the first closing
                    // one. For "a“bc”d", start is 1 + 1 = 2 and end is 4, so "bc" is red. If the
                    // quotes are adjacent or reversed, end ≤ start and the text is shown plain.
                    if (extra.contains("“") && extra.contains("”")) {
                        SpannableString sp = new SpannableString(extra);
                        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#F8052A"));
                        int start = extra.indexOf("“")+1;
                        int end   = extra.indexOf("”");
                        if (end>start) {
                            sp.setSpan(redSpan, start,end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            messageText.setText(sp);
                        }else{
                            messageText.setText(extra);
                        }

                    }else if(extra.contains("关注") || extra.contains("点赞") || extra.contains("我”,") || extra.contains("≡”,")){
                        SpannableString sp = new SpannableString(extra);
                        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#F8052A"));
                        if (extra.contains("关注")) {

                            sp.setSpan(redSpan, extra.indexOf("关注"), extra.indexOf("关注") + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                        }
                        if (extra.contains("点赞")) {

                            sp.setSpan(redSpan, extra.indexOf("点赞"), extra.indexOf("点赞") + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                        }

                        if (extra.contains("我”,")) {
                            AppLog.logDebug(extra);
                            sp.setSpan(redSpan, extra.indexOf("我”,"), extra.indexOf("我”,")+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                        }
                        if (extra.contains("≡”,")) {
                            AppLog.logDebug(extra);
                            sp.setSpan(redSpan, extra.indexOf("≡”,"), extra.indexOf("≡”,")+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                        }


                        messageText.setText(sp);
                    } else {
                        // 单个空格时背景设为透明
                        if (extra.equals(" ")){
                            messageLayout.setBackground(appContext.getDrawable(R.color.transparent));
                            if (null != liveLayout)
                                liveLayout.setBackground(appContext.getDrawable(R.color.transparent));
                        }else {
                            // Only this plain-text branch changes backgrounds, so quoted or
                            // keyword messages keep the background left by the last plain message.
                            // liveLayout is null until the live view has been created.
                            messageLayout.setBackground(appContext.getDrawable(R.drawable.bg_money_text));
                            if (null != liveLayout)
                                liveLayout.setBackground(appContext.getDrawable(R.drawable.bg_money_zbzd));
                        }
                        messageText.setText(extra);
                    }
                }


                break;
            case "SHOW_MONEY_UP_OK":
                if (!TextUtils.isEmpty(extra)) {
                    // Inflates and adds the success window only when none is attached, so repeated
                    // successes reuse one window.
                    if (null == successWindowView) {
                        successView = LayoutInflater.from(appContext).inflate(R.layout.dialog_floating_money_success, null);
                        successView.getLocationOnScreen(successLocation);
                        successLayoutOne = successView.findViewById(R.id.window_money_success_loyout_one);
                        successLayoutTwo = successView.findViewById(R.id.window_money_success_loyout_two);
                        successTwoText = successView.findViewById(R.id.window_money_success_tv_two);
                        successWindowView = successView;
                        windowManager.addView(successWindowView, successParams);
                    }


                    StringBuilder sbt= new StringBuilder();
                    sbt.append("恭喜获得");
                    sbt.append("<font color='#FF0000'>");
                    sbt.append(extra);
                    sbt.append("</font>");
                    sbt.append("元宝");
                    // The extra is placed inside a red font tag between the fixed prefix and
                    // suffix, then rendered as HTML.
                    successTwoText.setText(Html.fromHtml(sbt.toString()));

                    // Shows the second layout, the one holding the amount text, and hides the
                    // first.
                    successLayoutOne.setVisibility(View.INVISIBLE);
                    successLayoutTwo.setVisibility(View.VISIBLE);

                    //延迟移除成功提示窗口
                    Handler mHandler = new Handler();
                    Runnable mRunnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (null != successWindowView) {
                                    windowManager.removeView(successWindowView);
                                    successWindowView = null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    // Each call posts its own removal 1900 ms later, using a Handler bound to the
                    // calling thread's Looper. If a second success arrives in that time, the first
                    // removal takes the shared window down, and the later one finds null and does
                    // nothing.
                    mHandler.postDelayed(mRunnable, 1_900);
                }

                break;
            case "SHOW_BTN_ZB":
                // Expects "[x,y][x2,y2]". For "[100,200][300,260]", xy is "100,200" and wh is
                // "300,260". The second pair is treated as a corner: width = 300 − 100 = 200 and
                // height = 260 − 200 = 60. Bad numbers or missing commas throw, and the catch
                // below logs the error.
                if (null != extra && extra.contains("][")) {
                    try {
                        String xy, wh;
                        xy = extra.substring(1, extra.indexOf("]["));
                        wh = extra.substring(extra.indexOf("][") + 2, extra.length() - 1);
                        int x, y, w, h;
                        x = Integer.valueOf(xy.substring(0, xy.indexOf(",")));
                        y = Integer.valueOf(xy.substring(xy.indexOf(",") + 1, xy.length()));
                        w = Integer.valueOf(wh.substring(0, wh.indexOf(",")));
                        h = Integer.valueOf(wh.substring(wh.indexOf(",") + 1, wh.length()));

                        AppLog.logDebug("SHOW_BTN_ZB: " + "x " + x + " y " + y);
                        liveParams.width = w - x;
                        liveParams.height = h - y;
                        liveParams.x = x;

                        // For example, with the flag set and a 72 px status bar, a request for y =
                        // 300 is placed at 228.
                        if (barOffsetApplied) {
                            liveParams.y = y - getStatusBarHeight();
                        } else {
                            liveParams.y = y;
                        }



                        // The first request creates and adds the window; later ones only move and
                        // resize it.
                        if (null == liveWindowView) {
                            liveWindowView = createLiveView(appContext);
                            windowManager.addView(liveWindowView, liveParams);
                        } else {
                            if (null != liveWindowView && windowManager != null) {
                                windowManager.updateViewLayout(liveWindowView, liveParams);
                            }
                        }


                        int[] ints = new int[2];

                        // Compares where the window actually landed with the requested y, to
                        // decide whether later calls must subtract the status bar. The window
                        // lands at its next layout, so the check runs after it.
                        View live = liveWindowView;
                        live.post(() -> {
                            live.getLocationOnScreen(ints);

                            // 实际位置与目标位置不符时，判断是否需要扣除状态栏高度
                            if (y != 0 && ints[1] > y) {
                                // The window landed below the requested y, so later requests
                                // subtract the status bar height. If a request for 300 landed at
                                // 372, the next one uses 228. A request with y of 0 is never
                                // checked.
                                barOffsetApplied = true;
                            } else if (y != 0 && ints[1] < y && ints[1] != getStatusBarHeight()) {
                                // The window landed above the target but not exactly at the status
                                // bar height, so no offset is needed. Landing exactly on the
                                // target leaves the flag as it is.
                                barOffsetApplied = false;
                            }
                        });


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            case "HIDDEN_BTN_ZB":
                if (null != liveWindowView) {
                    // Removes the live window only if it is attached, and clears the field so the
                    // next SHOW_BTN_ZB adds a new one.
                    windowManager.removeView(liveWindowView);
                    liveWindowView = null;
                }

                break;
            case "PING_LUN":
                AppLog.logDebug("评论时候，按钮归位");
                // Moves the button window to 5 dp by 100 dp. onAction pushes buttonParams again
                // right after this.
                buttonParams.x = dpToPx(appContext, 5);
                buttonParams.y = dpToPx(appContext, 100);

                if (isShowing && null != buttonWindowView && windowManager != null) {
                    windowManager.updateViewLayout(buttonWindowView, buttonParams);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns at once on a null or empty action, so applyAction never switches on null.
     */
    public void onAction(String action, String secondText) {
        if (TextUtils.isEmpty(action))
            return;
        try {
            applyAction(action, secondText);

            // Both windows are re-laid out after every action, including ones that changed neither
            // set of params.
            if (isShowing && null != messageWindowView && windowManager != null) {
                windowManager.updateViewLayout(messageWindowView, messageParams);
            }

            if (isShowing && null != buttonWindowView && windowManager != null) {
                windowManager.updateViewLayout(buttonWindowView, buttonParams);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the platform "status_bar_height" dimen by name and returns 0 when no such resource
     * exists.
     */
    public final int getStatusBarHeight() {
        int statusBarHeight = 0;
        int resourceId = appContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = appContext.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * Stores liveText and liveLayout so that SHOW_MESSAGE can restyle the live background. A tap
     * only writes a log line, which tells an accepted tap apart from one within 3 s of the last
     * accepted tap.
     */
    public final View createLiveView(Context context) {
        liveView = LayoutInflater.from(context).inflate(R.layout.dialog_floating_money_live, null);
        liveView.getLocationOnScreen(liveLocation);
        liveText = liveView.findViewById(R.id.window_money_live);
        liveLayout = liveView.findViewById(R.id.window_money_LL);
        liveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (allowClickNow()){
                    AppLog.logDebug("直播提交");
                } else {
                    AppLog.logDebug("直播提交 重复");
                }
            }
        });


        return liveView;
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 2 dp at
        // density 2.75 gives 5.5 + 0.5 = 6.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Accepts a tap only if more than 3000 ms have passed since the last accepted one; rejected
     * taps do not reset the clock. With taps at 10000, 12000, 13000 and 13001 ms, the first is
     * accepted, the next two are rejected, and 13001 is accepted.
     */
    public static boolean allowClickNow() {
        boolean result = false;
        long interval = System.currentTimeMillis() - lastClickTime;
        if (interval > 3_000) {
            lastClickTime = System.currentTimeMillis();
            result = true;
        }
        return result;
    }
}
