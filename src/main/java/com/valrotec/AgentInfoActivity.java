/*
 * Agent account page that shows HttpClient.AGENT_NAME, opens the commission screen and logs the
 * agent out. Logging out blanks the agent user name and password in Common, saves them through
 * saveAgent_info and closes the page.
 */
package com.valrotec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrotec.http.HttpClient;
import com.quaretra.R;

public class AgentInfoActivity extends Activity {

	private TextView mTvName;
	private RelativeLayout mBtnCharge;
	private RelativeLayout mBtnLogOut;
	private ImageButton mBtnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agent_manage_info_layout);
		initView();
		initListener();
	}

	private void initView() {
		mTvName = (TextView) findViewById(R.id.tv_username);
		mBtnCharge = (RelativeLayout) findViewById(R.id.btn_commission);
		mBtnLogOut = (RelativeLayout) findViewById(R.id.btn_logout);
		mBtnBack = (ImageButton) findViewById(R.id.btn_back);

		// The layout's default text stays when the name is null or empty.
		if (!TextUtils.isEmpty(HttpClient.AGENT_NAME)) {
			mTvName.setText(HttpClient.AGENT_NAME);
		}
	}

	private void initListener() {
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mBtnLogOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Credentials are cleared and then saved, so the stored copy is emptied as well as
				// the in-memory one.
				Common.iAgent_User_Name = "";
				Common.iAgent_Password = "";
				Common.saveAgent_info(getApplicationContext());
				finish();
			}
		});
		// The commission row opens ChargeActivity on top of this page.
		mBtnCharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AgentInfoActivity.this,
						ChargeActivity.class);
				startActivity(intent);
			}
		});
	}
}
