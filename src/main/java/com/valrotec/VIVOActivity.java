/*
 * Runs the app's main tabbed screen and its startup exchanges with the server. onCreate either
 * sends the user to SMS verification and finishes, or builds the tabs and fires the cert,
 * settings, update-check and user-info requests. Each request passes this activity as its
 * callback, together with a numeric type. postExecute dispatches on that type, copies the reply
 * into Common's static fields and persists them with Common.saveUserInfo; a cert reply (type 3)
 * goes on to request the notice message (type 4). Six RadioButtons share one listener that keeps
 * the TabHost and the button states in step, and a static instance lets other screens reach the
 * activity.
 */
package com.valrotec;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.Toast;

import com.valrotec.db.DatabaseHelper;
import com.valrotec.floatwindow.FloatWindowService;
import com.valrotec.http.DownLoadAPK;
import com.valrotec.http.HttpOperation;
import com.valrotec.http.InterfaceServer;
import com.valrotec.http.NetWorkUtil;
import com.valrotec.http.RequestTask;
import com.valrotec.http.ActRequestTask;
import com.valrotec.http.RequestTaskInterface;
import com.valrotec.http.UpdateProcessInterface;
import com.valrotec.mode.UserInfoMode;
import com.valrotec.service.GetAdertService;
import com.valrotec.setting.AnalysisXML;
import com.valrotec.setting.BangDingActivity;
import com.valrotec.utils.GsonUtils;
import com.valrotec.utils.LogUtil;
import com.valrotec.utils.MD5;
import com.valrotec.utils.MobileUtil;
import com.valrotec.utils.PreferencesWrapper;
import com.valrotec.utils.SystemUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.quaretra.R;
import com.ixronor.activity.YouhuishangchengActivity;
import com.ixronor.commonValues.CommonValues;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class VIVOActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener,RequestTaskInterface,UpdateProcessInterface {
	
	private static final String TAG = "VIVOActivity";
	/**
	 * Request type sent with the fault report, chosen outside the small numbers (1 and 3 to 8)
	 * that postExecute uses for the other requests.
	 */
	private static final int SUBMIT_FAULT = 100;
	
	/**
	 * Content intents for the six tabs, created in initView and passed to buildTabSpec; each tab's
	 * tag selects which one TabHost shows.
	 */
	private Intent mGRSCIntent;
	private Intent mTXLIntent;
	private Intent mMoreIntent;
	private Intent mDialIntent;
	private Intent mWeishopIntent;
	private Intent mDisIntent;
	private TabHost mHost;
	
	private DisplayMetrics displayMetrics;
		
	/**
	 * Public, so code outside this class can reach these call-bar views through getInstant() or
	 * instance().
	 */
	public ImageButton mbtnHideCallBar;
	public ImageButton mbtnAddContact;
	public LinearLayout mlayCall;
	public LinearLayout mlayCallBar;
	public LinearLayout mlayDialShow;
	public LinearLayout mlayMainTabGroup;
	private RadioButton mbtnWeishop;
	
	private FrameLayout mFrameWeishop;
	/**
	 * Toggle state of the dial button: its click listener flips it, and switching to any other tab
	 * through onCheckedChanged, gotoChongZhi or gotoMore resets it to false.
	 */
	private boolean misDialCheck = true;
	
	/**
	 * Created by initSysTipPopupwindow; onDestroy and both options-menu close callbacks dismiss it
	 * when it exists.
	 */
	private PopupWindow  mPopupSysMsg;	
	
	/**
	 * Notice text taken from the type 4 reply and shown by showMessageTip.
	 */
	private String message = "";
	private String msg = "";
	private String mReturnMSG;
	
	private Handler mHandler;
	
	public interface KeyInterface{
		public void popup();
	}
	
	
	public static final String LAST_KNOWN_VERSION_PREF = "last_known_version";
	
	
	private ProgressDialog progressDialog = null;
	

	private JSONArray mDaHao; 
	
	
	private VIVOApplication mApplication;

	/**
	 * onResume starts a contact-loading thread only when this is true; the thread sets it false as
	 * it begins and true after broadcasting, so a resume seen while it is false starts none.
	 */
	private boolean isDataLoadFinish = true;
	
	/**
	 * Download progress dialog built by showUpdateDialog; postExecute dismisses it when the type 6
	 * download reports back, whether with a path or an empty result.
	 */
	private AlertDialog mProgressDialog;

	private ProgressBar mProgressBar;
	
	private int repeatCount = 0;

	/**
	 * Registered for signal strengths in onCreate and onResume and unregistered in onPause, so
	 * Common.g_Singnal changes only while the screen is active.
	 */
	private MyPhoneStateListener phoneStateListener;
	private TelephonyManager telephonyManager;
	
	/**
	 * Posts empty parameters to Common.iNetworkSubmitUrl and sets Common.iNetworkSubmitMode to 0
	 * when the reply is exactly "ok", or to 1 otherwise. Any exception, including one from a null
	 * reply, leaves the mode unchanged.
	 */
	private Thread threadSelect = new Thread  (new Runnable() {
		
		@Override
		public void run() {
			try {
				HttpOperation httpOperation = new HttpOperation();
		    	Map<String, String> requestParams = new HashMap<String, String>();
				String _Return = httpOperation.postRequestTest(Common.iNetworkSubmitUrl, requestParams,VIVOActivity.this);
				
				LogUtil.i("threadSelect :"+_Return);
				if (_Return.equals("ok") ) {
					Common.iNetworkSubmitMode = 0;
				}
				else{
					Common.iNetworkSubmitMode = 1;
				}
			} catch (Exception e) {
			}
		}
	});
	

	
	/**
	 * Builds a tab with the given tag, label and icon whose content is an activity intent; mHost
	 * must already be set, which is why initView calls it only after getTabHost().
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, Intent content) {
		return mHost.newTabSpec(tag)
		.setIndicator(getString(resLabel), getResources().getDrawable(resIcon))
		.setContent(content);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Set before the verification branch, so getInstant() returns this activity even when that
		// branch finishes it right away.
		instance = this;
		mApplication = (VIVOApplication)getApplication();
		
		phoneStateListener = new MyPhoneStateListener();
	    telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		
		// A stored verification flag of "0" opens SMS verification and finishes; none of the
		// views, requests or services below are set up in that case.
		if(Common.iVerification.equals("0"))
		{
			Intent i = new Intent(this, SMSVerificationActivity.class);
			startActivity(i); 
			finish();
		}else{
			
			initView();
			Common.getUserInfo(this);
			Common.androidOsInfo();
	    	Common.mLinkSeletor = true;
	    	// All four startup requests run only when isConnNetWork returns 3; each task takes its
	    	// request type at construction, so the later reassignments of request_type here do not
	    	// disturb earlier tasks.
	    	if(Common.isConnNetWork(this) == 3)
	    	{
	    		submitGetCert();
				submitGetSetting();
		    	checkUpdateAPK();
		    	getUserInfo();
	    	}
	    	
			// A desktop-float setting of 0 starts the floating window service.
			if(Common.iDesktopFloat == 0)	{
				Intent intent = new Intent(VIVOActivity.this,FloatWindowService.class);
				startService(intent);
			}
			// A separate connectivity helper, also compared with 3, decides whether the ad service
			// starts.
			if(Common.isConnectingToInternet(this) == 3)
			{
				Intent intent = new Intent(VIVOActivity.this,GetAdertService.class);
				startService(intent);
			}
			
			
			String apnType = NetWorkUtil.getAPNType(this.getApplicationContext());
			// Builds a line such as "<phone>|Start(<apn>,<signal>)" from the stored number, the
			// APN type and the last recorded signal value.
			String logs = Common.iMyPhoneNumber + "|"+ "Start(" +apnType + ","+Common.g_Singnal + ")"  ;
			log(logs);
			
			// Uploads the log right after the start line was appended, so on success the server
			// receives this launch's line too.
			submitFile(getFilesDir(), "test.txt");
		}
	}	

	
	/**
	 * Appends the text plus CRLF to test.txt in the application's files directory, the same file
	 * submitFile uploads.
	 */
	void log(String string) {
		File logFilePath = VIVOApplication.getInstance().getFilesDir();
        String url = logFilePath+"/test.txt";
		WriterFile(url,string + "\r\n");
	}
	
	/**
	 * Opens the file read-write, which creates it if absent, then seeks to its current length so
	 * contents are appended. writeBytes keeps only the low eight bits of each char, so text is
	 * stored one byte per character. An IOException is printed and otherwise dropped.
	 */
	public static void WriterFile(String path,String contents) {
		try {
            LogUtil.i("WriteStream...");
            RandomAccessFile randomFile = new RandomAccessFile(path, "rw");
            long fileLength = randomFile.length();
            randomFile.seek(fileLength);
            randomFile.writeBytes(contents);
            randomFile.close();
		} catch (IOException e) {
	            e.printStackTrace();
		}
	}
	
	
	
	// Uploads the local log file and deletes it once the server confirms receipt.
	private void submitFile( File path,String filename) {
			
		try {
			File readFile = new File(path, filename);
			// File.length() is also 0 for a missing file, so nothing is sent when there is no log
			// yet.
			if (readFile.length()== 0) return;
			String url = Common.server("http://203.0.113.10:8008/abnormal.php");
			RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter("abnfile", readFile);
			requestParams.addBodyParameter("act", "abnormal");
			// An empty phone number is replaced by a fixed literal in the mobile field.
			if (TextUtils.isEmpty(Common.iMyPhoneNumber) ) {
				requestParams.addBodyParameter("mobile", "200000000000");
			}
			else{
				requestParams.addBodyParameter("mobile", Common.iMyPhoneNumber);
			}
			requestParams.addBodyParameter("softid",Common.iAgentId);
			
			HttpUtils httpUtils = new HttpUtils();
			RequestCallBack<String> handler= new RequestCallBack<String>() {

				@Override
				public void onStart() {
					LogUtil.w("abnormal submit onStart...." + filename);
					super.onStart();
				}

				// The log is deleted only when the reply body splits on '|' into exactly two parts
				// whose first is "1", e.g. "1|ok". Any other reply keeps the file, so the next
				// launch appends to it and sends it again.
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					
					if (responseInfo.toString() != null) {
						Common.mLinkSeletor = true;
						String[] abnormalstr = responseInfo.result.toString().split("\\|");
						Log.e("test", "######abnormal submit suc:"+ responseInfo.result + " Suc:" + abnormalstr + "##########" );
						int s = abnormalstr.length;
						if (s == 2 && abnormalstr[0].equals("1")) {
							LogUtil.i("State:"+ abnormalstr[1]);
							readFile.delete();
						}
						
					}

				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// Failure leaves the file in place; only the link flag is reset, as on
					// success.
					Common.mLinkSeletor = true;
					
				}
			};
			InterfaceServer.getInstance().requestInterface(requestParams, handler, url);
			
		} catch (Exception e) {
		}
		
	}

	/**
	 * Requests the user profile as type 8; the md5 field hashes phone number, agent id and a fixed
	 * suffix, and if MD5 is unavailable the request is sent without that field.
	 */
	private void getUserInfo(){
		
		String url = Common.getUserInfoPath();
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("mobile",Common.iMyPhoneNumber);
		requestParams.put("softid",Common.iAgentId);
		try {
			requestParams.put("md5", MD5.getMD5(Common.iMyPhoneNumber+Common.iAgentId+"ysw"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
			
		int type = 8;
		ActRequestTask requestTask = new ActRequestTask(VIVOActivity.this,url,
				requestParams, "POST", this,type,"");
		
		requestTask.execute(new String[] { url });
	}
	
	
	/**
	 * Reports Common.iForeignIp with the phone number as type SUBMIT_FAULT; a reply whose first
	 * '|' part is "1" makes postExecute clear the stored IP.
	 */
	private void submitFault(){
		
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("ip",Common.iForeignIp);
		requestParams.put("mobile",Common.iMyPhoneNumber);
		ActRequestTask requestTask = new ActRequestTask(VIVOActivity.this,"",
				requestParams, "POST", this,SUBMIT_FAULT,"fault");
		
		requestTask.execute(new String[] {  });
		LogUtil.w("submitFault .... ");
	}
	
	private void welcome() {
		showBangdingTip();
	}

	private TimerTask task = null;
	private Timer timer = null;

		
	/**
	 * Most recently created activity, set at the start of onCreate; getInstant returns it even
	 * when null, while instance() throws instead.
	 */
	private static VIVOActivity instance;

	public static VIVOActivity getInstant(){
		return instance;
	}
	
	/**
	 * Creates the timer, records the screen size into Common and copies shared values into
	 * CommonValues. It then wires the call-bar and tab buttons, adds the six tabs and opens the
	 * dial tab.
	 */
	private void initView() {
		// A daemon timer, so its thread does not keep the process alive.
		timer = new Timer(true);
	      
		displayMetrics =new DisplayMetrics();    
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		int width = displayMetrics.widthPixels;
		Common.iWidthPixels = width;
		int height = displayMetrics.heightPixels;
		Common.iheightPixels = height;
		
		mbtnWeishop = (RadioButton)findViewById(R.id.main_tab_weishop);
		mFrameWeishop = (FrameLayout)findViewById(R.id.flay_weishop);
		
		// The shop tab is shown here only when a shop URL is already stored; a type 7 settings
		// reply can reveal it later.
		if( Common.iWeiShopUrl != null && Common.iWeiShopUrl.length() != 0 ){
			
			mFrameWeishop.setVisibility(View.VISIBLE);
			mbtnWeishop.setText(Common.iWeiShopName);
		}
		
		// A one-time copy: later changes to these Common fields do not reach CommonValues unless
		// something copies them again.
		CommonValues.BASEURL = Common.BASEURL;
		CommonValues.iAgentId = Common.iAgentId;
		CommonValues.iKey = Common.iKey;
		CommonValues.iMyPhoneNumber = Common.iMyPhoneNumber;
		CommonValues.iUID = Common.iUID;
		CommonValues.iWidthPixels = Common.iWidthPixels;
		
		
		mGRSCIntent = new Intent(this,ChongZhiListActivity.class);
		mTXLIntent = new Intent(this, ContactsActivity.class );
		mMoreIntent = new Intent(this, MySelfActivity.class);
		mDialIntent = new Intent(this,DialActivity.class);
		mWeishopIntent = new Intent(this, YouhuishangchengActivity.class);
		
		CommonValues.SHOP_AD_URL = Common.getCallAdertPath();
		
		mDisIntent = new Intent(this,DisActivity.class);
		
		mlayMainTabGroup = (LinearLayout)findViewById(R.id.main_tab_group);
		mlayCallBar = (LinearLayout)findViewById(R.id.lay_show_call);
		
		mlayCall = (LinearLayout)findViewById(R.id.dialcall);
		mlayCall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Relies on DialActivity.getInstance() returning the dial tab's activity; both
				// call-bar buttons forward to it.
				DialActivity.getInstance().submitKeypadCall();
				
			}
		});
		
		mbtnHideCallBar = (ImageButton)findViewById(R.id.ibtn_dial);
		mbtnHideCallBar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Hides the call bar, restores the tab strip and returns to the dial tab; every
				// button is cleared first so that dial ends up as the only checked one.
				mlayCallBar.setVisibility(View.GONE);
				mlayMainTabGroup.setVisibility(View.VISIBLE);
				setRadioButtonCheckedToFalse();
				mHost.setCurrentTabByTag("dial_tab");
				((RadioButton) findViewById(R.id.main_tab_dial)).setChecked(true);	
			}
		});
		
		mbtnAddContact = (ImageButton)findViewById(R.id.ibtn_add_contact);
		mbtnAddContact.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				DialActivity.getInstance().insertContact();
			}
		});
		
		((RadioButton) findViewById(R.id.main_tab_grsc)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.main_tab_txl)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.main_tab_weishop)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.main_tab_more)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.main_tab_dial)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.main_tab_dis)).setOnCheckedChangeListener(this);
		
		((RadioButton) findViewById(R.id.main_tab_dial)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The length of the typed number decides which dial panels this listener shows or
				// hides.
				int dialloglength = DialActivity.getInstance().numberTextView.getText().toString().length();
				// A RadioButton click checks the button only if it is unchecked, and that happens
				// before this listener runs. From another tab, the click therefore fires
				// onCheckedChanged, which leaves misDialCheck false, so this listener takes the
				// else branch and shows the keypad. A second tap on dial finds it true, unchecks
				// dial while keeping the selected colour, and hides the keypad; when no number is
				// typed it shows the call log instead.
				if (misDialCheck ) {
					
					((RadioButton) findViewById(R.id.main_tab_dial)).setChecked(false);
					((RadioButton) findViewById(R.id.main_tab_dial)).setTextColor(getResources().getColor(R.color.text_selected));
					
					misDialCheck = false;
					if(dialloglength > 0)
					{
						DialActivity.getInstance().mlayDial.setVisibility(View.GONE);
						
					}else{
						DialActivity.getInstance().mlayDial.setVisibility(View.GONE);
						DialActivity.getInstance().mDiallogList.setVisibility(View.VISIBLE);
						
					}
	
				}
				else {
					((RadioButton) findViewById(R.id.main_tab_dial)).setChecked(true);
					misDialCheck = true;
					if(dialloglength > 0){
						DialActivity.getInstance().mlayDial.setVisibility(View.VISIBLE);
					}
						
					else{
						DialActivity.getInstance().mlayDial.setVisibility(View.VISIBLE);
						// With no number typed, the call log is hidden under the keypad only when
						// Common.iIsHasAD is set.
						if(Common.iIsHasAD)
								DialActivity.getInstance().mDiallogList.setVisibility(View.GONE);
									
					}
					
					
				
				}
								
			}
		});
		 
		// The tabs are added after all listeners are wired; their tags are the ones that
		// onCheckedChanged and the goto methods select.
		mHost = getTabHost();
		
		mHost.addTab(buildTabSpec("mgrsc_tab", R.string.bar_grsc, R.drawable.grsc, mGRSCIntent));
		mHost.addTab(buildTabSpec("mtxl_tab", R.string.bar_txl, R.drawable.txl, mTXLIntent));
		mHost.addTab(buildTabSpec("more_tab", R.string.bar_more, R.drawable.more, mMoreIntent));
		mHost.addTab(buildTabSpec("dial_tab", R.string.agent_tab, R.drawable.more, mDialIntent));
		mHost.addTab(buildTabSpec("weishop_tab", R.string.weishop_tab, R.drawable.more, mWeishopIntent));
		mHost.addTab(buildTabSpec("dis_tab", R.string.dis_tab, R.drawable.tab_dis, mDisIntent));
		
		// Dial opens first; checking its button runs the dial case of onCheckedChanged, which
		// clears the other buttons and re-checks dial.
		mHost.setCurrentTabByTag("dial_tab");
		((RadioButton) findViewById(R.id.main_tab_dial)).setChecked(true);	
		((RadioButton) findViewById(R.id.main_tab_txl)).setChecked(false);
		
	}
	
	/**
	 * Unchecks every tab button. Callers then check the one they want, so the buttons act as a
	 * single-choice group even though they are not grouped. Unchecking reaches onCheckedChanged
	 * with isChecked false, which it ignores.
	 */
	private void setRadioButtonCheckedToFalse(){
		
		((RadioButton) findViewById(R.id.main_tab_grsc)).setChecked(false);
		((RadioButton) findViewById(R.id.main_tab_txl)).setChecked(false);
        ((RadioButton) findViewById(R.id.main_tab_more)).setChecked(false);
        ((RadioButton) findViewById(R.id.main_tab_dial)).setChecked(false);
        ((RadioButton) findViewById(R.id.main_tab_weishop)).setChecked(false);
    	((RadioButton) findViewById(R.id.main_tab_dis)).setChecked(false);
    	
	}

	/**
	 * Acts only when a button becomes checked: it clears all six, opens the matching tab and
	 * re-checks that button. Every tab except dial marks the dial button selected in the normal
	 * colour and clears misDialCheck, so the next dial tap shows the keypad. Choosing dial
	 * unselects it and gives it the selected colour without touching misDialCheck.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			setRadioButtonCheckedToFalse();
			switch (buttonView.getId()) {
			case R.id.main_tab_txl:
				mHost.setCurrentTabByTag("mtxl_tab");
				((RadioButton) findViewById(R.id.main_tab_txl)).setChecked(true);
				((RadioButton) findViewById(R.id.main_tab_dial)).setSelected(true) ;
				((RadioButton) findViewById(R.id.main_tab_dial)).setTextColor(getResources().getColor(R.color.text_normol));
				misDialCheck = false;
				break;
			case R.id.main_tab_grsc:
				mHost.setCurrentTabByTag("mgrsc_tab");
				((RadioButton) findViewById(R.id.main_tab_grsc)).setChecked(true);
				((RadioButton) findViewById(R.id.main_tab_dial)).setSelected(true) ;
				((RadioButton) findViewById(R.id.main_tab_dial)).setTextColor(getResources().getColor(R.color.text_normol));
				misDialCheck = false;
				break;
            case R.id.main_tab_more:
               mHost.setCurrentTabByTag("more_tab");
               ((RadioButton) findViewById(R.id.main_tab_more)).setChecked(true);
               ((RadioButton) findViewById(R.id.main_tab_dial)).setSelected(true) ;
               ((RadioButton) findViewById(R.id.main_tab_dial)).setTextColor(getResources().getColor(R.color.text_normol));
               misDialCheck = false;
               break;
            case R.id.main_tab_dial:
               mHost.setCurrentTabByTag("dial_tab");
               ((RadioButton) findViewById(R.id.main_tab_dial)).setChecked(true);
               ((RadioButton) findViewById(R.id.main_tab_dial)).setSelected(false) ;
               ((RadioButton) findViewById(R.id.main_tab_dial)).setTextColor(getResources().getColor(R.color.text_selected));
               break;
            case R.id.main_tab_weishop:
               mHost.setCurrentTabByTag("weishop_tab");
               ((RadioButton) findViewById(R.id.main_tab_weishop)).setChecked(true);
               ((RadioButton) findViewById(R.id.main_tab_dial)).setSelected(true) ;
               ((RadioButton) findViewById(R.id.main_tab_dial)).setTextColor(getResources().getColor(R.color.text_normol));
               misDialCheck = false;
               break;
			case R.id.main_tab_dis:
				mHost.setCurrentTabByTag("dis_tab");
				((RadioButton) findViewById(R.id.main_tab_dis)).setChecked(true);
				((RadioButton) findViewById(R.id.main_tab_dial)).setSelected(true) ;
				((RadioButton) findViewById(R.id.main_tab_dial)).setTextColor(getResources().getColor(R.color.text_normol));
				misDialCheck = false;
				break;
			default:
				break;	
			}
		}	 
		
	}

	/**
	 * Opens the mgrsc tab from outside the tab bar; checking its button also runs the matching
	 * case of onCheckedChanged, which sets the dial colour.
	 */
	public void gotoChongZhi()
	{
		 mHost.setCurrentTabByTag("mgrsc_tab");
		   ((RadioButton) findViewById(R.id.main_tab_grsc)).setChecked(true);
		   ((RadioButton) findViewById(R.id.main_tab_dial)).setSelected(true) ;
		   misDialCheck = false;
	}
	/**
	 * Same as gotoChongZhi, but for more_tab.
	 */
	public void gotoMore()
	{
		   mHost.setCurrentTabByTag("more_tab");
		   ((RadioButton) findViewById(R.id.main_tab_more)).setChecked(true);
		   ((RadioButton) findViewById(R.id.main_tab_dial)).setSelected(true) ;
		   misDialCheck = false;
	}
	

	/**
	 * Only builds the notice popup and does not show it; its close icon dismisses it.
	 */
	private void initSysTipPopupwindow(String pMsg) {
		
		View pop = LayoutInflater.from(this).inflate(
				R.layout.activity_notice_pop, null);
		mPopupSysMsg = new PopupWindow(pop, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mPopupSysMsg.setAnimationStyle(R.style.popup_style);
		
		ImageView cancel = (ImageView) pop.findViewById(R.id.tv_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupSysMsg.dismiss();
			}
		});
	}

	/**
	 * Last request type assigned by a submit method. Each task copies the value when it is built,
	 * so later assignments do not affect tasks already running.
	 */
	int request_type = 1;
	
	/**
	 * Posts an XML settings request as type 7, using the certificate stored when called. The md5
	 * element hashes agent id, certificate, platform and a fixed suffix; if hashing throws, the
	 * text "null" is embedded instead.
	 */
	private void submitGetSetting()
	{
		
		request_type = 7;
		String url = Common.iUseUrl + "/extapimd5.php";
		String md5 = null;
		try {
			md5 = MD5.getMD5(Common.iAgentId+Common.iCertification+platform+"ysw");
		} catch (Exception e) { }
		// request string
		String send = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><request><productid>"
				+ Common.iAgentId
				+ "</productid><agentid>"
				+ Common.iAgentId
				+ "</agentid><platform>"
				+ platform
				+ "</platform><cert>"
				+ Common.iCertification + "</cert><md5>"+md5+"</md5><callbackNumberVer>1</callbackNumberVer></request>";

		RequestTask requestTask = new RequestTask(this, url,
				send, "POST", this, request_type);

		requestTask.execute(new String[] { url });
	}
	

	/**
	 * Field initialisers run at construction, so this is set before onCreate reaches submitGetCert
	 * and submitGetSetting, even though it is declared after the first of them.
	 */
	private String platform = "android";	
	
	/**
	 * Database record type for the notice text, used by getLocalMsg and the type 4 handler; it is
	 * unrelated to request type 6.
	 */
	private int type = 6; 	
	/**
	 * Version stored with the notice; getLocalMsg overwrites it with the stored row's value, and
	 * the type 4 handler writes it back.
	 */
	private String version = "1.0"; 
	
	/**
	 * Loads the locally stored message.
	 * @return
	 *    the stored message, or "" if there is none
	 * */	
	private String getLocalMsg(){ 
		
		String strMsg = "";
		DatabaseHelper db = new DatabaseHelper(VIVOActivity.this, "msg_db", null, 1); 
		Cursor cur = db.getCursor(type);
		
		//if nothing is stored, return "";
		if (cur != null && cur.getCount() > 0) {
			
			cur.moveToFirst();
			version = cur.getString(cur.getColumnIndex("version"));
			strMsg = cur.getString(cur.getColumnIndex("string"));
			cur.close();
			db.close();
		}	
		else {
			if (cur != null)
				cur.close();
			db.close();	
		}
		
		return strMsg;		
	}
		
	/**
	 * Sends device model, IMEI, Wi-Fi and Bluetooth MAC, phone number, password and agent id as
	 * type 3; the md5 field hashes phone, agent id, password and a fixed suffix. The reply stores
	 * the certificate and then triggers submitGetMsg.
	 */
	private void submitGetCert()
	{
		request_type = 3;	
		String requestUrl = Common.bangdingPath();  
		Map<String, String> requestParams = new HashMap<String, String>();
		
		requestParams.put("model", SystemUtil.getDeviceBrand()+" "+SystemUtil.getSystemModel());
		requestParams.put("imei",SystemUtil.getIMEI(getApplicationContext()));
		requestParams.put("wifimac",SystemUtil.getAdresseMAC(getApplicationContext()));
		requestParams.put("bluetoothmac",SystemUtil.getBtAddressViaReflection());
		requestParams.put("mobile",Common.iMyPhoneNumber);
		requestParams.put("password",Common.iPassword);
		requestParams.put("softid",Common.iAgentId);
		requestParams.put("platform",platform);
		requestParams.put("version","2.0");
		requestParams.put("multiAgent",Common.iMultiAgent);
		try {
			requestParams.put("md5", MD5.getMD5(Common.iMyPhoneNumber+Common.iAgentId+Common.iPassword+"ysw"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		ActRequestTask requestTask = new ActRequestTask(VIVOActivity.this,requestUrl,
				requestParams, "POST", this,request_type,"login");
		
		requestTask.execute(new String[] { requestUrl });
		// Only the parameter names are logged, not their values.
		Log.i(TAG, "submitGetCert send = "+requestParams.keySet());
		Log.i(TAG, "submitGetCert url = "+requestUrl);
	}

	/**
	 * Requests the notice as type 4. The md5 field hashes phone, the literal "6", agent id and a
	 * fixed suffix; the "6" matches the type parameter sent.
	 */
	private void submitGetMsg()
	{
		String requestUrl = Common.getMsgPathNew();
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("mobile",Common.iMyPhoneNumber);
		requestParams.put("softid",Common.iAgentId);
		requestParams.put("type","6");
		requestParams.put("platform",platform);
		requestParams.put("multiAgent",Common.iMultiAgent);
		requestParams.put("cert",Common.iCertification);
		try {
			requestParams.put("md5", MD5.getMD5(Common.iMyPhoneNumber+"6"+Common.iAgentId+"ysw"));
			Log.i(TAG, "md5"+MD5.getMD5(Common.iMyPhoneNumber+"6"+Common.iAgentId+"ysw"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		ActRequestTask requestTask = new ActRequestTask(VIVOActivity.this,requestUrl,
				requestParams, "POST", this,4,"getmsg");
		
		requestTask.execute(new String[] { requestUrl });
		
		Log.i(TAG, "4 submitGetMsg send ==== "+requestParams.keySet());
		Log.i(TAG, "4 submitGetMsg url ==== "+requestUrl);
		
	}
	
	/**
	 * Download URL taken from a type 5 reply with code "0"; downloadAPK reads it.
	 */
	private String mAPKUrlPath="";
	/**
	 * Sends the current version code and agent id as XML with request type 5; the URL goes to the
	 * task constructor, so execute gets no arguments.
	 */
	private void checkUpdateAPK() {
		request_type = 5;
		
		String url = Common.updatePath();
		
		String send = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><request>"
				+ "<version>"+Common.iVersionCode +"</version>"				
				+ "<platform>Android</platform>"
				+ "<mcid>"+Common.iAgentId +"</mcid>"
				+ "</request>";
		
		RequestTask requestTask = new RequestTask(VIVOActivity.this,url,
				send, "POST", this, request_type);
		requestTask.execute(new String[] {  });
		
		Log.i(TAG, "checkUpdateAPK = "+send);
		
	}
	
	/**
	 * Starts the download as type 6; this activity receives both the finished path through
	 * postExecute and the progress through processUpate.
	 */
	private void downloadAPK() {
		request_type = 6;
		DownLoadAPK downLoadAPK = new DownLoadAPK(this, mAPKUrlPath,this, this, request_type);
		downLoadAPK.execute(new String[] {});

	}
	
	private void showUpdateVersionDialog() {
		if (!isFinishing()) {
			new AlertDialog.Builder(this)
			.setTitle(R.string.soft_update_tip)
			.setMessage(R.string.soft_update_msg)
			.setPositiveButton(R.string.update_yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							
							// The progress dialog is built before the download starts, so
							// mProgressBar exists when the first progress callbacks arrive.
							showUpdateDialog();
							downloadAPK();
						}
					}).setNegativeButton(R.string.update_no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).show();
		}
	}
	
	private void showUpdateDialog() {
		if (!isFinishing()) {
			View v = LayoutInflater.from(this).inflate(R.layout.update_probar, null);
			mProgressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			
			b.setTitle(R.string.updateing).setView(v);
			mProgressDialog = b.create(); 
			mProgressDialog.show();
		}
	}
	
	@Override
	public void processUpate(int position) {
		mProgressBar.setProgress(position);
	}
	
	/**
	 * Shows the message field in a dialog that the OK button closes; it is skipped while the
	 * activity is finishing.
	 */
	private void showMessageTip() {
		
		
		if (!isFinishing()) {
			
			Log.i(TAG, "showMessageTip = "+message);
			
			String title = getString(R.string.app_tip);
			String okText = getString(R.string.app_ok);
				new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(okText,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
						}
					}).show();
	

		}
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPopupSysMsg != null) {
			mPopupSysMsg.dismiss();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops signal updates while paused; onResume registers them again.
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);  
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// listening phone state
	    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);  
		
		if ( isDataLoadFinish ) {
			new Thread(new Runnable() {
				public void run() {
					isDataLoadFinish = false;
				    // Reloads contacts and call log into application-wide storage off the main
				    // thread, then broadcasts "fresh_contact_ui" so listening screens can redraw.
				    VIVOApplication.setContactList(MobileUtil.getAllContacts(VIVOActivity.this));
				    VIVOApplication.setCallLogData(MobileUtil.getCallLogData(VIVOActivity.this,"",null));
				    mApplication.sendBroadcast(new Intent("fresh_contact_ui"));
				    isDataLoadFinish = true;
				}
			}).start();
			
		}
		
	}
	
	/**
	 * Offers to open BangDingActivity; cancel just closes the dialog, and any exception while
	 * building it is printed.
	 */
	private void showBangdingTip() {
		
		if (!isFinishing()) {
			try {
				String title = getString(R.string.app_tip);
				String okText = getString(R.string.app_ok);
				String cancelText = getString(R.string.app_cancel);
				String tip = getString(R.string.app_update_tip3);
				new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(tip)
				.setPositiveButton(okText,
						new DialogInterface.OnClickListener() {
					@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
						Intent i = new Intent();
						i.setClass(VIVOActivity.this, BangDingActivity.class);
						startActivity(i);
						}
					}).setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							}
					}).show();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}

	public static final boolean isInstanciated() {
		return instance != null;
	}
	
	/**
	 * Unlike getInstant(), throws a RuntimeException when no instance has been created yet.
	 */
	public static final VIVOActivity instance() {
		if (instance == null) {
			throw new RuntimeException("YaloeActivity not instantiated yet");
		}
		return instance;
	}

	/**
	 * Dispatches replies by request type. A null or empty result does nothing, except that for
	 * type 6 it dismisses the download dialog. Types 8 and SUBMIT_FAULT are checked on their own,
	 * then one chain handles 7, 6, 5, 4 and 3. After the chain, type 3 calls submitGetMsg unless
	 * its failure path has returned, and type 1 does so when the reply's code is "0".
	 */
	@Override
	public void postExecute(String result, int requType) {
		if(result !=null && !result.equals(""))
		{
			AnalysisXML analysisXML = new AnalysisXML();
			
			
			if(8 == requType)
			{
				Log.e("test", "paramString = "+result);
				UserInfoMode mode = GsonUtils.parseJson(result, UserInfoMode.class);
				// Only retCode "1" replaces Common.mMode; the nickname is copied and saved only
				// when it is not empty.
				if(null != mode && mode.getRetCode().equals("1"))
				{
					Common.mMode = mode;
					if(null != Common.mMode && !TextUtils.isEmpty(Common.mMode.getNickname()))
					{
						Common.iNickName = Common.mMode.getNickname();
					Common.saveUserInfo(VIVOActivity.this);
					}
				}
				
				
			}
			
			//add fault
			if (requType == SUBMIT_FAULT) {
				// split always returns at least one element, so strs[0] exists even when the reply
				// has no '|'.
				String[] strs =result.split("\\|");
				String str=strs[0];
				if(str.equals("1"))
				{
					Common.iForeignIp = null;
					Common.saveUserInfo(this);
					LogUtil.e("Falut Submit SUC ! foreignIp :" + Common.iForeignIp);
				}
				
			}
			
			if (requType == 7) {
				Log.e("test", " 7 = "+result);
				// numVer stays 0 when callbackNumberVer is missing; a value that is not numeric
				// throws NumberFormatException out of postExecute.
				int numVer = 0;
				if (AnalysisXML.parseResponseXML(result, "callbackNumberVer")!=null) {
					
					numVer = Integer.parseInt(AnalysisXML.parseResponseXML(result, "callbackNumberVer"));
				}
				
				if (AnalysisXML.parseResponseXML(result, "callbackNumber")!=null) {
					
					String callbackNumber = AnalysisXML.parseResponseXML(result, "callbackNumber").toString();
					// Numbers are comma separated, e.g. "A,B" gives two entries; split never
					// returns null or an empty array here, so updateCallBackNumbers runs whenever
					// the element exists.
					String[] nums = callbackNumber.split(",");
					if (nums != null && nums.length > 0) {
						// Called before the rcode block stores the new version in
						// Common.iCallbackNumberVer, so the comparison uses the old stored
						// version.
						updateCallBackNumbers(numVer,nums);
						
					}
					
				}
				
				String rcode = AnalysisXML.parseResponseXML(result, "rcode");
				if (rcode != null) {
					// Settings are applied only when rcode is "0"; any other code skips straight
					// to the transit-address handling.
					if(rcode.equals("0")){
						Common.serviceTel=AnalysisXML.parseResponseXML(result, "phone");
						
						String vURL = AnalysisXML.parseResponseXML(result, "vipurl");		
						if (vURL == null || vURL.length()==0) 
						{
							Common.iWeiShopName = "";
							Common.iWeiShopUrl = "";
						}
						else {
							
							// vipurl has the form "name@url": "A@B" shows A on the shop button and
							// stores B as the URL, while any other number of '@' parts leaves the
							// stored values unchanged.
							String[] strWiseSHop = vURL.split("@");
							if (strWiseSHop!=null && strWiseSHop.length==2) {
								
								mFrameWeishop.setVisibility(View.VISIBLE);
								mbtnWeishop.setText(strWiseSHop[0]);
								Common.iWeiShopUrl = strWiseSHop[1];
								Common.iWeiShopName = strWiseSHop[0];
							}
						}
					
						if (AnalysisXML.parseResponseXML(result, "callbackNumberVer")!=null) {
							
							Common.iCallbackNumberVer = Integer.parseInt(AnalysisXML.parseResponseXML(result, "callbackNumberVer"));
						}
						
						if (AnalysisXML.parseResponseXML(result, "callbackNumber")!=null) {
							
							String callbackNumber = AnalysisXML.parseResponseXML(result, "callbackNumber").toString();
						}
						
						if (AnalysisXML.parseResponseXML(result, "officeweb")!=null) {
							
							Common.iOfficeWebUrl = AnalysisXML.parseResponseXML(result, "officeweb").toString();							
						}
						
						if (AnalysisXML.parseResponseXML(result, "agentAd")!=null) {							
							Common.iSecondAgent = AnalysisXML.parseResponseXML(result, "agentAd").toString();					
						}
						
						if (AnalysisXML.parseResponseXML(result, "multiAgent")!=null) {							
							Common.iMultiAgent = AnalysisXML.parseResponseXML(result, "multiAgent").toString();					
						}
						
						if (AnalysisXML.parseResponseXML(result, "bycontent")!=null) {							
							Common.iBycontent = AnalysisXML.parseResponseXML(result, "bycontent").toString();					
						}
						
						if (AnalysisXML.parseResponseXML(result, "showMin")!=null) {							
							Common.iShowMin = Integer.valueOf(AnalysisXML.parseResponseXML(result, "showMin").toString());
							
							// When showMin is 1 a rate must also be present; Float.valueOf on a
							// missing rate throws.
							if (Common.iShowMin == 1) {
								
								Common.iRate = Float.valueOf(AnalysisXML.parseResponseXML(result, "rate").toString());
							}
						}
						
						// baoyue, subtitle and recharge must be present and numeric; otherwise
						// parsing throws before the share record and saveUserInfo are reached.
						Common.iBaoyue = Integer.valueOf(AnalysisXML.parseResponseXML(result, "baoyue"));
						Common.iQrcode = AnalysisXML.parseResponseXML(result, "qrcode");
						Common.iSubTitle = Integer.valueOf(AnalysisXML.parseResponseXML(result, "subtitle").toString());
						Common.iRechargSetting = Integer.valueOf(AnalysisXML.parseResponseXML(result, "recharge").toString());
						
						
						// Share text is stored as record type 10 with version "1.0", updating the
						// row if one exists and inserting one otherwise.
						String strShare = AnalysisXML.parseResponseXML(result, "share");		
						if (strShare != null && strShare.length() > 0) {
							
							DatabaseHelper db = new DatabaseHelper(this, "msg_db", null, 1);	
							Cursor cur = db.getCursor(10);
							if (cur != null) {
								if (cur.getCount() > 0) db.update(10, "1.0", strShare);
								else {
									db.insert(10, "1.0", strShare);
								}
								cur.close();
							}
							db.close();
						}
						Common.saveUserInfo(this);
					}
				}
				
				if (Common.iMyPhoneNumber.length() > 0 && Common.iPassword.length() > 0) {
				}
				String transitAddress="";
				// A non-empty transitAddress replaces the stored one and is split on '|', e.g.
				// "a|b" gives TransitUrl {"a","b"}. Either branch that finds addresses saves and
				// returns, which also skips the type 1 check below.
				if (AnalysisXML.parseResponseXML(result, "transitAddress")!=null&&AnalysisXML.parseResponseXML(result, "transitAddress").length()>0) {
					
					transitAddress = AnalysisXML.parseResponseXML(result, "transitAddress");
					LogUtil.i(transitAddress);
					
					if (transitAddress.length() > 0) {
						
						Common.iTransitAddress = transitAddress;		
						Common.TransitUrl = Common.iTransitAddress.split("\\|");
						for (int i = 0; i < Common.TransitUrl.length; i++) {
							LogUtil.i("Transit :" +  Common.TransitUrl[i]);
						}
						Common.saveUserInfo(this);
						return;
					}else {
						
						LogUtil.e("NO TransitAddres！");
					}

				}
				else
				{
					// Without a transitAddress in the reply, the stored one has its blanks
					// stripped by Common.replaceBlank and is split the same way.
					if (Common.iTransitAddress.length() > 0) {
			
						Common.iTransitAddress = Common.replaceBlank(Common.iTransitAddress); 
						Common.TransitUrl = Common.iTransitAddress.split("\\|");
						for (int i = 0; i < Common.TransitUrl.length; i++) {
							LogUtil.i("Transit(2) :" +  Common.TransitUrl[i]);
						}
						Common.saveUserInfo(this);
						return;
					}else {

						LogUtil.e("NO TransitAddres！(2)");
					}
					
				}
			
			}else if(requType == 6)//升级版本.
			{
				if(mProgressDialog !=null)
					mProgressDialog.dismiss();
				
				// The result is the downloaded file's path. A path equal to external storage plus
				// iAPKName opens the installer directly; any other path is first given mode 644
				// (owner read-write, everyone else read).
				String apkPath = Environment.getExternalStorageDirectory()+"/"+Common.iAPKName;
				if (result.equals(apkPath)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(result)), "application/vnd.android.package-archive");
					startActivity(intent);
				}
				else
				{
					String[] cmd = {"chmod", "644", result};
					ProcessBuilder pb = new ProcessBuilder(cmd);
					try {
						// The chmod process is started but not waited for before the install
						// intent is sent.
						pb.start();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(new File(result)), "application/vnd.android.package-archive");
						startActivity(intent);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else if (requType == 5) {
				if(result != null && result.length() != 0 ) {
					
					String retcode = analysisXML.paramXml(result, "code");
					// Only code "0" with a non-empty url offers the update dialog.
					if(retcode != null && retcode.equals("0")){
						mAPKUrlPath = analysisXML.paramXml(result,"url");		
						if(mAPKUrlPath != null && mAPKUrlPath.length() >0){
							showUpdateVersionDialog();
						}
					}
				}
			
			}
			else if (requType == 4) {
				
				Log.i(TAG,"4 message = "+ result);
						String[] tmp = Common.split(result, "|");
				
					// A reply of the form "1|text" with non-empty text becomes the notice, and
					// each literal backslash-n sequence in it becomes a newline.
					if (tmp[0].equals("1") && tmp[1].length() != 0 ) {
				
						message = tmp[1];
					
						if (message != null)message = message.replace("\\n", "\n");
					
						String intro = getLocalMsg(); 
						PreferencesWrapper preferencesWrapper = new PreferencesWrapper(VIVOActivity.this);
						String time = preferencesWrapper.getPreferenceStringValue("sys_msg_tip_time");
						
						// The notice is shown when it differs from the stored one, when no time
						// has been saved, or when at least 12 hours (43,200,000 ms) have passed
						// since it was last shown. For example, the same text shown three hours
						// ago is skipped.
						if ((message != null && message.length() > 0 ) && ( intro == null || !intro.equals(message) || time == null || System.currentTimeMillis() -  Long.valueOf(time)>=12 * 60 * 60 * 1000)) {

							showMessageTip();
							// The display time and the text are saved so the 12-hour check can
							// compare against them next time.
							preferencesWrapper.setPreferenceStringValue("sys_msg_tip_time",String.valueOf(System.currentTimeMillis()));
					
							DatabaseHelper db = new DatabaseHelper(VIVOActivity.this, "msg_db", null, 1);								
							Cursor cur = db.getCursor(type);
									
							if (cur != null) {
								if (cur.getCount() > 0)
								{	
									db.update(type,version ,message);	
								}
								else {
									db.insert(type, version,message);
								}
								cur.close();
							}
						
							db.close();	
						}	
					}
				
			}else if(requType == 3){
				String[] tmp;
				Log.i(TAG, "3 submitGetCert = "+result);
				tmp = Common.split(result, "|");				
				// Success needs a first part of "1" and a non-empty third part; e.g. "1|acct|cert"
				// stores account acct and certificate cert.
				if(tmp != null)	if( tmp[0].equals("1") && tmp[2].length() != 0 ) {
					Common.iAccount = tmp[1];
					Common.iCertification = tmp[2];
					Common.saveUserInfo(this);
				}
				// Any other first part shows a toast, opens the binding screen, finishes this
				// activity and returns before the message request is sent.
				if(tmp != null && !tmp[0].equals("1"))
				{
					Toast.makeText(VIVOActivity.this,"登录失败",2000).show();
					Intent i = new Intent(VIVOActivity.this, BangDingActivity.class);
					startActivity(i); 
					finish();		
					return;
					
				}
				// An optional fourth part replaces the stored verification flag, which onCreate
				// checks at the next launch.
				if(tmp.length >= 4 && !TextUtils.isEmpty(tmp[3]))
				{
					Common.iVerification = tmp[3];
					Common.saveUserInfo(this);
				}	
			}
			
			if(requType == 3)
			{
				Log.i(TAG, "submitlogin ====   "+result);
				submitGetMsg();
			}
			if(requType == 1 && analysisXML.paramXml(result, "code").equals("0"))
				submitGetMsg();
			else if(requType == 1)
			{
				if(analysisXML.paramXml(result, "code").equals("0"))
				{
					
				}
			
				
			}
			
		}
		else if(requType == 6 && mProgressDialog !=null)//下载失败
			mProgressDialog.dismiss();
		
	}
	
	/**
	 * Runs on a background thread. When the reply version is newer than the version stored before
	 * this call, it deletes the contact with the fixed name and adds every number again under that
	 * name. The new version is saved here only when batchAddContact returns non-zero.
	 */
	private void updateCallBackNumbers(final int numVer,final String[] nums) {
		final int oldVer = Common.iCallbackNumberVer; // the caller stores the new version right after this call
		new Thread(new Runnable() {
			public void run() {

		if (numVer>oldVer) {
			MobileUtil.deleteContact(VIVOActivity.this, "全国通专线");
			if (nums != null && nums.length > 0) {
				
				try {
					int result = MobileUtil.batchAddContact(VIVOActivity.this, nums, "全国通专线");
					if (result!=0) {
						
						Common.iCallbackNumberVer = numVer;
						Common.saveUserInfo(VIVOActivity.this);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (OperationApplicationException e) {
					e.printStackTrace();
				}
				
			}
		}
		
			}

		}).start();
		
	
	}
	
	private class MyPhoneStateListener extends PhoneStateListener {
	    @Override
	    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
	        super.onSignalStrengthsChanged(signalStrength);
	        // Converts the GSM ASU reading to dBm with 2·asu − 113 and stores the absolute value;
	        // e.g. asu 20 gives −73 dBm, stored as 73.0.
	        int asu = signalStrength.getGsmSignalStrength();
	        double lastSignal = asu*2 - 113;
	        Common.g_Singnal = Math.abs(lastSignal);
	        
	        String logs = "Start(" + Common.g_Singnal  + ")"  ;
	    }
	}


	@Override
	public void closeOptionsMenu() {
		// The notice popup is dismissed whenever the options menu closes, along either close path.
		super.closeOptionsMenu();
		if (mPopupSysMsg != null) {
			mPopupSysMsg.dismiss();
		}
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
		if (mPopupSysMsg != null) {
			mPopupSysMsg.dismiss();
		}
	}
	
	
}
