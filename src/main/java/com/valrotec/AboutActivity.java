/*
 * Shows the app's version code and offers an online update check and a feedback screen. The update
 * check posts an XML body with the version code and agent id through RequestTask, and the answer
 * arrives in postExecute. That method branches on the requestType field, which is set before each
 * request: 1 for the version check and 2 for the APK download. A "0" code stores the download URL
 * and asks the user to update. On consent a progress dialog is built, DownLoadAPK is started, and
 * the file path it returns is passed to the system package installer.
 */
package com.valrotec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotec.http.DownLoadAPK;
import com.valrotec.http.RequestTask;
import com.valrotec.http.RequestTaskInterface;
import com.valrotec.http.UpdateProcessInterface;
import com.valrotec.setting.AnalysisXML;
import com.quaretra.R;

import java.io.File;

public class AboutActivity extends Activity implements View.OnClickListener,
		RequestTaskInterface, UpdateProcessInterface {

	private TextView mTvCode;
	private RelativeLayout mBtnUpdate;
	private RelativeLayout mBtnFankui;
	private View title_btn_back;

	private ProgressBar mProgressBar;
	/**
	 * Holds whichever dialog is current: first the spinner from checkUpdateAPK, then the progress
	 * dialog from showUpdateDialog. postExecute dismisses it in both phases.
	 */
	private AlertDialog mProgressDialog;
	/**
	 * Download URL taken from a version-check response with code "0". It stays empty until then,
	 * and downloadAPK starts nothing while it is empty.
	 */
	private String mAPKUrlPath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_layout);

		initView();
	}

	private void initView() {
		mTvCode = (TextView) findViewById(R.id.tv_code);
		if (!TextUtils
				.isEmpty(Common.iVersionCode + "")) {
			mTvCode.setText(Common.iVersionCode + "");
		}
		mBtnUpdate = (RelativeLayout) findViewById(R.id.btn_online_update);
		mBtnFankui = (RelativeLayout) findViewById(R.id.btn_fankui);
		title_btn_back = (View) findViewById(R.id.btn_back);
		title_btn_back.setVisibility(View.VISIBLE);
		title_btn_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBtnUpdate.setOnClickListener(this);
		mBtnFankui.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent urlIntent;
		// Only btn_office_url is guarded: the browser opens only when Common.iOfficeWebUrl is
		// non-null and non-empty.
		switch (v.getId()) {
		case R.id.btn_online_update:
			checkUpdateAPK();
			break;
		case R.id.btn_fankui:
			Intent intent = new Intent();
			intent.setClass(this, FeedbackActivity.class);
			this.startActivity(intent);
			break;
		case R.id.btn_office_url:
			if (Common.iOfficeWebUrl != null
					&& Common.iOfficeWebUrl.length() > 0) {
				urlIntent = new Intent("android.intent.action.VIEW",
						Uri.parse(Common.iOfficeWebUrl));
				this.startActivity(urlIntent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Which request is outstanding: 0 before any, 1 for the version check, 2 for the download.
	 * postExecute tests this field, not its own parameter.
	 */
	private int requestType = 0;

	protected void checkUpdateAPK() {
		requestType = 1;
		// Created indeterminate and non-cancelable, then made cancelable so back can dismiss it
		// while the request runs.
		mProgressDialog = ProgressDialog.show(this,
				getString(R.string.app_progress_title),
				getString(R.string.app_progress_tip), true, false);
		mProgressDialog.setCancelable(true);
		// Send Post Request
		String url = Common.updatePath();
		// For version 12 and agent id 7 the body becomes
		// <request><version>12</version><platform>Android</platform><mcid>7</mcid></request> after
		// the XML declaration.
		String requestParam = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><request><version>"
				+ Common.iVersionCode
				+ "</version><platform>Android</platform><mcid>"
				+ Common.iAgentId
				+ "</mcid></request>";
		RequestTask task = new RequestTask(this, url, requestParam, "POST",
				this, 1);
		task.execute();
	}

	@Override
	public void processUpate(int value) {
		// mProgressBar is only assigned in showUpdateDialog, so progress must not arrive before
		// that dialog is built.
		mProgressBar.setProgress(value);
	}

	/*
	 * show update tip
	 */
	private void showUpdateVersionDialog() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.soft_update_tip)
				.setMessage(R.string.soft_update_msg)
				.setPositiveButton(R.string.update_yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// showUpdateDialog runs before downloadAPK so the progress bar and
								// dialog exist before the download reports progress.
								dialog.dismiss();
								// do the update
								showUpdateDialog();
								// download the file
								downloadAPK();
							}
						})
				.setNegativeButton(R.string.update_no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/*
	 * show updates progress
	 */
	private void showUpdateDialog() {
		// build progress
		View v = LayoutInflater.from(this).inflate(R.layout.update_probar,
				null);
		mProgressBar = (ProgressBar) v.findViewById(R.id.progressBar1);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.updateing).setView(v);
		mProgressDialog = builder.create();
		mProgressDialog.show();
	}

	private void downloadAPK() {
		// Marks the download phase first so that the next postExecute takes the install branch.
		requestType = 2;
		if (mAPKUrlPath.length() > 0) {
			DownLoadAPK downloader = new DownLoadAPK(this, mAPKUrlPath, this,
					this, 2);
			downloader.execute();
		}
	}

	@Override
	public void postExecute(String respond, int requestType) {
		// hide dialog
		if (this.requestType == 1) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			// offline
			if (respond == null || respond.length() == 0) {
				Toast.makeText(this, R.string.app_update_tip1, 3000).show();
				return;
			}
			// parse the xml response

			AnalysisXML ax = new AnalysisXML();
			String code = ax.paramXml(respond, "code");
			// Code "-1" shows the tip. Code "0" saves the URL and asks the user. Any other code
			// does nothing.
			if (code != null && code.equals("-1")) {
				Toast.makeText(this, R.string.app_update_tip1, 3000).show();
				return;
			} else if (code != null && code.equals("0")) {
				mAPKUrlPath = ax.paramXml(respond, "url");
				showUpdateVersionDialog();
			}
		}
		if (this.requestType == 2) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			// In this branch respond is the local path of the downloaded file, and null means
			// there is nothing to install.
			if (respond == null) {
				return;
			}

			// install the downloaded update
			String path = Environment.getExternalStorageDirectory()
					+ "/" + Common.iAPKName;
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The file URI is given the APK MIME type so the system package installer handles it.
			intent.setDataAndType(Uri.fromFile(new File(respond)),
					"application/vnd.android.package-archive");
			startActivity(intent);
		}
	}
}
