/*
 * Account settings menu with change-password, find-password and sign-out rows, built from parallel
 * drawable and string arrays. Changing the password and signing out both require a bound phone
 * number in Common.iMyPhoneNumber; otherwise a toast asks the user to bind. Signing out clears the
 * user fields in Common, saves them, opens the binding screen, broadcasts "finish" and closes. The
 * zone dialog collects a four-digit value into updateCert. postExecute parses a "flag|message"
 * answer and copies updateCert into Common.iCertification only when the flag is "1".
 */
package com.valrotec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotec.http.RequestTaskInterface;
import com.valrotec.setting.BangDingActivity;
import com.valrotec.setting.ChangePasswordActivity;
import com.valrotec.setting.FindPasswordActivity;
import com.quaretra.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountManagerActivity extends Activity implements
		RequestTaskInterface {

	TextView mTitleView;
	EditText numberText;
	EditText passwordText;
	EditText passwordText2;
	EditText oldPasswordText;

	private Button title_btn_back;
	private Button title_btn_ok;

	private TextView tView;
	private CornerListView cornerListView1 = null;
	/**
	 * Row i uses image i and title i. getMenuAdapter loops over the name array's length, so the
	 * image array must be at least as long.
	 */
	int menu_image_array1[] = { R.drawable.more_updatepwd,
			R.drawable.more_findpwd, R.drawable.more_change_accout1
	};
	int menu_name_array1[] = { R.string.more_title_4, R.string.more_title_5,
			R.string.more_title_7
	};

	ProgressDialog progressDialog = null;

	/**
	 * Last value accepted from the zone dialog. It reaches Common.iCertification only through a
	 * successful postExecute.
	 */
	private String updateCert = "";
	private String TAG = "AccountManagerActivity";
	private int request_type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountmanager);

		tView = (TextView) findViewById(R.id.tv_zone_view);

		mTitleView = (TextView) findViewById(R.id.app_title_center);
		mTitleView.setText(R.string.more_title_15);

		title_btn_back = (Button) findViewById(R.id.title_btn1);

		title_btn_back.setVisibility(View.VISIBLE);
		title_btn_back.setText(R.string.app_back_tip);
		title_btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AccountManagerActivity.this.finish();
			}
		});

		title_btn_ok = (Button) findViewById(R.id.title_btn4);
		title_btn_ok.setVisibility(View.VISIBLE);
		title_btn_ok.setText(R.string.app_close_tip);
		title_btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AccountManagerActivity.this.finish();
			}
		});

		createListView1();
	}

	/**
	 * Builds one map per row, with key "title" bound to R.id.title and key "img" bound to R.id.img
	 * in more_list_item.
	 */
	private SimpleAdapter getMenuAdapter(int[] menuNameArray,
			int[] menuImageArray) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < menuNameArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("title", getApplicationContext().getString(menuNameArray[i]));
			map.put("img", menuImageArray[i]);
			data.add(map);
		}
		SimpleAdapter simperAdapter = new SimpleAdapter(this, data,
				R.layout.more_list_item, new String[] { "title", "img" },
				new int[] { R.id.title, R.id.img });
		return simperAdapter;
	}

	private void createListView1() {
		cornerListView1 = (CornerListView) findViewById(R.id.account_list1);
		cornerListView1.setAdapter(getMenuAdapter(menu_name_array1,
				menu_image_array1));
		cornerListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Positions follow the array order: 0 is change password, 1 is find password and 2
				// is sign out. Only find password works without a bound number.
				if (position == 0) {
					// 修改密码
					if (Common.iMyPhoneNumber.length() == 0) {
						Toast.makeText(AccountManagerActivity.this,
								R.string.app_tip_bangding, 3000).show();
					} else {
						Intent intent = new Intent(AccountManagerActivity.this,
								ChangePasswordActivity.class);
						startActivity(intent);
					}
				}
				// 找回密码
				if (position == 1) {
					Intent intent = new Intent(AccountManagerActivity.this,
							FindPasswordActivity.class);
					startActivity(intent);
				}
				// 注销当前用户
				if (position == 2) {
					if (Common.iMyPhoneNumber.length() == 0) {
						Toast.makeText(AccountManagerActivity.this,
								R.string.app_tip_bangding, 3000).show();
					} else {
						// Every field is blanked except iVerification, which is reset to "0".
						Common.iMyPhoneNumber = "";
						Common.iAccount = "";
						Common.iPassword = "";
						Common.iBalance = "";
						Common.iVerification = "0";
						Common.iHeadPath = "";
						Common.iNickName = "";
						// The cleared state is saved before leaving, so the next launch also sees
						// no user.
						Common.saveUserInfo(AccountManagerActivity.this);
						Intent intent = new Intent();
						intent.setClass(AccountManagerActivity.this,
								BangDingActivity.class);
						// CLEAR_TOP removes activities above an existing BangDingActivity instance
						// in the task instead of stacking a new one over them.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);

						// Broadcasts the plain action "finish" so that receivers registered for it
						// can close their screens before this one finishes.
						Intent closeall = new Intent("finish");
						sendBroadcast(closeall);
						finish();
					}
				}

				if (position == 3) {

					// Also requires a bound number before the zone dialog is shown.
					if (Common.iMyPhoneNumber.length() == 0) {
						Toast.makeText(AccountManagerActivity.this,
								R.string.app_tip_bangding, 3000).show();
					} else {
						zone().show();
					}
				}
			}
		});
	}

	/**
	 * Builds a new dialog on every call. An invalid entry builds and shows another one, so the
	 * prompt repeats until a valid value is entered or the user cancels.
	 */
	private AlertDialog zone() {
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(
				R.layout.alert_dialog_zone, null);

		final EditText etZone = (EditText) textEntryView
				.findViewById(R.id.et_zone_edit);
		etZone.setText("");

		return new AlertDialog.Builder(AccountManagerActivity.this)
				.setTitle("\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u8bc1\u951f\u65a4\u62f7\u725b\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u997a\u2605\u62f7\u951f\u65a4\u62f7\u951f\ufffd")
				.setView(textEntryView)
				.setPositiveButton(R.string.app_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								updateCert = etZone.getText().toString();
								// Accepts only exactly four characters that pass Common.isNumeric.
								// For example, "0571" passes, while "571" and "05a1" reopen the
								// dialog.
								if (Common.isNumeric(updateCert)
										&& updateCert.length() == 4) {
									// Only saves the current user info; updateCert itself is not
									// written into Common here.
									Common.saveUserInfo(AccountManagerActivity.this);
								} else {
									Toast.makeText(AccountManagerActivity.this,
											"\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u786e\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u4f4d\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u8bc1\u951f\u65a4\u62f7", Toast.LENGTH_LONG).show();
									zone().show();
								}
							}
						})
				.setNegativeButton(R.string.app_cancel,
						new DialogInterface.OnClickListener() {
							// Does nothing; the AlertDialog button dismisses the dialog on its
							// own.
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
	}

	/**
	 * 注销
	 */

	private void logout_ok() {

		// Clears only the in-memory phone number and password. Unlike the list's sign-out, it
		// neither saves nor navigates.
		Common.iMyPhoneNumber = "";
		Common.iPassword = "";

	}

	/**
	 * 请求服务器 respond call back
	 */
	public void postExecute(String respond, int requestType) {
		Log.i(TAG, "updateCert:" + respond);
		if (respond.length() != 0) {
			// Splits on "|". For example, "1|Saved" gives flag "1" and message "Saved": the
			// message is shown and updateCert is stored. Any other flag only shows the message.
			String[] result = Common.split(respond, "|");
			if (result[0].equals("1")) {
				
				Toast.makeText(this, result[1], 3000).show();
				Common.iCertification = updateCert;
			} else {
				Toast.makeText(this, result[1], 3000).show();
			}

		} else {
			// An empty answer shows a failure toast.
			Toast.makeText(AccountManagerActivity.this, "\u951f\u65a4\u62f7\u5931\u951f\u6770\uff4f\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7", 3000)
					.show();
		}
	}
}
