/*
 * Builds the "more" screen from four rounded lists of title and icon entries, whose clicks open
 * other activities, share text, place a call to the service number or start an update check. The
 * update flow is two asynchronous steps that share the requestType and mProgressDialog fields.
 * checkUpdateAPK posts an XML request, and postExecute reads the reply code and, when a new
 * version exists, asks the user. downloadAPK then fetches the package while processUpate moves the
 * bar, and postExecute finally opens the installer. Share text is read once from the local
 * database at creation, and the back key needs two quick presses to finish the main screen.
 */
package com.valrotec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotec.db.DatabaseHelper;
import com.valrotec.http.DownLoadAPK;
import com.valrotec.http.RequestTask;
import com.valrotec.http.RequestTaskInterface;
import com.valrotec.http.UpdateProcessInterface;
import com.valrotec.setting.AbountIntroActivity;
import com.valrotec.setting.AnalysisXML;
import com.valrotec.setting.BangDingActivity;
import com.valrotec.setting.CallSettingActivity;
import com.valrotec.setting.ChargeIntroActivity;
import com.valrotec.setting.HelpIntroActivity;
import com.valrotec.setting.NewFavourableActivity;
import com.valrotec.setting.TwoDimensionActivity;
import com.quaretra.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Receives network results through postExecute and download progress through processUpate, so both
 * callbacks must be able to tell the check step from the download step.
 */
public class MoreActivity extends Activity implements RequestTaskInterface ,UpdateProcessInterface{
	private static final String TAG = "MoreActivity";
	private TextView mTitleView;
	private LinearLayout lyButton;
	private TextView mlyView;
	/**
	 * Time of the last back press that showed the exit toast; 0 means no such press yet.
	 */
	private long mLastSystime = 0;
	private CornerListView mCornerListView1;
	private CornerListView mCornerListView2;
	private CornerListView mCornerListView3;
	private CornerListView mCornerListView4;
	private LinearLayout mOtherLayout;
	private ProgressBar mProgressBar;
	/**
	 * Holds either the spinner from checkUpdateAPK or the download dialog from showUpdateDialog,
	 * so postExecute dismisses whichever one is current.
	 */
	private AlertDialog mProgressDialog;
	
	/**
	 * Each image array is paired by index with the name array of the same suffix, and that index
	 * is the list position tested in the click handlers.
	 */
	int[] menu_image_array1 = {R.drawable.more_new_info, R.drawable.more_make_moeny,
			R.drawable.more_share}; 
	int[] menu_image_array2 = {R.drawable.more_balance_inquiry,R.drawable.more_bindcall,
			R.drawable.more_calldisp}; 
	int[] menu_image_array3 = {R.drawable.more_hotline};
	int[] menu_image_array4 = {R.drawable.more_tariff,R.drawable.more_upgrade,R.drawable.more_official_website,
			R.drawable.more_about,R.drawable.more_help}; 
	
	/**
	 * Same entries as menu_image_array4 plus a sixth, used only when a QR code value is
	 * configured.
	 */
	int[] menu_image_array4_1 = {R.drawable.more_tariff,R.drawable.more_upgrade,R.drawable.more_official_website,
			R.drawable.more_about,R.drawable.more_help,R.drawable.more_about}; 

	int[] menu_name_array1 = {R.string.more_title_1, R.string.more_title_2,R.string.more_title_17};
	int[] menu_name_array2 = {R.string.more_title_3,R.string.more_title_6,R.string.more_title_15};
	int[] menu_name_array3 = {R.string.more_hjsz};
	int[] menu_name_array4 = {R.string.more_title_8,R.string.more_title_11,R.string.more_title_10,
			R.string.more_title_13,R.string.more_title_14}; 
	/**
	 * Sixth title pairs with position 5, which createListView4 opens as the QR code screen.
	 */
	int[] menu_name_array4_1 = {R.string.more_title_8,R.string.more_title_11,R.string.more_title_10,
			R.string.more_title_13,R.string.more_title_14,R.string.more_title_19}; 
	// 升级文件路径
	private String mAPKUrlPath = "";
	// 1: 检测更新, 2: 下载更新
	private int requestType = 0;
	/**
	 * Stays empty unless getShareMsg finds a stored row, in which case the share action falls back
	 * to a string resource.
	 */
	private String mShareContent = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView and the list builders, because they all look up
		// views in it.
		setContentView(R.layout.more);
		
		initView();
		createListView1();
		createListView2();
		createListView3();
		createListView4();
		// Loaded after the lists are built but still before any click can trigger the share entry.
		getShareMsg();
	}

	private void initView() {
		mTitleView = (TextView) findViewById(R.id.index_center_tx);
		mTitleView.setVisibility(View.VISIBLE);
		mTitleView.setText(R.string.bar_more);
		
		mlyView = (TextView) findViewById(R.id.index_btn_tx);
		mlyView.setVisibility(View.VISIBLE);
		mlyView.setText(R.string.index_call_kf);
		
		lyButton = (LinearLayout)findViewById(R.id.index_btn_ly);
		// The call button is hidden for a null number or one of seven characters or fewer; for
		// example "1234567" hides it and "12345678" shows it.
		if (Common.serviceTel == null || Common.serviceTel.length() <= 7) {// 客服电话
			lyButton.setVisibility(View.GONE);
		} else {
			lyButton.setVisibility(View.VISIBLE);
		}
		lyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The stored number is appended to a tel: URI and dialed directly with the CALL
				// action instead of opening the dialer.
				Uri uri = Uri.parse("tel:"+ Common.serviceTel);
				startActivity(new Intent("android.intent.action.CALL", uri));
			}
		});
		
		mOtherLayout = (LinearLayout)findViewById(R.id.more_other);
	}

	/**
	 * 获取分享的内容
	 * */
	private void getShareMsg(){
		DatabaseHelper dbHelper = new DatabaseHelper(MoreActivity.this, "msg_db", null, 1);
		// Reads record 10 from the "msg_db" database (version 1) and takes the "string" column of
		// its first row.
		Cursor shareCur= dbHelper.getCursor(10);
		if (shareCur!=null&&shareCur.getCount()>0) {
			shareCur.moveToFirst();
			mShareContent = shareCur.getString(shareCur.getColumnIndex("string"));
			// The cursor and the helper are closed on both branches, and an empty result leaves
			// mShareContent unchanged.
			shareCur.close();
			dbHelper.close();
		}else {
			if (shareCur != null) {
				shareCur.close();
			}
			dbHelper.close();
		}
	}
	
	/**
	 *活动及分享 
	 */
	private void createListView1(){
        mCornerListView1 = (CornerListView) findViewById(R.id.more_list1);
        mCornerListView1.setAdapter(getMenuAdapter(menu_name_array1, menu_image_array1));
        
        mCornerListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		if(position == 0){
	    			Intent intent = new Intent();
	    			intent.setClass(MoreActivity.this, NewFavourableActivity.class);
	    			startActivity(intent);
	    		}else if (position == 1) {
					//赚收益
	    			Intent intent = new Intent();
	    			intent.setClass(MoreActivity.this, CommendActivity.class);
	    			startActivity(intent);
				}else if (position == 2) {
					//分享
					Intent it = new Intent(Intent.ACTION_SEND);
				    it.setType("image/*");
				    it.putExtra(Intent.EXTRA_SUBJECT, "\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
				    // A null or empty stored text falls back to the bundled share message.
				    if (mShareContent!=null&&mShareContent.length()>0) {
				    	it.putExtra(Intent.EXTRA_TEXT, mShareContent);
					}else {
						it.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_commend_5));
					}
				    // The chooser is built from the subject, the text and the activity title, and
				    // the new-task flag goes on the inner send intent.
				    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    startActivity(Intent.createChooser(it, getTitle()));
				}
        	}
        });
	}
	
	/**
	 * 呼叫设置
	 */
	private void createListView3(){
        mCornerListView3 = (CornerListView) findViewById(R.id.more_list3);
        mCornerListView3.setAdapter(getMenuAdapter(menu_name_array3, menu_image_array3));
        
        mCornerListView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	// The list holds a single entry, so the position is not checked.
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		Intent intent = new Intent(MoreActivity.this,CallSettingActivity.class);
				startActivity(intent);
        	}
        });
	}
	
	/**
	 * 账户管理
	 */
	private void createListView2(){
        mCornerListView2 = (CornerListView) findViewById(R.id.more_list2);
        mCornerListView2.setAdapter(getMenuAdapter(menu_name_array2, menu_image_array2));
        
        mCornerListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		if(position==0){
        			//余额查询
        			if (Common.iMyPhoneNumber.length() == 0) {// 检测号码是否绑定
    					String tip_bangding = getString(R.string.app_tip_bangding);
    					Toast.makeText(MoreActivity.this, tip_bangding, 3000).show();
    					
    				}else{
	        			Intent intent = new Intent();
	        			intent.setClass(MoreActivity.this, BalanceActivity.class);
	        			startActivity(intent);
    				}
        		}else if (position == 1) {
					//号码绑定
        			Intent intent = new Intent();
    				intent.setClass(MoreActivity.this, BangDingActivity.class);
    				startActivity(intent);
				}else if (position == 2) {
					//账户管理
					Intent intent = new Intent();
					intent.setClass(MoreActivity.this, AccountManagerActivity.class);
					startActivity(intent);
				}
        	}
        });
	}
	
	/**
	 * 其他
	 */
	private void createListView4(){
		mCornerListView4 = (CornerListView) findViewById(R.id.more_list5);
		// A value of "0" or an empty string gives the five-entry menu; any other value gives six
		// entries, the last being the QR code entry.
		if(Common.iQrcode.equals("0") || Common.iQrcode.length() ==  0)
			mCornerListView4.setAdapter(getMenuAdapter(menu_name_array4, menu_image_array4));
		else
			mCornerListView4.setAdapter(getMenuAdapter(menu_name_array4_1, menu_image_array4_1));
        
		mCornerListView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		if(position == 0){
        			//资费介绍
        			Intent intent = new Intent();
	    			intent.setClass(MoreActivity.this, ChargeIntroActivity.class);
	    			startActivity(intent);
        		}else if (position == 1) {
					//检测更新
        			checkUpdateAPK();
        			
				}else if (position == 2) {
					//官网
					if (Common.iOfficeWebUrl!=null&&Common.iOfficeWebUrl.length()>0) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Common.iOfficeWebUrl));
						startActivity(intent);
					}
				}else if (position == 3) {
					//关于
					Intent intent = new Intent();
					intent.setClass(MoreActivity.this, AbountIntroActivity.class);
					startActivity(intent);
				}else if (position == 4) {
					//帮助
					Intent intent = new Intent();
					intent.setClass(MoreActivity.this, HelpIntroActivity.class);
					startActivity(intent);
				}else if (position == 5 && !Common.iQrcode.equals("0") && Common.iQrcode.length() !=  0) {
					//二维码
					Intent intent = new Intent();
					intent.setClass(MoreActivity.this, TwoDimensionActivity.class);
					startActivity(intent);
				}
        	}
        });
	}
	/**
	 * Builds the six-entry menu with a handler in which position 1 does nothing and positions 2
	 * and 3 open the about and help screens.
	 */
	private void createListView4_1(){
		mCornerListView4 = (CornerListView) findViewById(R.id.more_list5);
		mCornerListView4.setAdapter(getMenuAdapter(menu_name_array4_1, menu_image_array4_1));
     
		mCornerListView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		if(position == 0){
        			//资费介绍
        			Intent intent = new Intent();
	    			intent.setClass(MoreActivity.this, ChargeIntroActivity.class);
	    			startActivity(intent);
        		}else if (position == 1) {
					//不做处理
				}else if (position == 2) {
					//关于
					Intent intent = new Intent(MoreActivity.this, AbountIntroActivity.class);
					startActivity(intent);
				}else if (position == 3) {
					//帮助
					Intent intent = new Intent(MoreActivity.this,HelpIntroActivity.class);
					startActivity(intent);
				}
        	}
        });
	}
	/**
	 * create menu adapter for list view
	 * */
	private SimpleAdapter getMenuAdapter(int[] menuNameArray, int[] menuImageArray) {  
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();  
      for(int i = 0; i < menuNameArray.length; i++) {  
           HashMap<String, Object> map = new HashMap<String, Object>();  
              // Titles are resolved to text here, while images are stored as resource ids for
              // SimpleAdapter to bind into R.id.img.
              map.put("title", this.getApplicationContext().getString(menuNameArray[i]));  
              map.put("img", menuImageArray[i]);  
              data.add(map);  
          }  
             
      SimpleAdapter simperAdapter = new SimpleAdapter(this, data, R.layout.more_list_item,  
               new String[] {"title", "img"}, new int[] { R.id.title,R.id.img});  
      return simperAdapter;  
  }  
	
	/*
	 * 检测更新
	 */
	private void checkUpdateAPK(){
		mProgressDialog = ProgressDialog.show(MoreActivity.this, getString(R.string.app_progress_title), getString(R.string.app_progress_tip), true,false); 
        // Shown as not cancelable and then made cancelable, so the user can close the spinner
        // while the request is still running.
        mProgressDialog.setCancelable(true); 
		requestType = 1;
		String request_url = Common.updatePath();
		// The request body carries the current version code, the platform name and the agent id.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
				"<request><version>"+Common.iVersionCode+"</version>" +
				"<platform>Android</platform>" +
				"<mcid>" + Common.iAgentId + "</mcid></request>";
		
		// Passes type 1 and this activity as callback, so the reply arrives in postExecute.
		RequestTask requestTask = new RequestTask(this, request_url, xml, "POST", this, 1);
		requestTask.execute();
		
		Log.i(TAG, "checkUpdateAPK = " + xml);
	}
	/*
	 * 提示更新的对话框
	 */
	private void showUpdateVersionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.soft_update_tip).setMessage(R.string.soft_update_msg).setPositiveButton(R.string.update_yes, new DialogInterface.OnClickListener() {
			
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The progress dialog is created before the download starts so that
						// mProgressBar is assigned before processUpate can use it.
						showUpdateDialog();// 下载更新文件
						downloadAPK();  
					}
				}).setNegativeButton(R.string.update_no, new DialogInterface.OnClickListener() {
			
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}
	/*
	 * 升级 更新
	 */
	private void downloadAPK() {
		// Set before the URL check, so an empty URL leaves requestType at 2 with no task started.
		requestType = 2;
		if (mAPKUrlPath.length()>0) {
			// 新建后台任务下载新版本
			DownLoadAPK downTask  = new DownLoadAPK(this,mAPKUrlPath,this,this,2);
			downTask.execute();
		}
		
	}
	/*
	 * 下载进度对话框
	 */
	private void showUpdateDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View root = inflater.inflate(R.layout.update_probar, null);
		
		mProgressBar = (ProgressBar)root.findViewById(R.id.progressBar1);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.updateing).setView(root);
		// Replaces the spinner in mProgressDialog, so the download result dismisses this dialog.
		mProgressDialog = builder.create();
		mProgressDialog.show();
	}

	@Override
	public void postExecute(String result,int requType) {
		// Dispatches on the requestType field set by checkUpdateAPK or downloadAPK, not on the
		// requType argument.
		if (requestType == 1) {
			if(mProgressDialog!=null) mProgressDialog.dismiss();
			// An empty reply and code "-1" both show the same up-to-date tip; a code other than
			// "0" or "-1" only closes the spinner.
			if (result == null || result.length() == 0) {
				Toast.makeText(MoreActivity.this, R.string.app_update_tip1, 3000).show();
				return;
			}
			AnalysisXML m_Analysis = new AnalysisXML();
			String code = m_Analysis.paramXml(result, "code");
			if (code != null&&code.equals("-1")) {// 检测是否为新版本
				Toast.makeText(MoreActivity.this, R.string.app_update_tip1, 3000).show();
				return;
			}else if (code != null&&code.equals("0")) {// 有新版本
				// The "url" value from the reply is kept for downloadAPK, which runs only if the
				// user accepts the prompt.
				mAPKUrlPath = m_Analysis.paramXml(result, "url");
				showUpdateVersionDialog();
			}
		}
		if (requestType == 2) {
			if(mProgressDialog!=null) mProgressDialog.dismiss();
			// A null result ends the flow after closing the dialog; otherwise the result is
			// treated as the local path of the downloaded file.
			if (result == null) return;
			// 安装下载的文件
			String SDCardRoot = Environment.getExternalStorageDirectory()+ "/";
			String fileUrl = SDCardRoot + Common.iAPKName;
			
			Intent intent = new Intent(Intent.ACTION_VIEW);   
	        // The package-archive MIME type routes the file to the system installer.
	        intent.setDataAndType(Uri.fromFile(new File(result)), "application/vnd.android.package-archive");   
	        startActivity(intent);
		}
	}

	@Override
	public void processUpate(int progress) {
		// Depends on showUpdateDialog having set mProgressBar first.
		mProgressBar.setProgress(progress);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// The back key is always consumed here by returning true, so the default back action never
		// runs; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 捕获返回键
			// A first press, or a press more than 3000 ms after the last toast, shows the toast
			// and restarts the clock. For example, a second press at 1000 ms finishes the main
			// screen, while one at 2000 ms does nothing and leaves the clock unchanged.
			if (mLastSystime == 0 ||(System.currentTimeMillis() - mLastSystime) > 3000){
				Toast.makeText(MoreActivity.this, R.string.exit_tip, 1500).show();
				mLastSystime = System.currentTimeMillis();
			}else if (System.currentTimeMillis() - mLastSystime <= 1500) {
				VIVOActivity.getInstant().finish();
			}
		} else{
			
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
