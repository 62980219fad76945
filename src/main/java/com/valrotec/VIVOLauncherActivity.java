/*
 * Launcher screen: on creation it loads saved user settings and starts a background thread that
 * picks a server address. Each time its window gains focus it shows a stored advert image or the
 * bundled splash image and ensures a home-screen shortcut. After a short wait it opens the binding
 * screen when no phone number is saved, or the main activity otherwise, then finishes. The address
 * thread and the wait thread are not joined, so the next screen can start before the address
 * choice is saved.
 */
package com.valrotec;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.valrotec.db.AdvertBaseHelper;
import com.valrotec.http.test.LinkSeletcrProxy;
import com.valrotec.http.test.LinkSeletor;
import com.valrotec.setting.BangDingActivity;
import com.valrotec.utils.LogUtil;
import com.quaretra.R;

import java.util.ArrayList;

public class VIVOLauncherActivity extends Activity {
	private Handler mHandler;
	private Thread mThread;
	/**
	 * Number of 30 ms sleeps in ServiceWaitThread: 5 × 30 gives about 150 ms before onServiceReady
	 * is posted.
	 */
	private int mCount = 5;
	private ArrayList<Bitmap> mAdertBitmaps = new ArrayList<Bitmap>();
	private ImageView mLauncherImageView;
	private String TAG = "LauncherActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher);
		// Runs before getBestUrl starts, so the thread sees whatever this loads into Common.
		Common.getUserInfo(this);

		getBestUrl.start();

	}

	private Thread getBestUrl = new Thread(new Runnable() {
		@Override
		public void run() {
			linkSeletcrAndSubLog();
		}
	});

	/**
	 * Splits the transit string on "|", e.g. "a|b" gives TransitUrl {"a","b"}; an empty string
	 * leaves TransitUrl as it was. A proxy address, when returned, is stored in g_ProxyIp;
	 * otherwise LinkSeletor picks iUseUrl. Either way the settings are saved through the
	 * application context.
	 */
	private void linkSeletcrAndSubLog() {
		if (Common.iTransitAddress.length() > 0) {
			Common.iTransitAddress = Common.replaceBlank(Common.iTransitAddress);
			Common.TransitUrl = Common.iTransitAddress.split("\\|");
			for (int i = 0; i < Common.TransitUrl.length; i++) {
				Log.e("test", "Transit :" + Common.TransitUrl[i]);
			}

		}
		LinkSeletcrProxy linkSeletcrProxy = new LinkSeletcrProxy();
		String best_VPN_Url = linkSeletcrProxy.chooceUrl();
		LogUtil.e("best_VPN_Url:" + best_VPN_Url);
		if (best_VPN_Url == null) {
			LinkSeletor linkSeletor = new LinkSeletor();
			Common.iUseUrl = linkSeletor.chooceUrl();
			Common.saveUserInfo(VIVOApplication.getInstance());
			LogUtil.e("##GET BEST URL:" + Common.iUseUrl);
		}
		else {
			Common.g_ProxyIp = best_VPN_Url;
			Common.saveUserInfo(VIVOApplication.getInstance());
		}
	}

	private void initAdetViews() {
		mLauncherImageView = (ImageView) findViewById(R.id.launcherID);
		// Each bitmap is set in turn, so only the last stays visible: with three adverts the third
		// is shown.
		if (mAdertBitmaps.size() != 0) {
			for (int i = 0; i < mAdertBitmaps.size(); i++) {
				Bitmap bitmap = mAdertBitmaps.get(i);
				mLauncherImageView.setImageBitmap(bitmap);
				Log.i(TAG, "bitmap set suc!!" + bitmap);
			}
		}
		else {
			mLauncherImageView.setImageDrawable(getResources().getDrawable(R.drawable.splashscreen));
			Log.i(TAG, "set location image---------");
		}
	}

	/**
	 * Sleeps until mCount reaches 0, then posts onServiceReady to the main-thread handler. An
	 * interrupt ends the thread with a RuntimeException, and no navigation happens.
	 */
	private class ServiceWaitThread extends Thread {
		public void run() {
			while (mCount > 0) {
				try {
					sleep(30);
					mCount--;
				}
				catch (InterruptedException ex) {
					throw new RuntimeException("waiting thread sleep() has been interrupted");
				}
			}
			mHandler.post(new Runnable() {
				public void run() {
					onServiceReady();
				}
			});
			mThread = null;
		}
	}

	private void getAdert() {
		// Decodes each non-null bitmap blob among type 3 advert rows and appends it to
		// mAdertBitmaps; rows with a null blob are skipped.
		AdvertBaseHelper _AdvertBaseHelper = new AdvertBaseHelper(this, "advert_db", null, 8);
		Cursor _Cursor = _AdvertBaseHelper.queryByType(3);
		if (_Cursor.getCount() > 0) {
			_Cursor.moveToFirst();

			do {
				byte[] _bitmapByte = _Cursor.getBlob(_Cursor.getColumnIndex("bitmap"));
				if (_bitmapByte != null) {
					Bitmap bitmap = BitmapFactory.decodeByteArray(_bitmapByte, 0, _bitmapByte.length);
					mAdertBitmaps.add(bitmap);
				}

			} while (_Cursor.moveToNext());
		}
		_Cursor.close();
		_AdvertBaseHelper.close();
		Log.i(TAG, "count size = " + _Cursor.getCount());
	}

	/**
	 * Waits another 300 ms, then routes on the saved phone number: empty goes to BangDingActivity,
	 * otherwise VIVOActivity. finish runs in both cases.
	 */
	protected void onServiceReady() {
		mHandler.postDelayed(new Runnable() {
			public void run() {

				if (Common.iMyPhoneNumber.length() == 0) {
					Intent _Intent = new Intent();
					_Intent.setClass(VIVOLauncherActivity.this, BangDingActivity.class);
					startActivity(_Intent);
				}
				else {
					Intent i = new Intent();
					i.setClass(VIVOLauncherActivity.this, VIVOActivity.class);
					VIVOLauncherActivity.this.startActivity(i);
				}
				finish();

			}
		}, 300);
	}

	/**
	 * Looks in the launcher favorites provider for a row titled with the trimmed app name; a null
	 * cursor or no match gives false.
	 */
	private boolean hasShortcut() {
		boolean isInstallShortcut = false;
		final ContentResolver cr = getContentResolver();

		final Uri CONTENT_URI = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");

		final String[] CONTENT_PROJECTION = new String[] { "title", "iconResource" };
		String APP_SHORTCUT_NAME = getString(R.string.app_name).trim();
		final String CONTENT_RESOLVER_WHERE = "title=?";
		Cursor c = cr.query(CONTENT_URI, CONTENT_PROJECTION, CONTENT_RESOLVER_WHERE, new String[] { APP_SHORTCUT_NAME }, null);

		if (c != null) {
			int count = c.getCount();
			if (count > 0) {
				isInstallShortcut = true;
			}
		}
		return isInstallShortcut;
	}

	private void addShortcut() {
		if (!hasShortcut()) {
			Intent localIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

			localIntent.putExtra("android.intent.extra.shortcut.NAME", getString(R.string.app_name));

			localIntent.putExtra("duplicate", false);

			localIntent.addCategory("android.intent.category.LAUNCHER");

			// Target is the package name plus this activity's local class name, so the shortcut
			// opens this launcher activity.
			ComponentName localComponentName = new ComponentName(getPackageName(), getPackageName() + "." + VIVOLauncherActivity.this.getLocalClassName());
			Intent launchIntent = new Intent("android.intent.action.MAIN");
			launchIntent.setComponent(localComponentName);
			localIntent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
			localIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
					Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher));

			sendBroadcast(localIntent);

		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus gain, not only the first. mHandler is created here, before
		// ServiceWaitThread starts and posts to it.
		if (hasFocus) {
			getAdert();
			initAdetViews();
			mHandler = new Handler();
			mThread = new ServiceWaitThread();
			mThread.start();

			addShortcut();
		}
	}

}
