/*
 * Shows a splash image and, when tx_tool reports an SDK code of N or above, asks for phone-state
 * permission and then storage permission before opening MainActivity. Below that code it only sets
 * the checkphonecode background and never navigates. The flags readpermission and sdpermission go
 * from 0 to 2 as each grant is confirmed, either directly or through onRequestPermissionsResult.
 * MainActivity can be reached two ways: prepareStorageAndGoMain posts goToMain after 1500 ms, and
 * the background poll posts gotoActivity 500 ms after both flags read 2. The isFinishing check in
 * goToMain lets only the first arrival start MainActivity.
 */
package com.pridevo.mi.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pridevo.mi.R;
import com.pridevo.mi.constant.ConstantData;
import com.pridevo.mi.http.HttpClient;
import com.pridevo.mi.util.LogUtil;
import com.pridevo.mi.util.NetWorkUtils;
import com.pridevo.mi.util.SharedPreferencesDataUtil;
import com.pridevo.mi.util.tx_tool;

import java.io.File;

public class SplashActivity extends Activity {
	/**
	 * Set to 2 once READ_PHONE_STATE is known to be granted, and read by the polling thread in
	 * waitForPermissions.
	 */
	private int readpermission = 0;
	/**
	 * Set to 2 once WRITE_EXTERNAL_STORAGE is known to be granted; the poll needs both this and
	 * readpermission at 2.
	 */
	private int sdpermission = 0;
	public LinearLayout splash;
	private String TAG = "SplashActivity";
	private static final int AD_TIME_OUT = 3000;
	/**
	 * getExtraInfo replaces this value with the "splash_rit" intent extra when that extra is
	 * non-empty.
	 */
	private String mCodeId = "YOUR_SPLASH_CODE_ID";
	private boolean mIsExpress = false;
	private FrameLayout mSplashContainer;
	private boolean mForceGoMain;//是否强制调到主页面
	/**
	 * 首次onCreate 检查运行权限检查，
	 * 权限如果给了。所有权限都允许后才进行其它功能
	 *
	 *
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		 splash = findViewById(R.id.splash);

		// When this code is below N, only the background is set, so no permission is asked and
		// nothing opens MainActivity.
		int sdkcode = new tx_tool().getSDKCode();
		Log.e(TAG, "onCreate sdkcode="+sdkcode);
		if (sdkcode < Build.VERSION_CODES.N) {
			splash.setBackground(getResources().getDrawable(R.drawable.checkphonecode));
		} else {
			Log.e(TAG, "onCreate: BuildConfig.APP_TYPE=0");
			splash.setBackground(getResources().getDrawable(R.drawable.startpicture));
			// The poll starts right after the first request is issued, whatever its outcome, and
			// keeps waiting while the dialogs are open.
			judgePermission();
			waitForPermissions();
		}

	}

	/**
	 * When phone state is already granted, this goes straight to the storage check. Otherwise it
	 * requests with code 200 and continues in onRequestPermissionsResult. readpermission is set
	 * after judgeStoragePermission returns, which is harmless because the poll needs both flags.
	 */
	protected void judgePermission() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				String[] permission = {Manifest.permission.READ_PHONE_STATE};
				if (ContextCompat.checkSelfPermission(this, permission[0]) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this, permission, 200);
				} else {
					judgeStoragePermission();
					readpermission = 2;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Polls every 2000 ms off the UI thread and calls mainthread once, when both flags are 2. Any
	 * exception, including an interrupted sleep, or the activity finishing ends the loop without
	 * navigating.
	 */
	private void waitForPermissions() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Setting this to 2 ends the loop after the current sleep, so mainthread is called
				// at most once per poll.
				byte loopState = 0;
				while (loopState < 1 && !isFinishing()) {
					//等待所有权限都给了后跳转，出现异常时结束
					try {
						if (sdpermission == 2 && readpermission == 2) {
							loopState = 2;
							Log.e("recursion", "run: 所有权限都给了");
							mainthread();
						}
						Thread.sleep(2000);
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				}
			}
		}).start();
	}

	/**
	 * Switches to the UI thread because the Handler created there binds to the calling thread's
	 * looper; gotoActivity then runs 500 ms later.
	 */
	private void mainthread() {
		SplashActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//创建handler
				Handler handler = new Handler();
				handler.postDelayed(() -> gotoActivity(), 500);
			}
		});
	}

	/**
	 * Every branch opens MainActivity unless the storage path already has; a stored token is
	 * handed to HttpClient only when the network is up.
	 */
	private void gotoActivity() {
		try {
			if (!NetWorkUtils.isNetworkConnected(SplashActivity.this)) {
				Toast.makeText(SplashActivity.this, "网络连接异常，请检查网络", Toast.LENGTH_SHORT).show();
				goToMain();
			} else {
				String userToken = SharedPreferencesDataUtil.getInstance().getToken();
				if (TextUtils.isEmpty(userToken)) {
					goToMain();
				} else {
					// HttpClient gets the token before MainActivity starts; an empty or null token
					// skips this step.
					HttpClient.setToken(userToken);
					goToMain();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Called from both the storage path and the poll path. finish() makes isFinishing true, so the
	 * second caller returns without opening MainActivity again.
	 */
	private void goToMain() {
		if (isFinishing()) return;//另一路已经打开了主页面
		startActivity(new Intent(SplashActivity.this, MainActivity.class));
		finish();
	}

	private void dialog(String node) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(SplashActivity.this);
		// The dialog is not cancelable, so only its button dismisses it. The button opens
		// MainActivity without the isFinishing check used by goToMain.
		dialog.setTitle("提示").setMessage(node).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {


				startActivity(new Intent(getApplicationContext(), MainActivity.class));
				finish();
				return;

			}
		}).show();
	}

	/**
	 * new Handler() binds to the calling thread's looper, so this must run on the UI thread. The
	 * finally block opens MainActivity after 1500 ms even if clearing the folder throws, unless the
	 * polling path already has.
	 */
	private void prepareStorageAndGoMain() {
		Log.e(TAG, "sd");
		// Creates ConstantData.PATH with any missing parents; the result of mkdirs is not checked,
		// and clearing the folder goes ahead either way.
		File appfile = new File(ConstantData.PATH);
//判断文件夹对象是否存在，不存在则创建
		if (!appfile.exists()) {
			appfile.mkdirs();
		}
		try {
			//清空文件夹
			LogUtil.delFile();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			//创建handler
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					goToMain();
				}
			}, 1500);
		}
	}

	protected void judgeStoragePermission() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
				// Requests with code 100 when storage is not granted; onRequestPermissionsResult
				// then matches that code.
				if (ContextCompat.checkSelfPermission(this, permission[0]) != PackageManager.PERMISSION_GRANTED) {
					//如果没有写sd卡权限
					ActivityCompat.requestPermissions(this, permission, 100);
				} else {
					// The flag is set before the delayed goToMain is posted, so the poll can also
					// see both flags at 2 and race to navigate.
					sdpermission = 2;
					prepareStorageAndGoMain();
					return;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		try {
			Log.e(TAG, "onRequsetPermissionsResult: " + requestCode);
			// Code 100 is storage and code 200 is phone state, matching the two requests. An empty
			// grantResults, which happens when a request is interrupted, is treated as a denial.
			switch (requestCode) {
				case 100:
					if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						//调用方法初始化log文件部分
						sdpermission = 2;
						prepareStorageAndGoMain();
					} else {
						dialog("拒绝访问文件，分享功能会失效。");
					}
					break;
				case 200:
					if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						readpermission = 2;
						// Storage is only asked after phone state is granted, which keeps the
						// requests in that order.
						judgeStoragePermission();
					} else {
						//关闭程序
						finish();
					}
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


	}



	private void goToMainActivity() {
		startActivity(new Intent(SplashActivity.this, MainActivity.class));
		mSplashContainer.removeAllViews();
		//结束当前Activity
		finish();
	}

	private void getExtraInfo() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		// mCodeId keeps its previous value when the extra is missing or empty; is_express defaults
		// to false.
		String codeId = intent.getStringExtra("splash_rit");
		if (!TextUtils.isEmpty(codeId)) {
			mCodeId = codeId;
		}
		mIsExpress = intent.getBooleanExtra("is_express", false);
	}

	private void showToast(String msg) {
	}
}
