/*
 * Shows and edits the signed-in user's profile (nickname, sex, birthday and head picture), with
 * the phone number displayed read-only. On creation it fills the fields from Common.mMode when
 * present and records the loaded values as originals, so isHaveChange can compare later edits
 * against them. A new head picture goes through a chain of activity results: camera or gallery,
 * then the system crop intent, then display plus a flag marking the change. Leaving by the back
 * button or key asks whether to save when anything differs; saving posts a multipart form and, on
 * a "1" reply, updates the shared Common fields and closes.
 */
package com.valrotec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotec.http.RequestTaskInterface;
import com.valrotec.mode.UserInfoMode;
import com.valrotec.setting.BangDingActivity;
import com.valrotec.utils.DownLoadImageTask;
import com.valrotec.utils.GsonUtils;
import com.valrotec.utils.ImageLoader;
import com.valrotec.utils.MD5;
import com.kwapp.net.fastdevelop.utils.FDBitmapUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quaretra.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.SocketTimeoutException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;

public class UserInfoActivity extends Activity implements RequestTaskInterface{
	
	private int bmpW;
	//姓名输入框
	private EditText mEdName;
	//性别TextView
	private TextView mTvSex;
	//性别选择按钮
	private RelativeLayout mBtnSex;
	//出生日期选择按钮
	private RelativeLayout mBtnBirthDay;
	//出生日期Tv
	private TextView mTvBirth;
	//返回按钮
	private ImageButton mBtnBack;
	//号码TV
	private TextView mEdNumber;
	//Log out
	private Button mBtnLogOut;
	// set birth
	private String mStrBirthday = "";
	//头像Btn
	private CircleImageView mBtnHead;
	/**
	 * Captured once when the activity is built, so the birthday picker always opens at that day,
	 * not at the birthday already chosen or loaded.
	 */
	final Calendar c = Calendar.getInstance();
	//原始姓名
	private String mStrOriginalNick = "";
	//原始日期
	private String mStrOriginalBirthday = "";
	//原始性别
	private String mStrOriginalSex = "";
	//性别
	private String mStrSex = "";
	
	/**
	 * onActivityResult switches on the literals 1001, 1002 and 1003, so changing these values
	 * means changing those cases too.
	 */
	protected int GET_OK = 1001, TAKE_OK = 1002, EDIT_OK = 1003 ;
	
	/**
	 * Folder name under external storage, used both for camera and crop output files and for
	 * downloaded head images.
	 */
	private String mImageUpLoadPath = "bocall";
	
	/**
	 * Absolute path of the file most recently created by getUri; each call overwrites it, so after
	 * cropping it names the crop output.
	 */
	private String	mImgPath = "";
	
	private int offset = 0;
	private int currIndex = 0;
	/**
	 * Set only when the crop step returns OK; it makes leaving count as a change and makes the
	 * save send mImgPath as the head image.
	 */
	public boolean isHasModiHead = false;
	private AsyncHttpClient client = new AsyncHttpClient();
	// progress
	ProgressDialog mProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_layout);

		initView();
		initListener();
		
		// With no cached mode the fields stay empty and all originals remain empty strings, so
		// only real edits count as changes.
		if(Common.mMode != null){
			freshData(Common.mMode);
			setDataForView();
		}
	}

	private void initView() {
		mEdName = (EditText) findViewById(R.id.ed_name);
		mTvSex = (TextView) findViewById(R.id.tv_sex_desc);
		mBtnSex = (RelativeLayout) findViewById(R.id.btn_sex);
		mBtnBirthDay = (RelativeLayout) findViewById(R.id.btn_birthday);
		mTvBirth = (TextView) findViewById(R.id.tv_birthday_desc);
		mBtnBack = (ImageButton) findViewById(R.id.btn_back);
		mEdNumber = (TextView) findViewById(R.id.ed_number);
		mEdNumber.setText(Common.iMyPhoneNumber);
		mBtnHead = (CircleImageView) findViewById(R.id.btn_head);
		mBtnLogOut = (Button)findViewById(R.id.btn_logout);
	}

	private void initListener() {
		
		mBtnSex.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(UserInfoActivity.this);
				builder.setItems(getResources().getStringArray(R.array.sex), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The item index is stored as the sex value, "0" for the first entry and
						// "1" for the second, matching the codes switchSexStr reads.
						mTvSex.setText(getResources().getStringArray(R.array.sex)[which]);
						mStrSex = which + "";
					}
				});
				builder.create().show();
			}
		});
		mBtnBirthDay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new DatePickerDialog(UserInfoActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
											  int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, so it is shifted by one and both parts are
						// zero-padded; picking the third month, day 5 of year 2001 gives
						// "2001-03-05". isHaveChange compares these strings exactly, so the loaded
						// birthday must use the same form to count as unchanged.
						String month = "";
						if((monthOfYear + 1)<10){
							month = "0"+(monthOfYear + 1);
						}else{
							month = ""+(monthOfYear + 1);
						}
						String day = "";
						if(dayOfMonth<10){
							day = "0"+dayOfMonth;
						}else{
							day = ""+dayOfMonth;
						}
						mTvBirth.setText(year + "-" + month + "-"+day);
						mStrBirthday = year + "-" + month + "-"+day;

					}
				},
						c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
									  }
		});
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any field edit or a new head picture prompts first; the positive choice saves,
				// sending the image only if it changed, and the neutral choice discards and
				// closes.
				if(isHaveChange() || isHasModiHead){
					new AlertDialog.Builder(UserInfoActivity.this)
							.setMessage("\u951f\u89d2\u5426\u4fdd\u8fbe\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u7cfb\u951f\u65a4\u62f7\u85b7\u6a21\u951f\ufffd")
							.setPositiveButton("\u951f\u77eb\u7889\u62f7", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									if(isHasModiHead){
										setUserInfo(mImgPath);
									}else{
										setUserInfo(null);
									}

								}
							})
							.setNeutralButton("\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							}).create().show();
				}else{
					finish();
				}
			}
		});
		
		mBtnHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder imgBuilder = new AlertDialog.Builder(UserInfoActivity.this);
				imgBuilder.setItems(new String[]{"\u951f\u65a4\u62f7\u951f\u65a4\u62f7", "\u951f\u65a4\u62f7\u951f\ufffd"}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int position) {
						// Both choices need mounted external storage, because the camera and crop
						// outputs are written under its mImageUpLoadPath folder.
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							switch (position) {
							case 0:// 调用相机
								Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								// getUri creates a fresh file and stores it in uri and mImgPath;
								// the TAKE_OK result later crops from that same uri.
								mIntent.putExtra(MediaStore.EXTRA_OUTPUT, getUri());
								startActivityForResult(mIntent, TAKE_OK);
								break;
							case 1:// 从相册获取图片
								Intent it = new Intent(Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								startActivityForResult(it, GET_OK);
								break;
							default:
								break;
							}
						} else {
							Toast.makeText(UserInfoActivity.this, "SD card is not avaiable/writeable right now.",
									2000).show();
							return;
						}
					}
				});
				imgBuilder.create().show();
			}
		});
		
		mBtnLogOut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logging out is offered only when a phone number is bound; an empty number shows
				// a hint instead.
				if(Common.iMyPhoneNumber.length() == 0){
					Toast.makeText(UserInfoActivity.this, R.string.app_tip_bangding, Toast.LENGTH_SHORT).show();
				}else{
					new AlertDialog.Builder(UserInfoActivity.this)
							.setMessage("\u786e\u951f\u65a4\u62f7\u951f\u527f\u7b79\u62f7\u951f\u65a4\u62f7")
							.setPositiveButton("\u951f\u527f\u7b79\u62f7", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Clears every stored user field, resets the verification flag
									// to "0", persists the cleared state, then opens the binding
									// screen on top of a cleared stack.
									Common.iMyPhoneNumber = "";
									Common.iAccount = "";
									Common.iPassword = "";
									Common.iBalance = "";
									Common.iVerification = "0";
									Common.iHeadPath = "";
									Common.iNickName = "";
									Common.saveUserInfo(UserInfoActivity.this);
							    	Intent intent = new Intent();
							    	intent.setClass(UserInfoActivity.this, BangDingActivity.class);
							    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							    	startActivity(intent);
							    	finish();
								}
							})
							.setNeutralButton("\u53d6\u951f\u65a4\u62f7", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).create().show();
				}

			}
		});
	}
	
	/**
	 * Each call creates a new timestamped file, so the uri and mImgPath it sets replace those of
	 * any earlier call.
	 */
	public Uri getUri() {
		File img = getImg(mImageUpLoadPath);
		mImgPath = img.getAbsolutePath();
		uri = Uri.fromFile(img);
		return uri;
	}
	private Uri uri;
	/**
	 * Makes the folder, including parents, if absent and names the file by the current
	 * milliseconds plus ".jpg"; the file itself is not created here.
	 */
	public File getImg(String pathName) {
		File bocall = new File(Environment.getExternalStorageDirectory(), pathName);
		if (!bocall.exists()) {
			bocall.mkdirs();
		}
		String name = System.currentTimeMillis() + ".jpg";
		File img = new File(bocall, name);
		return img;
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// Gallery picks crop the returned content Uri; camera shots crop the file written
				// to uri; the crop result is read back from mImgPath, scaled to 110 by 110.
				case 1001:
					// 获取文件
					Uri source = data.getData();
					startPhotoZoom(source);
					break;
				case 1002:
					// 裁剪图片
					startPhotoZoom(uri);
					break;
				case 1003:
					isHasModiHead = true;
					mBtnHead.setImageDrawable(FDBitmapUtil.bitmap2drawable(ImageLoader.loadBitmap( mImgPath,
							110, 110)));
					break;
				default:
					break;
			}
		}
		
	}
	
	// 系统自带的裁减和缩放方法
	/**
	 * 开启剪裁图片服务
	 *
	 * @param source
	 *		  原图Uri
	 *
	 */
	public void startPhotoZoom(Uri source) {
		// Asks the system crop activity for a square 300 by 300 JPEG, written to a new file from
		// getUri so mImgPath then names the cropped image.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");

		// aspectX , aspectY :宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX , outputY : 裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri());
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("return-data", true);
		startActivityForResult(intent, EDIT_OK);

	}
	
	//修改用户信息
	private void setUserInfo(String filePath){
		// Indeterminate progress dialog shown while the request runs, made cancelable right after
		// so the user can dismiss it.
		mProgressDialog = ProgressDialog.show(this, getString(R.string.app_progress_title), getString(R.string.app_progress_tip), true,false);
		mProgressDialog.setCancelable(true);
		RequestParams params = new RequestParams();
		String requestUrl = Common.setUserInfoPath();
		// Sex and birthday are sent even when unchanged; the nickname is trimmed here and the same
		// trimmed value is stored on success.
		params.put("mobile", Common.iMyPhoneNumber);
		params.put("sex", mStrSex);
		params.put("birthday", mStrBirthday);
		params.put("nickname", mEdName.getText().toString().trim());
		params.put("softid", Common.iAgentId);
		try {
			// Checksum over the phone number, agent id and a fixed suffix; if MD5 is unavailable
			// the field is simply left out.
			params.put("md5", MD5.getMD5(Common.iMyPhoneNumber + Common.iAgentId	+ "ysw"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}  
		try {
			// A null or empty path, as from the no-head-change branch, sends the form without an
			// image part.
			if(filePath!=null && filePath.length()>0){
			params.put("headImage",new File(filePath));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		// These retry settings are static, so they apply to every AsyncHttpClient in the process,
		// not just this client.
		AsyncHttpClient.allowRetryExceptionClass(SocketTimeoutException.class); 
		AsyncHttpClient.allowRetryExceptionClass(ConnectTimeoutException.class); 		
		client.post(requestUrl, params,new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  byte[] response) {
				if (mProgressDialog != null && mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				String res = "";

				// A null body shows the failure toast but still falls through with an empty
				// string, which the check below rejects again.
				if (response != null) {
					res = new String(response);
				} else {
					Toast.makeText(UserInfoActivity.this, "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5931\u951f\u6770\uff4f\u62f7", 2000).show();
				}

				// The reply is pipe-separated and the first field "1" means success; for example
				// "1|ok" succeeds, while "0|..." or an empty reply fails.
				String[] tmp = Common.split(res, "|");

				if (tmp == null || TextUtils.isEmpty(tmp[0])
						|| !tmp[0].equals("1")) {
					Toast.makeText(UserInfoActivity.this, "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5931\u951f\u6770\uff4f\u62f7", 2000).show();
				} else {
					Toast.makeText(UserInfoActivity.this, "\u951f\u65a4\u62f7\u951f\u77eb\u6210\u7678\u62f7\u951f\u65a4\u62f7", 2000).show();
					// The stored head path changes only when a new picture was sent; the nickname
					// is always taken from the field, then everything is persisted.
					if (isHasModiHead) Common.iHeadPath = mImgPath;
					Common.iNickName = mEdName.getText().toString().trim();
					Common.saveUserInfo(UserInfoActivity.this);
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
                                  byte[] error_response, Throwable e) {
				Toast.makeText(UserInfoActivity.this, "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5931\u951f\u6770\uff4f\u62f7", 2000).show();
				// The dialog is dismissed on failure too, leaving the activity open so the user
				// can retry.
				if (mProgressDialog != null && mProgressDialog.isShowing())
					mProgressDialog.dismiss();
			}
			
		});
		
	}
	
	@Override
	public void postExecute(String paramString, int paramInt) {
		Log.e("test", "paramString = "+paramString);
		if(1 == paramInt){
			UserInfoMode mode = GsonUtils.parseJson(paramString, UserInfoMode.class);
			if(mode!=null && mode.getRetCode().equals("1")){
				freshData(mode);
				setDataForView();
			}
		}
		if(2 == paramInt){
			String[] tmp = Common.split(paramString, "|");

			if (tmp == null || TextUtils.isEmpty(tmp[0])
					|| !tmp[0].equals("1")) {
				Toast.makeText(UserInfoActivity.this, "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5931\u951f\u6770\uff4f\u62f7", 2000).show();
			} else {
				Toast.makeText(UserInfoActivity.this, "\u951f\u65a4\u62f7\u951f\u77eb\u6210\u7678\u62f7\u951f\u65a4\u62f7", 2000).show();
				finish();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled, so auto-repeat does not stack dialogs; returning true
		// consumes the key so the default finish does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if(isHaveChange() || isHasModiHead){
				new AlertDialog.Builder(UserInfoActivity.this)
						.setMessage("\u951f\u89d2\u5426\u4fdd\u8fbe\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u7cfb\u951f\u65a4\u62f7\u85b7\u6a21\u951f\ufffd")
						.setPositiveButton("\u951f\u77eb\u7889\u62f7", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if(isHasModiHead){
									setUserInfo(mImgPath);
								}else{
									setUserInfo(null);
								}

							}
						})
						.setNeutralButton("\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).create().show();
			}else{
				finish();
			}
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Sets both the originals and the current values from the server record, so a fresh load
	 * counts as unchanged. A non-empty nickname is also written to Common and saved.
	 */
	private void freshData(UserInfoMode data){
		if(!TextUtils.isEmpty(data.getNickname())){
			mStrOriginalNick = data.getNickname();
			Common.iNickName = data.getNickname();
			Common.saveUserInfo(this);
		}else{
			mStrOriginalNick = "";
		}
		
		mStrOriginalSex = data.getSex();
		mStrSex = data.getSex();
		
		if(!TextUtils.isEmpty(data.getBirthday())){
			mStrOriginalBirthday = data.getBirthday();
			mStrBirthday = data.getBirthday();
		}else{
			mStrOriginalBirthday = "";
			mStrBirthday = "";
		}
		
		if(!TextUtils.isEmpty(data.getHeadimage())){
			downHeadImage(mBtnHead, data.getHeadimage());
		}
	}
	
	private void setDataForView(){
		// Fills the views from the originals only; current values such as mStrSex were set to the
		// same data in freshData.
		mEdName.setText(mStrOriginalNick);
		mTvSex.setText(switchSexStr(mStrOriginalSex));
		mTvBirth.setText(mStrOriginalBirthday);
	}
	
	private String switchSexStr(String sex){
		// "0" maps to 女, "1" to the other label, and any other code falls back to 女.
		return sex.equals("0") ? "女" : sex.equals("1") ? "\u951f\u65a4\u62f7" : "女";
	}
	
	//判断是否有修改
	private boolean isHaveChange(){
		// An emptied name field does not count as a change; for example original "Ann" with a
		// blank field is unchanged by name, though "Ann" to "Bo" is a change. Sex and birthday
		// count on any difference.
		if((!TextUtils.isEmpty(mEdName.getText().toString()) && !mEdName.getText().toString().equals(mStrOriginalNick))||
				!mStrSex.equals(mStrOriginalSex)||!mStrBirthday.equals(mStrOriginalBirthday)){
			return true;
		}else{
			return false;
		}
	}
	
	@SuppressLint("NewApi")
	//下载头像并且显示
	private void downHeadImage(final CircleImageView view, String imageUrl){
		// The local file name is the last segment of the URL, so a URL ending in "/h/42.jpg" maps
		// to "42.jpg" in the mImageUpLoadPath folder.
		String fileDir = Environment.getExternalStorageDirectory() + "/" + mImageUpLoadPath;
		File mFileDir = new File(fileDir);
        if(!mFileDir.exists()){
        	mFileDir.mkdir();
        }
        String mImageUrl = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
        final String file = fileDir + "/" + mImageUrl;
        File mFile = new File(file);
        Log.e("test", " image = "+file+" image url = "+imageUrl);
        // The expected local path is stored and saved at once, before any download has finished.
        Common.iHeadPath = file;
        Common.saveUserInfo(this);
        // An existing file with that name is reused without contacting the server; otherwise
        // DownLoadImageTask fetches it and the callback shows it only if the file now exists.
        if(mFile.exists()){
        	Bitmap bitmap = ImageLoader.loadBitmap(file, 110, 110);
			BitmapDrawable drawable = new BitmapDrawable(bitmap);
			view.setImageDrawable(drawable);
        }else{
        	DownLoadImageTask down = new DownLoadImageTask(new DownLoadImageTask.CallBackForDownload() {
				
				@Override
				public void postExecute(String paramString) {
					File files = new File(paramString);
			        if(files.exists()){
						Bitmap bitmap = ImageLoader.loadBitmap(paramString, 110, 110);
						BitmapDrawable drawable = new BitmapDrawable(bitmap);
						view.setImageDrawable(drawable);
			        }
				}
			},imageUrl, mImageUrl,this);
        	down.execute();
        }
	}
}
