package com.valrotec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronor.activity.BrowserActivity;
import com.valrotec.db.DatabaseHelper;
import com.valrotec.http.ActRequestTask;
import com.valrotec.http.RequestTaskInterface;
import com.valrotec.setting.BangDingActivity;
import com.valrotec.setting.CallSettingActivity;
import com.valrotec.setting.ChargeIntroActivity;
import com.valrotec.setting.HelpIntroActivity;
import com.valrotec.setting.NewFavourableActivity;
import com.valrotec.utils.DownLoadImageTask;
import com.valrotec.utils.ImageLoader;
import com.valrotec.utils.MD5;
import com.valrotec.utils.ToastUtil;
import com.kwapp.net.fastdevelop.utils.FDBitmapUtil;
import com.quaretra.R;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/***
 * 我的
 */
@SuppressLint("NewApi")
public class MySelfActivity extends Activity implements RequestTaskInterface{
	/** 充值*/
	private Button mBtnChongZhi;
	/***带充值金额*/
	private LinearLayout mBtnDai;
	/** 充值代理商*/
	private LinearLayout mBtnAgentCZ;
	/** 通话设置*/
	private LinearLayout mBtnCallSetting;
	/** 分享*/
	private LinearLayout mBtnShare;
	/** 新优惠*/
	private LinearLayout mBtnYouHui;
	/** 呼叫资费*/
	private LinearLayout mBtnZiFei;
	/** 官方网站*/
	private LinearLayout mBtnOfficeUrl;
	/** 关于我们*/
	private LinearLayout mBtnAbout;
	/** 帮助中心*/
	private LinearLayout mBtnHelp;
	/** 退出*/
	private Button mBtnLogout;
	/**余额**/
	private TextView mTvBalance;
	/**到期日**/
	private TextView mTvValideDate;
	/**号码**/
	private TextView mTvNumber;
	/** 用户头像底图*/
	private LinearLayout mIvHeadBg;
	/** 用户头像*/
	private CircleImageView mBtnUserInfo;
	/**用户名**/
	private TextView mTvName;
	
	private String mShareContent="";
	private String mImageUpLoadPath = "bocall";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myself_layout);
		
		initView();
		initListener();
		getShareMsg();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (Common.iMyPhoneNumber.length() > 0) {
			submitQuery();
			mTvNumber.setText(Common.iMyPhoneNumber);
		}
		if(!TextUtils.isEmpty(Common.iHeadPath)){
			File file = new File(Common.iHeadPath);
			if(file.exists()){
				Bitmap bitmap = ImageLoader.loadBitmap(Common.iHeadPath, 110,110);
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				mBtnUserInfo.setImageDrawable(drawable);
				mIvHeadBg.setBackgroundDrawable(FDBitmapUtil.bitmap2drawable(FastBlur.doBlur(bitmap, 30, false)));
			}
		}else if(Common.mMode != null && !TextUtils.isEmpty(Common.mMode.getHeadimage())){
			downHeadImage(mBtnUserInfo,mIvHeadBg,Common.mMode.getHeadimage());
		}
		if(!TextUtils.isEmpty(Common.iNickName)){
			mTvName.setText(Common.iNickName);
		}else{
			mTvName.setText(getResources().getString(R.string.app_name)+getString(R.string.user));
		}
	}
	/**
	 * 向server查询余额
	 */
	private void submitQuery() {
		if (!isFinishing()) {
			String requestUrl = Common.queryBalancePath();
			Map<String, String> requestParams = new HashMap<String, String>();
			
				requestParams.put("mobile", Common.iMyPhoneNumber);
				requestParams.put("account", Common.iAccount);		
				requestParams.put("softid", Common.iAgentId);
				requestParams.put("platform", "android");
				requestParams.put("multiAgent", Common.iMultiAgent);
				requestParams.put("cert", Common.iCertification);

			try {
				requestParams.put("md5", MD5.getMD5(Common.iMyPhoneNumber+Common.iAgentId+"ysw"));
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			
			ActRequestTask _RequestTask = new ActRequestTask(this, 
					requestUrl, requestParams, "POST", this, 0,"balance");
			
			_RequestTask.execute(new String[] { requestUrl });
		}
	}
	
	/**
	 * 获取分享的信息
	 */
	private void getShareMsg(){
		DatabaseHelper _DatabaseHelper = new DatabaseHelper(this,
				"msg_db", null, 1);
		Cursor _Cursor = _DatabaseHelper.getCursor(10);
		
		if(_Cursor != null && _Cursor.getCount() > 0) {
			_Cursor.moveToFirst();
			
			int int_index = _Cursor.getColumnIndex("string");
			mShareContent = _Cursor.getString(int_index);
			_Cursor.close();
			_DatabaseHelper.close();
		} else {
			if (_Cursor != null) {
				_Cursor.close();
			}
			_DatabaseHelper.close();
		}
	}

	/**
	 * 绑定布局
	 */
	private void initView() {
		mBtnDai =(LinearLayout) findViewById(R.id.btn_dai_chongzhi);
		mBtnChongZhi = (Button) findViewById(R.id.btn_chongzhi);
		mBtnCallSetting =(LinearLayout) findViewById(R.id.btn_call_setting);
		mBtnShare =(LinearLayout) findViewById(R.id.btn_share);
		mBtnYouHui =(LinearLayout) findViewById(R.id.btn_youhui);
		mBtnZiFei =(LinearLayout) findViewById(R.id.btn_zifei);
		mBtnOfficeUrl =(LinearLayout) findViewById(R.id.btn_office_url);
		mBtnAbout =(LinearLayout) findViewById(R.id.btn_about);
		mBtnHelp =(LinearLayout) findViewById(R.id.btn_help);
		mBtnAgentCZ =(LinearLayout) findViewById(R.id.btn_agent_chongzhi);
		mBtnLogout =(Button) findViewById(R.id.btn_logout);
		
		mTvBalance =(TextView) findViewById(R.id.tv_balance);
		mTvValideDate =(TextView) findViewById(R.id.tv_valide_date);
		mTvNumber =(TextView) findViewById(R.id.tv_number);
		mBtnUserInfo = (CircleImageView)findViewById(R.id.btn_user_info);
		mIvHeadBg =(LinearLayout)findViewById(R.id.iv_head_bg);
		mTvName =(TextView) findViewById(R.id.tv_name);
	}
	/**
	 * 点击监听
	 */
	private void initListener() {
		//充值卡充值
		mBtnChongZhi.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Bundle _Bundle = new Bundle();
	            _Bundle.putInt("TYPE", 3);
	            _Bundle.putString("NAME", getString(R.string.app_chongzhika_3));
	            Intent _Intent = new Intent();
	            _Intent.putExtra("KEY", _Bundle);
	            _Intent.setClass(MySelfActivity.this, ChongZhiActivity.class);
	            startActivity(_Intent);
			}

		});
		//通话设置
		mBtnCallSetting.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent _Intent = new Intent();

				_Intent.setClass(MySelfActivity.this, CallSettingActivity.class);
				startActivity(_Intent);
			}

		});
		//分享
		mBtnShare.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {					
				Intent intent = new Intent(Intent.ACTION_SEND);
        		intent.setType("image/*");
        		        		
        		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name2));
        		
        		if(mShareContent != null && mShareContent.length() > 0)
        			intent.putExtra(Intent.EXTRA_TEXT, mShareContent);
        		else 
        			intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_commend_5));
        		
        		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		
        		MySelfActivity.this.startActivity(Intent.createChooser(intent, getTitle()));			
			}

		});
		
		//新优惠
		mBtnYouHui.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {					
				Intent _Intent = new Intent();
				_Intent.setClass(MySelfActivity.this, NewFavourableActivity.class);
                startActivity(_Intent);
			}

		});
		//呼叫资费
		mBtnZiFei.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {					
				Intent _Intent = new Intent();
				_Intent.setClass(MySelfActivity.this, ChargeIntroActivity.class);
                startActivity(_Intent);
			}

		});
		//官方主页
		mBtnOfficeUrl.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {					
				if (Common.iOfficeWebUrl != null && Common.iOfficeWebUrl.length() > 0) {
					if (Common.iOfficeWebUrl.startsWith("http://")) {
						Intent _Intent = new Intent("android.intent.action.VIEW",
								Uri.parse(Common.iOfficeWebUrl));
						startActivity(_Intent);
					} else {
						Common.iOfficeWebUrl = "http://" + Common.iOfficeWebUrl;
						Intent _Intent = new Intent("android.intent.action.VIEW",
								Uri.parse(Common.iOfficeWebUrl));
						startActivity(_Intent);
					}
				}
			}

		});
		//关于我们
		mBtnAbout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {					
				Intent _Intent = new Intent();
				_Intent.setClass(MySelfActivity.this, AboutActivity.class);
		        startActivity(_Intent);
			}

		});
		//帮助中心
		mBtnHelp.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {					
				Intent _Intent = new Intent();
				_Intent.setClass(MySelfActivity.this, HelpIntroActivity.class);
		        startActivity(_Intent);
			}

		});
		
		//代理商充值
		mBtnAgentCZ.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {					
				Intent _Intent = new Intent();
				_Intent.setClass(MySelfActivity.this, AgentLoginActivity.class);
				startActivity(_Intent);
			}
		});
		
		//退出
		mBtnLogout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {					
				if (Common.iMyPhoneNumber.length() == 0) {
					Toast.makeText(MySelfActivity.this, R.string.app_tip_bangding, Toast.LENGTH_SHORT).show();;
				}else {
					new AlertDialog.Builder(MySelfActivity.this)
					.setMessage(R.string.logout)
					.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which)
						{
							   
							Common.iMyPhoneNumber = "";
							Common.iAccount = "";
							Common.iPassword = "";
							Common.iBalance ="";
							Common.iVerification = "0";
							Common.iHeadPath="";
							Common.iNickName ="";
							Common.iAgent_User_Name ="";
							Common.iAgent_Password = "";

							Common.saveAgent_info(getApplicationContext());
							Common.saveUserInfo(MySelfActivity.this);
						
							
							Intent _Intent = new Intent();
							_Intent.setClass(MySelfActivity.this, BangDingActivity.class);
							_Intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(_Intent);
							MySelfActivity.this.finish();

						}
					})
					.setNeutralButton(R.string.app_cancel, new DialogInterface.OnClickListener() {		
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							
						
						}
					})
					.create()
					.show();
				
				}
				
			}

		});
		//点击头像
		mBtnUserInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(Common.iMyPhoneNumber)){
					Toast.makeText(MySelfActivity.this, R.string.bangding_2,Toast.LENGTH_LONG).show();
				}else{
					Intent intent = new Intent(MySelfActivity.this,UserInfoActivity.class);
					startActivity(intent);
				}
			}
		});
		
		mBtnDai.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				if (Common.iOfficeWebUrl != null && Common.iOfficeWebUrl.length() > 0) {
					if (!Common.iOfficeWebUrl.startsWith("http://")) {
						Common.iOfficeWebUrl = "http://" + Common.iOfficeWebUrl;
					}
					gotoWebView(Common.iOfficeWebUrl+"wap/pay/pay.html");
				}
			}
		});
	}
	
	/***
	 * 跳转到WebView页面
	 */
	private void gotoWebView(String url){
		Intent _Intent = new Intent(this, BrowserActivity.class);
		_Intent.putExtra("url", url);
		startActivity(_Intent);
	}
	//查询余额功能
	@Override
	public void postExecute(String paramString, int type) {
		if (paramString != null && !paramString.equals("")) {
			String[] tmp = Common.split(paramString, "|");
			if (tmp.length >= 3 && tmp[0].equals("1")) {
				Common.iBalance = tmp[1];
				Common.saveUserInfo(this);
				
				if (Common.iBaoyue == 1) {
					if (Common.iBycontent.length() > 1 ) {
						mTvBalance.setText( Common.iBycontent);
					}else {
						mTvBalance.setText(Common.iBalance+getString(R.string.balance_20));
					}						
				}else {
					if (Common.iShowMin ==1) {
						float mfloat;
						int mInt;
						try {
							mfloat = Float.valueOf(Common.iBalance);
							mfloat = mfloat/Common.iRate;
							mInt = new Float(mfloat).intValue();
							mTvBalance.setText(String.valueOf(mInt)+getString(R.string.balance_20));
						} catch (NumberFormatException e) {
							mTvBalance.setText(Common.iBalance);
							e.printStackTrace();
						}
					}else {
						mTvBalance.setText(Common.iBalance+getString(R.string.balance_20));
					}
					
				}
				

				mTvValideDate.setText(getString(R.string.deadline)+tmp[2]);
			}else if (tmp.length >= 2 && tmp[0].equals("0")) {
				Toast.makeText(this, R.string.balance_18, 2000).show();
				Toast.makeText(this, tmp[1], 3000).show();
			}else {
				Toast.makeText(this, R.string.balance_18, 2000).show();
				Toast.makeText(this, paramString, 3000).show();
			}
		} else {
			ToastUtil.showToast(getString(R.string.balance_18));
		}
	}
	/**
	 * 下载用户头像
	 * @param imageUrl 头像地址
	 */
	@SuppressLint("NewApi")
	private void downHeadImage(final CircleImageView view,final LinearLayout viewBg,final String imageUrl){
		String fileDir = Environment.getExternalStorageDirectory() + "/" + mImageUpLoadPath;
		File mFileDir = new File( fileDir);
		if (!mFileDir.exists()){
			mFileDir.mkdir();
		}
		
		String mImageUrl = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
		final String file = fileDir + "/" + mImageUrl;
		File mFile = new File( file);
		
		Log.e("test", " image = "+ file + " image url = "+ imageUrl);
		
		if(mFile.exists()){
			Bitmap bitmap = ImageLoader.loadBitmap(file, 110,110);
			BitmapDrawable drawable = new BitmapDrawable(bitmap);
			view.setImageDrawable(drawable);
			viewBg.setBackgroundDrawable(FDBitmapUtil.bitmap2drawable(FastBlur.doBlur(bitmap, 30, false)));
			Common.iHeadPath = file;
			Common.saveUserInfo(MySelfActivity.this);
		}else{
			DownLoadImageTask down = new DownLoadImageTask(new DownLoadImageTask.CallBackForDownload(){
				@Override
				public void postExecute(String filePath) {
					File files = new File( filePath);
					if(files.exists()){
						Bitmap bitmap = ImageLoader.loadBitmap(filePath, 110,110);
						BitmapDrawable drawable = new BitmapDrawable(bitmap);
						view.setImageDrawable(drawable);
						viewBg.setBackgroundDrawable(FDBitmapUtil.bitmap2drawable(FastBlur.doBlur(bitmap, 30, false)));
						Common.iHeadPath = file;
						Common.saveUserInfo(MySelfActivity.this);
					}
					
				}	
			}, imageUrl,mImageUrl,MySelfActivity.this);
			down.execute();
		}
				
	}
}
