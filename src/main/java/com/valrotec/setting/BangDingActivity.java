package com.valrotec.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valrotec.Common;
import com.valrotec.VIVOActivity;
import com.quaretra.R;

/**
 * 绑定手机号：输入手机号和密码，保存到 Common（iMyPhoneNumber/iPassword）后进入主界面，
 * 主界面登录（submitGetCert）时用它们换取证书，登录失败会再回到本页。
 * 本页不接收 "finish" 广播：注销时 AccountManagerActivity 先打开本页再发 "finish" 关闭其它页面。
 */
public class BangDingActivity extends Activity {

	private EditText metNumber;
	private EditText metPassword;
	private Button mbtnBack;
	private Button mbtnSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bangding);

		metNumber = (EditText) findViewById(R.id.bangding_edit1);
		metPassword = (EditText) findViewById(R.id.bangding_edit2);
		metNumber.setText(Common.iMyPhoneNumber);

		mbtnBack = (Button) findViewById(R.id.title_btn1);
		mbtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mbtnSubmit = (Button) findViewById(R.id.btn_bangding_submit);
		mbtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitBangding();
			}
		});
	}

	private void submitBangding() {
		String number = metNumber.getText().toString().trim().replace(" ", "").replace("-", "");
		String password = metPassword.getText().toString().trim();

		if (!number.matches("\\d{11}")) {
			Toast.makeText(this, "请输入11位手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}

		Common.iMyPhoneNumber = number;
		Common.iPassword = password;
		Common.saveUserInfo(this);

		Intent intent = new Intent(this, VIVOActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
