package com.valrotec.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotec.Common;
import com.quaretra.R;

/**
 * 网络未连接时弹出：显示当前网络状态（WLAN、移动数据），可跳到系统设置打开网络
 */
public class NetWorkActivity extends Activity implements View.OnClickListener {

	private TextView mtvState;
	private CheckBox mckWifi;
	private CheckBox mckMobile;
	private Button mbtnClose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network);
		mtvState = (TextView) findViewById(R.id.text_type);
		mckWifi = (CheckBox) findViewById(R.id.switch_wifi);
		mckMobile = (CheckBox) findViewById(R.id.switch_liuliang);
		mbtnClose = (Button) findViewById(R.id.but_close);
		mckWifi.setOnClickListener(this);
		mckMobile.setOnClickListener(this);
		mbtnClose.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showState();
	}

	/**
	 * 显示网络状态：勾选表示该网络已连接
	 */
	private void showState() {
		int state = Common.isConnectingToInternet(this);
		if (state == 3) {
			mtvState.setText(R.string.network_connected);
		} else if (state == 2) {
			mtvState.setText(R.string.network_connecting);
		} else {
			mtvState.setText(R.string.network_no_connect);
		}
		mckWifi.setChecked(isConnected(ConnectivityManager.TYPE_WIFI));
		mckMobile.setChecked(isConnected(ConnectivityManager.TYPE_MOBILE));
	}

	private boolean isConnected(int type) {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getNetworkInfo(type);
		return info != null && info.isConnected();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switch_wifi:
			openSettings(Settings.ACTION_WIFI_SETTINGS);
			break;
		case R.id.switch_liuliang:
			openSettings(Settings.ACTION_WIRELESS_SETTINGS);
			break;
		case R.id.but_close:
			finish();
			break;
		default:
			break;
		}
	}

	private void openSettings(String action) {
		// 勾选状态只反映网络状态，回到本页时刷新
		showState();
		try {
			startActivity(new Intent(action));
		} catch (Exception e) {
			try {
				startActivity(new Intent(Settings.ACTION_SETTINGS));
			} catch (Exception ex) {
				Toast.makeText(this, R.string.network_problem, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
