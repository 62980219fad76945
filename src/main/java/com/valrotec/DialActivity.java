/*
 * Runs the dial pad screen. Key buttons feed digits into a number field, and each text change
 * switches the layout between the recent-calls view and a T9 contact search. One Handler carries
 * every UI update from background work: a one-second Timer reporting network state and rotating
 * ads, a thread loading the rolling banner text, and a thread fetching the server date after the
 * balance reply. HTTP replies come back through postExecute, tagged 0 for balance and 1 for online
 * count; a balance reply can raise low-funds or expiry dialogs. Much state is shared through
 * static fields on Common, such as the number to call, the account values and the ad flag.
 */
package com.valrotec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotec.contacts.KaguPhones;
import com.valrotec.db.AdvertBaseHelper;
import com.valrotec.db.DatabaseHelper;
import com.valrotec.http.QcloudRequstTask;
import com.valrotec.http.ActRequestTask;
import com.valrotec.http.RequestTaskInterface;
import com.valrotec.network.NetWorkActivity;
import com.valrotec.network.TipsToast;
import com.valrotec.service.MediaPlayService;
import com.valrotec.setting.CallSettingActivity;
import com.valrotec.utils.LogUtil;
import com.valrotec.utils.MD5;
import com.valrotec.utils.MyDefineTextView;
import com.valrotec.utils.PlaySoundPool;
import com.valrotec.utils.SlideImageLayout;
import com.quaretra.R;

import java.net.URL;
import java.net.URLConnection;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DialActivity extends Activity implements View.OnClickListener,RequestTaskInterface {


    /**
     * Application object, fetched in onCreate after the views and tones are set up.
     */
    private VIVOApplication mApplication;
    
    /**
     * Last created instance, assigned in onCreate and returned by getInstance so other screens can
     * call refreshDataAndUI or switchToContactDetail on it.
     */
    public static DialActivity INSTANCE;
    
    /**
     * Message code that makes the handler play the DTMF tone held in msg.obj.
     */
    private static final int PLAY_TONE = 6;
    private static final String TAG = "DialActivity";

    /**
     * Maps each keypad character to an int tone id. The ids match ToneGenerator's DTMF constants,
     * where 10 is star and 11 is pound, so a looked-up value can be passed straight to playTone.
     */
    private static final HashMap mToneMap = new HashMap();
    /**
     * Set by initTone from the system dial-tone setting; when false, playTone returns at once.
     */
    private static boolean mDTMFToneEnabled;
    private static final int DTMF_DURATION_MS = 120;
    
    /**
     * Created once by initTone and read by playTone; every access is inside a synchronized block
     * on mToneGeneratorLock.
     */
    private ToneGenerator mToneGenerator;
    private Object mToneGeneratorLock = new Object();
    private AudioManager mAudioManager;

    /**
     * Tells which list is shown: 0 for deduplicated call-log rows, 1 for contact search results
     * built in onTextChanged.
     */
    int itemType;
    
    MyIdefinListView mDiallogList;
    private ImageButton mBtnDelete;
    
    /**
     * True while the first ad row's link still has to be given to the slide layout; the first
     * instantiateItem call uses it and clears it.
     */
    private boolean mHashmapmark =false;
    private String mLinkUrl="";
    private ImageButton btn1, btnStar, btn0, btnHash, btn2, btn3, btn4, btn5,
            btn6, btn7, btn8, btn9;
    private String version = "1.0";
    
    private Button btnAdd, btnCall;
    private ImageView btnDel;

    EditText numberTextView = null;

    private MyDefineTextView mtvDisplayRolltxt;
    private TextView mtvDisplayNetState, mtvDisplayBalance;
    private ImageView mivPay;
    private TipsToast tipsToast;
    
    /**
     * Call-log rows after deduplication by number; setListItemAdapter refills it and
     * refreshDataAndUI copies it from the application.
     */
    ArrayList<CallLogData> mCallLogList = new ArrayList<CallLogData>();
    /**
     * Results of the current T9 or number search, rebuilt from mContactList each time the typed
     * text reaches three characters.
     */
    ArrayList<CallLogData> searchList = new ArrayList<CallLogData>();

    ArrayList<KaguPhones> mContactList = new ArrayList<KaguPhones>();

    private final static String[] PHONES_PROJECTION = new String[] {

    "_id", "display_name", "data1", "sort_key",
            "photo_id", "contact_id" };

    private CallLogAdapter mCallLogAdapter;

    private WifiManager mWifiManager;
    private WifiManager.WifiLock mWifiLock;
    private WifiInfo mWifiInfo;

    /**
     * Time of the last Back press that showed the exit toast; 0 means none yet. onKeyDown uses it
     * to detect a second press.
     */
    private long mLastSystime=0;
    
    /**
     * Online count from the type-1 reply, or empty. Handler messages 3 and 10 remove newlines from
     * it before adding it to the connected label.
     */
    private String mOnlinePeople = "";
    /**
     * Every view change from timers, threads and request callbacks goes through this handler. It
     * is created on the main thread, so handleMessage runs there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                
            // State 1 from the timer: shows "not connected" and opens NetWorkActivity only while
            // tiptime is below 1. It opens once per outage, because case 3 sets tiptime back to 0.
            case 1://网络未连接
                mtvDisplayNetState.setText(R.string.network_no_connect);
                if(tiptime<1){
                    AutoOpenWifi();
                    tiptime++;
                }
                break;
            case 2:
                mtvDisplayNetState.setText(R.string.network_connecting);
                break;
            // Connected: adds the online count in brackets when one is known, and resets the
            // auto-open counter so a later outage opens the network screen again.
            case 3:
                mOnlinePeople=mOnlinePeople.replace("\n", "");
                if(TextUtils.isEmpty(mOnlinePeople))
                {
                    mtvDisplayNetState.setText(R.string.network_connected);
                }
                else
                {
                    mtvDisplayNetState.setText(getString(R.string.network_connected) + "(" + mOnlinePeople + ")");
                }
                tiptime=0;
                break;
            // Posted by getAdert once the ad bitmaps are decoded, so the pager pages and dots are
            // built from mAdertBitmaps.
            case 4:
                initAdetViews();
                break;
            // Ad rotation from the timer: moves to the next page and goes back to page 0 after the
            // last one.
            case 5:
                if (mViewPager != null && mImagePageViews != null&& mImageCircleViews.length != 0) {
                    if (mViewPager.getCurrentItem() == mImagePageViews.size() - 1) {
                        mViewPager.setCurrentItem(0);
                    } else {
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                    }
                }
                break;
            case PLAY_TONE:
                Integer tone_id = (Integer) msg.obj;
                if (tone_id != null)
                    playTone(tone_id.intValue());
                break;
             // Posted by setListItemAdapter; builds a new adapter on mCallLogList on the main
             // thread.
             case 7:
                mCallLogAdapter = new CallLogAdapter(mCallLogList, DialActivity.this);
                mDiallogList.setAdapter(mCallLogAdapter);
                break;
            // Posted by getRollText after its background read; shows the banner text only if a
            // non-empty string was found.
            case 8:
                if(rolltxt !=null&&!rolltxt.equals("")){
                     Log.e("test","rolltxt="+rolltxt);
                     mtvDisplayRolltxt.setText(rolltxt);
                }
                break;
            // Posted by getNowDate once Common.iNowDate is set, so the expiry check runs on the
            // main thread with the new date.
            case 9:
                notFundsTip();
                break;
            // Reply to the online-count request: always shows the connected label with the count.
            case 10:
                mOnlinePeople=mOnlinePeople.replace("\n", "");
                mtvDisplayNetState.setText(getString(R.string.network_connected) + "(" + mOnlinePeople + ")");
                break;
            default:
                break;
            }
        }
    };
    /**
     * Timer and task are dropped together in stopTimer and rebuilt in startTimer. A cancelled
     * Timer or TimerTask cannot be scheduled again, so both must be nulled.
     */
    private TimerTask mTimerTask = null;
    private Timer mTimer = null;
    private ViewGroup mImageCircleView = null;
    private ImageView[] mImageCircleViews = null;
    private ArrayList<View> mImagePageViews = null;
    /**
     * Ad images in cursor order; their positions are the pager page positions and the dot indexes.
     */
    private ArrayList<Bitmap> mAdertBitmaps = new ArrayList<Bitmap>();
    /**
     * Counts timer ticks between ad page changes; after six one-second ticks message 5 is sent and
     * it returns to 0.
     */
    private int mAdertPlayDelay = 0;
    private int pageIndex = 0;
    /**
     * Link URL per ad, keyed by cursor row index. The keys match page positions only when every ad
     * row has a bitmap, since rows without a blob add no page.
     */
    private HashMap<Integer, String> mBitmapLinkMap = new HashMap<Integer, String>();
    
    /**
     * The three flags keep each prompt from repeating within this instance: the low-balance
     * dialog, the date thread that leads to the expiry check, and the balance tip.
     */
    private boolean mshowFundsTip = true;
    private boolean mshowTimeTip = true;
    private boolean mshowbalanceTip = true;
    private int tiptime = 0;//wifi zddkaiqi 次数

    /**
     * Counts fallback balance requests; postExecute retries through QcloudSubmit only while it is
     * 0, so an empty reply causes at most one retry.
     */
    private int mRequestNum = 0;

    private Runnable queryCalllogRun = new Runnable() {
        public void run() {
            setListItemAdapter("", null);
        }
    };
    /**
     * Reads the banner text off the main thread. A Thread can be started only once, which suits
     * onCreate starting it a single time when Common.iSubTitle is 1.
     */
    Thread queryRollText = new Thread(new Runnable(){
        public void run() {
            getRollText();
        }
    });

    private Runnable getBalanceDateRun = new Runnable() {
        public void run() {
            getNowDate();       
        }
    };
    
    /**
     * Listens for the two actions registered in registBroadcast: "fresh_contact_ui" reloads the
     * cached contact and call-log lists, and "finish" closes the activity and ends the process.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("fresh_contact_ui")) {
                Log.e("mBroadcastReceiver", "DialActivity refreshDataAndUI");
                refreshDataAndUI();
            } else if(intent.getAction().equals("finish")){
                finish();
                try {
                    // Kills this process right after finish(); if that throws, System.exit(0) ends
                    // it instead.
                    android.os.Process.killProcess(android.os.Process.myPid());
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        }
        
    };
    
    static {
        mToneMap.put("1", Integer.valueOf(1));
        mToneMap.put("2", Integer.valueOf(2));
        mToneMap.put("3", Integer.valueOf(3));
        mToneMap.put("4", Integer.valueOf(4));
        mToneMap.put("5", Integer.valueOf(5));
        mToneMap.put("6", Integer.valueOf(6));
        mToneMap.put("7", Integer.valueOf(7));
        mToneMap.put("8", Integer.valueOf(8));
        mToneMap.put("9", Integer.valueOf(9));
        mToneMap.put("0", Integer.valueOf(0));
        mToneMap.put("*", Integer.valueOf(10));
        mToneMap.put("#", Integer.valueOf(11));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before getAdert, because getAdert's no-ad branch and its handler
        // message use the list, oval frame and pager found there.
        setContentView(R.layout.dial);

        Common.getUserInfo(this);

        initView();
        initTone();

        INSTANCE = this;

        registBroadcast();
        mApplication = (VIVOApplication) getApplication();
        // The audio manager must be set before any PLAY_TONE message, because playTone reads the
        // ringer mode from it.
        mAudioManager =(AudioManager) getSystemService(Context.AUDIO_SERVICE);
        try {
            // Errors while loading ads are caught here so that a damaged ad database does not stop
            // the screen from opening.
            getAdert();
        } catch (Exception ex) {
        }

        // The key sound pool is created here and used by onClick for digit presses when
        // Common.iDialerTipSound is 0.
        mPlaySoundPool = new PlaySoundPool(this);
        
        if (1 == Common.iSubTitle) {
            queryRollText.start();
        }
        
        // The online count is requested only when Common.isConnectingToInternet returns 3, the
        // value the timer shows as connected.
        if(Common.isConnectingToInternet(DialActivity.this)==3)
        {
        	submitGetOnlinePeople();
        }
        
    }
    
    /**
     * Posts the phone, agent id, platform and agent mode, plus an md5 field made from the agent id
     * followed by a fixed suffix. The reply comes back to postExecute with request type 1.
     */
    private void submitGetOnlinePeople() {
    	String requesUrl = Common.getOnlinePeople();  
        Map<String, String> requesParams = new HashMap<String, String>();  
        requesParams.put("mobile", Common.iMyPhoneNumber);
        requesParams.put("softid", Common.iAgentId);
        requesParams.put("platform", "android");
        requesParams.put("multiAgent", Common.iMultiAgent);
        try {
			requesParams.put("md5",MD5.getMD5(new StringBuilder(String.valueOf(Common.iAgentId)).append("ysw").toString()));
		} catch (Exception e) {
		}
        ActRequestTask _RequestTask = new ActRequestTask(this,requesUrl,requesParams,"POST",this,1,"getinfo");
        _RequestTask.execute(requesUrl);
        Log.i("DialActivity", "getonlinepeople :"+ requesUrl);
        Log.i("DialActivity", "getonlinepeople :"+ requesParams);
    }

	/**
	 * Must be paired with the unregisterReceiver call in onDestroy; the receiver stays registered
	 * for the whole life of the activity.
	 */
	private void registBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("fresh_contact_ui");
        filter.addAction("finish");
        registerReceiver(mBroadcastReceiver, filter);
    }
    /**
     * Replaces both local lists with the copies cached on VIVOApplication and skips a null or
     * empty source. mCallLogAdapter must already exist, as initView ensures, because it is
     * refreshed with mCallLogList whatever itemType is.
     */
    public void refreshDataAndUI() {
      LogUtil.e("refreshDataAndUI");
      mContactList.clear();
      mCallLogList.clear();
      if (VIVOApplication.contactList != null && VIVOApplication.contactList.size() > 0) {
          mContactList.addAll(VIVOApplication.contactList);
      }
      if (VIVOApplication.callLogData != null && VIVOApplication.callLogData.size() > 0) {
          mCallLogList.addAll(VIVOApplication.callLogData);
      }
      mCallLogAdapter.notifyDataSetChanged(mCallLogList);
    }
    /**
     * Opened for a result with request code 1 when the timer reports no connection. The handler's
     * tiptime counter limits it to once per outage.
     */
    private void AutoOpenWifi()
    {
        Intent _Intent = new Intent().setClass(this, NetWorkActivity.class);
        startActivityForResult(_Intent, 1);
    }
    public static DialActivity getInstance() {
        return INSTANCE;
    }
    /**
     * Schedules one task at a fixed one-second period, starting at once. Each tick asks for the
     * connection state up to three times and posts the matching message, 1, 2 or 3, then advances
     * the ad counter. Counting from 0, ticks one to five raise it to 5, and tick six posts message
     * 5 and resets it.
     */
    private void startTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }

        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                	if(Common.isConnectingToInternet(DialActivity.this)==1)
                    {
                        mHandler.sendEmptyMessage(1);
                    	
                    } 
                	if(Common.isConnectingToInternet(DialActivity.this)==2)
                	{
                		   mHandler.sendEmptyMessage(2);
                	}
                	if(Common.isConnectingToInternet(DialActivity.this)==3)
                	{
                		mHandler.sendEmptyMessage(3);
                	}
                	
                    if (mAdertPlayDelay < 5) {
                        mAdertPlayDelay++;
                    } else {
                        mAdertPlayDelay = 0;
                        //循环播放广告
                        mHandler.sendEmptyMessage(5);
                    }

                    
                }
            };
        }

        if (mTimer != null && mTimerTask != null) {
            mTimer.schedule(mTimerTask, 0, 1000);
        }
    }

    /**
     * Cancels and clears both objects so that the next startTimer builds new ones; called from
     * onPause and onDestroy.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }
    /**
     * Builds one pager page and one indicator dot per decoded bitmap. Dots are added to the circle
     * layout, which is emptied first so that a rebuild does not duplicate them. The adapter is set
     * last, after mImagePageViews is filled.
     */
    private void initAdetViews() {
        mImagePageViews = new ArrayList<View>();
        mSlideImageLayout = new SlideImageLayout(this);
        mViewPager.setCurrentItem(mAdertBitmaps.size());
        mSlideImageLayout.setCircleImageLayout(mAdertBitmaps.size());
        mImageCircleViews = new ImageView[mAdertBitmaps.size()];

        mImageCircleView = (ViewGroup) findViewById(R.id.layout_circle_images);
        mImageCircleView.removeAllViews();
        for (int i = 0; i < mAdertBitmaps.size(); i++) {
            mImagePageViews.add(mSlideImageLayout.getSlideImageLayout(mAdertBitmaps.get(i)));
            mImageCircleViews[i] = mSlideImageLayout.getCircleImageLayout(i);
            mImageCircleView.addView(mSlideImageLayout.getLinearLayout(mImageCircleViews[i], 20, 20));
        }
        mViewPager.setAdapter(new SlideImageAdapter());
    }
    /**
     * Finds every view, attaches listeners and creates the first, empty call-log adapter. The
     * number field uses TYPE_NULL, so no soft keyboard opens and text arrives only through
     * keyPressed's synthetic key events.
     */
    private void initView() {
        
        btn1 = (ImageButton) findViewById(R.id.popup_key_btn1);
        btn1.setOnClickListener(this);
        btn2 = (ImageButton) findViewById(R.id.popup_key_btn2);
        btn2.setOnClickListener(this);
        btn3 = (ImageButton) findViewById(R.id.popup_key_btn3);
        btn3.setOnClickListener(this);
        btn4 = (ImageButton) findViewById(R.id.popup_key_btn4);
        btn4.setOnClickListener(this);
        btn5 = (ImageButton) findViewById(R.id.popup_key_btn5);
        btn5.setOnClickListener(this);
        btn6 = (ImageButton) findViewById(R.id.popup_key_btn6);
        btn6.setOnClickListener(this);
        btn7 = (ImageButton) findViewById(R.id.popup_key_btn7);
        btn7.setOnClickListener(this);
        btn8 = (ImageButton) findViewById(R.id.popup_key_btn8);
        btn8.setOnClickListener(this);
        btn9 = (ImageButton) findViewById(R.id.popup_key_btn9);
        btn9.setOnClickListener(this);
        btnStar = (ImageButton) findViewById(R.id.popup_key_btn_star);
        btnStar.setOnClickListener(this);
        btn0 = (ImageButton) findViewById(R.id.popup_key_btn0);
        btn0.setOnClickListener(this);
        btnHash = (ImageButton) findViewById(R.id.popup_key_btn_hash);
        btnHash.setOnClickListener(this);

        btnAdd = (Button) findViewById(R.id.popup_key_btn_add);
        btnAdd.setOnClickListener(this);

        btnDel = (ImageView) findViewById(R.id.latest_sd_del);
        btnDel.setOnClickListener(this);
        
        mBtnDelete = (ImageButton) findViewById(R.id.btn_dial_delete);
        mBtnDelete.setOnClickListener(this);

        mlayDial = (LinearLayout) findViewById(R.id.lay_dial);
        
        mlayOval = (FrameLayout) findViewById(R.id.oval);
        mViewPager = (ViewPager) findViewById(R.id.iv_dial_ad);
        mViewPager.setOnPageChangeListener(new ImagePageChangeListener());
        mDiallogList = (MyIdefinListView) findViewById(R.id.lv_diallog);
        mCallLogAdapter = new CallLogAdapter(mCallLogList,DialActivity.this);
        mDiallogList.setAdapter(mCallLogAdapter);
        
        mtvDisplayRolltxt = (MyDefineTextView) findViewById(R.id.tv_rolltext);
        mtvDisplayNetState = (TextView) findViewById(R.id.tv_isonline);
        mtvDisplayNetState.setVisibility(View.GONE);
        mtvDisplayBalance = (TextView) findViewById(R.id.tv_balance);
        mtvDisplayBalance.setVisibility(View.GONE);
        mtvDisplayBalance.setText("");
        mivPay = (ImageView) findViewById(R.id.iv_pay);
        mivPay.setOnClickListener(this);
        mivPay.setVisibility(View.GONE);
        numberTextView = (EditText) findViewById(R.id.latest_sd_text);
        numberTextView.setInputType(InputType.TYPE_NULL);
        // Each change in the typed number switches the screen. Non-empty text hides the banner and
        // tab bar and shows the call bar and list. Empty text restores them, showing the ad oval
        // instead of the list when Common.iIsHasAD is true. VIVOActivity.getInstant() must return
        // the host activity before the first keystroke.
        numberTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0) {
                    mBtnDelete.setVisibility(View.VISIBLE);
                    mtvDisplayRolltxt.setVisibility(View.GONE);
                    numberTextView.setVisibility(View.VISIBLE);
                    VIVOActivity.getInstant().mlayCallBar.setVisibility(View.VISIBLE);
                    VIVOActivity.getInstant().mlayMainTabGroup.setVisibility(View.GONE);
                    mlayOval.setVisibility(View.GONE);
                    mDiallogList.setVisibility(View.VISIBLE);
                    // Search starts at three characters. A contact matches when its pinyin
                    // converted to keypad digits, or its number, contains the typed text. For
                    // example, a pinyin of "li ming" becomes "546464", so typing "546" finds it.
                    if (s.length()>=3) {
                        searchList.clear();
                        for (int i = 0; i < mContactList.size(); i++) {
                            CallLogData _CallLogData = new CallLogData();
                            KaguPhones mode = mContactList.get(i);
                            String number = mode.getPhoneNum();
                            String fristChar = Character.toString(s.charAt(0));
                            String t9num = charChangeToNum(mode.getPinYin());
                            if (t9num.contains(s) || number.contains(s)) {
                                _CallLogData.setName(mode.getDisplayName());
                                _CallLogData.setNumber(mode.getPhoneNum());
                                _CallLogData.setItemType(1);
                                _CallLogData.setTimes(0);
                                _CallLogData.setDate("");
                                _CallLogData.setT9num(t9num);
                                searchList.add(_CallLogData);
                            }
                        }
                        itemType = 1;
                        if (searchList.size() > 0) {
                            // The list height is set by hand to 80 pixels per result. Four matches
                            // give 320, so the list shows all rows without scrolling. With no
                            // matches the previous height is kept.
                            setLayoutParam(searchList.size() * 80);
                        }
                        mCallLogAdapter.notifyDataSetChanged(searchList);
                        Log.e("test", "searchList size = " + searchList.size());
                        Log.e("test", "mContactList size = " + mContactList.size());
                    }
                } else {
                    mBtnDelete.setVisibility(View.GONE);
                    mtvDisplayRolltxt.setVisibility(View.VISIBLE);
                    numberTextView.setVisibility(View.GONE);
                    VIVOActivity.getInstant().mlayCallBar.setVisibility(View.GONE);
                    VIVOActivity.getInstant().mlayMainTabGroup.setVisibility(View.VISIBLE);
                    if (com.valrotec.Common.iIsHasAD == true) {
                        mlayOval.setVisibility(View.VISIBLE);
                        mDiallogList.setVisibility(View.GONE);
                        if (mCallLogList.size() != 0 && mCallLogAdapter != null) {
                            itemType = 0;
                            setLayoutParam(mCallLogList.size() * 80);
                            mCallLogAdapter.notifyDataSetChanged(mCallLogList);
                        }
                    } else {
                        if (mCallLogList.size() != 0 && mCallLogAdapter != null) {
                            itemType = 0;
                            setLayoutParam(mCallLogList.size() * 80);
                            mCallLogAdapter.notifyDataSetChanged(mCallLogList);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Long-pressing the hash key empties the field. Returning false lets the normal click
        // still run, and on an empty field that click has nothing left to delete.
        btnHash.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                numberTextView.setText("");
                return false;
            }

        });
        // Tapping a row copies its name and number into Common before submitCall, for both search
        // results and call-log rows, because both hold CallLogData.
        mDiallogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Adapter adapter = parent.getAdapter();
                CallLogData _CallLogData = (CallLogData) adapter.getItem(position);
                Common.iCallName = _CallLogData.name;
                Common.iCallNumber = _CallLogData.number;
                submitCall();
            }
        });
        calLogItemLongClick();
    }
    /**
     * Reads type-9 rows from the ad database, decodes each non-null image blob and records its
     * link under the row index. The first row's link is also kept in mLinkUrl for the first page.
     * Any rows at all set Common.iIsHasAD and post message 4. No rows hide the oval, show the call
     * list and clear the flag.
     */
    private void getAdert() {

        AdvertBaseHelper _AdvertBaseHelper = new AdvertBaseHelper(this,
                "advert_db", null, 8);
        Cursor _Cursor = _AdvertBaseHelper.queryByType(9);
        if (_Cursor.getCount() > 0) {
            _Cursor.moveToFirst();
            for (int i = 0; i < _Cursor.getCount(); i++) {
                _Cursor.moveToPosition(i);
                byte[] _bitmapByte = _Cursor.getBlob(_Cursor
                        .getColumnIndex("bitmap"));
                String url = _Cursor.getString(_Cursor.getColumnIndex("bitmap_link"));
                if (_bitmapByte != null) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(_bitmapByte, 0, _bitmapByte.length);
                    mAdertBitmaps.add(bitmap);
                    if (url != null && url.length() > 0) {
                        mBitmapLinkMap.put(i, url);
                        Log.e("DialActivity", "\u951f\u65a4\u62f7\u951f\u6377\u5321\u62f7" + url);
                        
                        if (i == 0) {
                            mHashmapmark = true;
                            mLinkUrl = url;
                        }

                    }
                }
            }
            _Cursor.close();
            _AdvertBaseHelper.close();
            mHandler.sendEmptyMessage(4);
            Common.iIsHasAD = true;
            mCallLogList.size();
        } else {
            _Cursor.close();
            _AdvertBaseHelper.close();
            mlayOval.setVisibility(View.GONE);
            mDiallogList.setVisibility(View.VISIBLE);
            Common.iIsHasAD = false;
            mCallLogList.size();
        }

    }

    
    /**
     * Posts the account details with an md5 of phone, agent id and a fixed suffix. The reply
     * reaches postExecute with request type 0, where an empty reply triggers the QcloudSubmit
     * fallback.
     */
    private void submitQuery() {
        String requestUrl = Common.queryBalancePath();
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("mobile", Common.iMyPhoneNumber);
        requestParams.put("account", Common.iAccount);
        requestParams.put("softid", Common.iAgentId);
        requestParams.put("platform", "android");
        requestParams.put("multiAgent", Common.iMultiAgent);
        requestParams.put("cert", Common.iCertification);
        try {
            requestParams.put("md5",MD5.getMD5(new StringBuilder(String.valueOf(Common.iMyPhoneNumber)).append(Common.iAgentId).append("ysw").toString()));
            Log.i("DialActivity", "md5" + MD5.getMD5(new StringBuilder(String.valueOf(Common.iMyPhoneNumber)).append(Common.iAgentId).append("ysw").toString()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        ActRequestTask _RequestTask = new ActRequestTask(this,requestUrl, requestParams, "POST",this,0,"balance");
        _RequestTask.execute(requestUrl);
        Log.i("DialActivity", "send = "+ requestUrl);
        Log.i("DialActivity", "send url = "+ requestUrl);
    }
    
    /**
     * A number equal to the private-number string shows a toast instead of opening the detail
     * screen. Other numbers go to CallLogDetail with the number and the in-phone flag as extras.
     */
    private void switchCallLogDetail(String pNumber, int pInPhone) {
        if (pNumber.equals(getString(R.string.number_private))) {
            String str = getString(R.string.app_net_tip1);
            Toast.makeText(getApplicationContext(), str, 3000).show();
        } else {
            Intent _Intent = new Intent();
            _Intent.setClass(DialActivity.this, CallLogDetail.class);
            _Intent.putExtra("number", pNumber);
            _Intent.putExtra("inphone", pInPhone);
            startActivity(_Intent);
        }

    }

    /**
     * Stores the name and number in Common before starting ContactDetail, since no extras are
     * passed; private numbers only show a toast.
     */
    public void switchToContactDetail(String pCallName, String pCallNumber) {

        if (pCallNumber.equals(getString(R.string.number_private))) {// 私有号码

            String str = getString(R.string.app_net_tip1);
            Toast.makeText(this, str, 3000).show();

        } else {

            Common.iCallName = pCallName;
            Common.iCallNumber = pCallNumber;
            Intent _Intent = new Intent();
            _Intent.setClass(this, ContactDetail.class);
            startActivity(_Intent);
        }

    }

    /**
     * Opens the system insert-contact screen with the typed number in the "phone" extra; an empty
     * field does nothing.
     */
    public void insertContact() {

        if (numberTextView.getText() != null
                && !numberTextView.getText().toString().equals("")) {

            String _insertNumber = numberTextView.getText().toString();

            Intent i = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);

            i.putExtra("phone", _insertNumber);

            startActivity(i);

        }
    }

    /**
     * Callers set Common.iCallName and Common.iCallNumber before calling this. Without a bound
     * phone number (an empty Common.iMyPhoneNumber) only a toast is shown.
     */
    public void submitCall() {

        if (Common.iMyPhoneNumber.length() == 0) {
            Toast.makeText(this, R.string.app_tip_bangding, 3000).show();
        } else {
            Intent _Intent = new Intent();
            _Intent.setClass(this, CallWaitActivity.class);
            startActivity(_Intent);
        }

    }

    /**
     * Copies the typed number into Common with an empty name, starts the call, then clears the
     * field. Clearing runs the empty-text branch of the watcher, which restores the idle layout.
     */
    public void submitKeypadCall() {

        if (numberTextView.getText() != null
                && !numberTextView.getText().toString().equals("")) {

            Common.iCallName = "";
            String _Number = numberTextView.getText().toString();
            
            if (_Number != null ) {
                Common.iCallNumber = _Number;
            }

            submitCall();
            numberTextView.setText("");
        } else {
            Toast.makeText(this, R.string.app_msg_phone_number_1, 3000).show();
        }

    }

    /**
     * Sends a synthetic ACTION_DOWN key to the number field, which adds a digit or, for
     * KEYCODE_DEL, removes the last character. Each call, digits included, also drops the last
     * character of Common.iCallNumber when it is not empty.
     */
    private void keyPressed(int keyCode) {
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        numberTextView.onKeyDown(keyCode, keyEvent);
        int i = Common.iCallNumber.length();
        if (i > 0)
            Common.iCallNumber = Common.iCallNumber.substring(0, i - 1);
    }

    private PlaySoundPool mPlaySoundPool;
    

    private ViewPager mViewPager;
    LinearLayout mlayDial;
    FrameLayout mlayOval;
    private SlideImageLayout mSlideImageLayout;

    /**
     * Keeps the slide layout's page index and link in step with the visible ad, and highlights the
     * matching dot.
     */
    private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            
        }

        @Override
        public void onPageSelected(int index) {
                // 更新image
                pageIndex = index;
                mSlideImageLayout.setPageIndex(pageIndex);
                // The map lookup gives null for an ad stored without a link, and that null is
                // passed on as the page URL.
                String url = mBitmapLinkMap.get(pageIndex);
                Log.i("DialActivity", "\u6bcf\u951f\u65a4\u62f7\u56fe\u7247\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u6a31\u951f\ufffd" + url);
                mSlideImageLayout.setPageImageUrl(url);
                // 设置底部小点选中状态
                for (int i = 0; i < mImageCircleViews.length; i++) {
                    mImageCircleViews[pageIndex].setBackgroundResource(R.drawable.dot_selected);
                    if (pageIndex != i) {
                        mImageCircleViews[i].setBackgroundResource(R.drawable.dot_none);
                    }
                }
            }
    }

    /**
     * Pager adapter over mImagePageViews; each page is the prebuilt view itself, which is why
     * isViewFromObject compares by identity.
     */
    private class SlideImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImagePageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            try {
                // Only the first page created gives the first ad's link to the slide layout, since
                // onPageSelected does not fire for the initial page; the flag is then cleared.
                if (mHashmapmark) {
                    String url = mLinkUrl;
                    Log.e("DialActivity", "\u6bcf\u951f\u65a4\u62f7\u56fe\u7247\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u6a31\u951f\ufffd" + url);
                    mSlideImageLayout.setPageIndex(0);
                    mSlideImageLayout.setPageImageUrl(url);
                    mHashmapmark = false;
                }
                ((ViewPager) container).addView(mImagePageViews.get(position));
            } catch (Exception e) {
            }
            return mImagePageViews.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Removes the view only if its position is still within the current page list.
            if (mImagePageViews.size() != 0 && position < mImagePageViews.size()) {
                ((ViewPager) container).removeView(mImagePageViews.get(position));
            }
        }
    }

    
    /**
     * Digit keys enter their digit and set soundId to that digit. Star opens call settings, hash
     * and the delete icon remove one character, and the pay icon opens MeActivity. soundId stays
     * -1 for every key that is not a digit, so only digits can play a key sound.
     */
    @Override
    public void onClick(View v) {

        int _ID = v.getId();
        int soundId = -1;
        switch (_ID) {
        
        case R.id.latest_sd_del:
            keyPressed(KeyEvent.KEYCODE_DEL);
            break;
        case R.id.popup_key_btn1:
            keyPressed(KeyEvent.KEYCODE_1);
            mToneMap.get("1");
            soundId = 1;
            break;

        case R.id.popup_key_btn2:
            mToneMap.get("2");
            keyPressed(KeyEvent.KEYCODE_2);
            soundId = 2;
            break;

        case R.id.popup_key_btn3:
            mToneMap.get("3");
            keyPressed(KeyEvent.KEYCODE_3);
            soundId = 3;
            break;

        case R.id.popup_key_btn4:
            keyPressed(KeyEvent.KEYCODE_4);
            mToneMap.get("4");
            soundId = 4;
            break;

        case R.id.popup_key_btn5:
            keyPressed(KeyEvent.KEYCODE_5);
            mToneMap.get("5");
            soundId = 5;
            break;

        case R.id.popup_key_btn6:
            keyPressed(KeyEvent.KEYCODE_6);
            mToneMap.get("6");
            soundId = 6;
            break;

        case R.id.popup_key_btn7:
            keyPressed(KeyEvent.KEYCODE_7);
            mToneMap.get("7");
            soundId = 7;
            break;

        case R.id.popup_key_btn8:
            keyPressed(KeyEvent.KEYCODE_8);
            mToneMap.get("8");
            soundId = 8;
            break;

        case R.id.popup_key_btn9:
            keyPressed(KeyEvent.KEYCODE_9);
            mToneMap.get("9");
            soundId = 9;
            break;

        case R.id.popup_key_btn_star: {
            Intent _Intent = new Intent();
            _Intent.setClass(DialActivity.this, CallSettingActivity.class);
            startActivity(_Intent);
        }
            break;

        case R.id.popup_key_btn0:
            keyPressed(KeyEvent.KEYCODE_0);
            mToneMap.get("0");
            soundId = 0;
            break;

        case R.id.popup_key_btn_hash:
            keyPressed(KeyEvent.KEYCODE_DEL);
            break;

        case R.id.iv_pay:{
          Intent _Intent = new Intent(this, MeActivity.class);
          startActivity(_Intent);
        }
          break;
          
        case R.id.btn_dial_delete:{
            numberTextView.setText("");
        }
          break;
          
        default:
            
            break;
        }
        
        // Plays the key sound from the pool only when the dialer sound setting is 0.
        if (Common.iDialerTipSound == 0 && soundId >= 0) {
            mPlaySoundPool.play(soundId, 0);
        }
    }

    /**
     * Follows the system "dial tone when dialing" setting, read with a default of 1, which means
     * on. The generator is created at volume 80 on the DTMF stream, and the volume keys then
     * control that stream. Any failure disables tones and leaves the generator null.
     */
    private void initTone() {
        try {
            mDTMFToneEnabled = (Settings.System.getInt(this.getContentResolver(),
                    Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1);
            synchronized (mToneGeneratorLock) {
                if (mDTMFToneEnabled && mToneGenerator == null) {
                    mToneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
                    setVolumeControlStream(AudioManager.STREAM_DTMF);
                }
            }
        } catch (Exception e) {
            mDTMFToneEnabled = false;
            mToneGenerator = null;
        }
    }

    /**
     * Tones are skipped when DTMF is off, when Common.iDialerTipSound is 1, or when the ringer is
     * silent or on vibrate. Otherwise the given tone plays for 120 ms.
     */
    private void playTone(int tone) {
        if (!mDTMFToneEnabled || Common.iDialerTipSound == 1) {
            return;
        }

        int ringerMode = mAudioManager.getRingerMode();
        if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
                || (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
            return;
        }

        synchronized (mToneGeneratorLock) {
            if (mToneGenerator == null) {
                return;
            }
            mToneGenerator.startTone(tone, DTMF_DURATION_MS);
        }
    }

    /**
     * Rebuilds mCallLogList from the system call log. pCondition is the selection, and a null
     * pQuery sorts newest first. Numbers have hyphens and spaces removed; for example, "138-0013
     * 8000" becomes "13800138000". Numbers of three characters or fewer are skipped. Repeat calls
     * to a number add to the times of its first, newest row instead of adding a row.
     */
    public void setListItemAdapter(String pCondition, String pQuery) {
        // 查询结果游标
        Cursor _Cursor;

        // 排序方式
        String _OrderBy;
        if (pQuery == null) {
            _OrderBy = "date DESC";
        } else {
            _OrderBy = pQuery;
        }
        itemType = 0;
        mCallLogList.clear();
        _Cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI,new String[] { CallLog.Calls.DATE,CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,CallLog.Calls.TYPE },
                pCondition, null, _OrderBy);

        // The cursor is left to the activity to manage, which deactivates and closes it with the
        // activity's lifecycle, so it is not closed here.
        startManagingCursor(_Cursor);
        if (_Cursor == null || _Cursor.getCount() == 0) {
        } else {

            for (int i = 0; i < _Cursor.getCount(); i++) {
                _Cursor.moveToPosition(i);
                CallLogData _CallLogData = new CallLogData();

                String _Number;

                _Number = _Cursor.getString(_Cursor.getColumnIndex(CallLog.Calls.NUMBER));

                if (_Number != null) {
                    _Number = _Number.replace("-", "").replace(" ", "");
                } else {
                    _Number = "";
                }
                if (_Number.length() > 3) {

                    _CallLogData.number = _Number;
                    _CallLogData.name = _Cursor.getString(_Cursor
                            .getColumnIndex(CallLog.Calls.CACHED_NAME));
                    _CallLogData.date = _Cursor.getString(_Cursor.getColumnIndex(CallLog.Calls.DATE));
                    _CallLogData.type = _Cursor.getString(_Cursor.getColumnIndex(CallLog.Calls.TYPE));
                    _CallLogData.itemType = 0;
                    if (_CallLogData.name == null || _CallLogData.name.equals("")) {

                        _CallLogData.In_Phone = 0;
                    }

                    Common.analysePhoneNumber(_Number);

                    // On the first kept row the list is empty, so the row is added here, and the
                    // loop below then finds it by its number and adds one to its times on the same
                    // pass.
                    if (mCallLogList.size() == 0) {
                        mCallLogList.add(_CallLogData);
                    }

                    boolean needinsert = true;
                    for (int j = 0; j < mCallLogList.size(); j++) {
                        if (mCallLogList.get(j).number.equals(_Number)) {
                            mCallLogList.get(j).times = mCallLogList.get(j).times + 1;
                            needinsert = false;
                            break;

                        }
                    }
                    if (needinsert) {
                        mCallLogList.add(_CallLogData);
                    }

                }
                // Posted once per cursor row, kept or not, so the list adapter is rebuilt on the
                // main thread as rows are added.
                mHandler.sendEmptyMessage(7);
            }

        }
    }
    /**
     * Banner text written by the background thread in getRollText and read by the handler for
     * message 8.
     */
    private String rolltxt;
    /**
     * Runs on the queryRollText thread. It reads the first type-9 row up to ten times, one second
     * apart, and stops at the first non-empty string. The version and text are stored, and message
     * 8 is posted so that the view is set on the main thread.
     */
    private void getRollText() {
        int type = 9;
        DatabaseHelper _DatabaseHelper = new DatabaseHelper(this, "msg_db", null, 1);
        
        Cursor _Cursor = _DatabaseHelper.getCursor(type);
        rolltxt="";
        
        if(_Cursor!=null&&_Cursor.getCount()>0){
              for(int i=0;i<10;i++){
                  _Cursor.moveToFirst();
                  version = _Cursor.getString(_Cursor.getColumnIndex("version"));
                  rolltxt = _Cursor.getString(_Cursor.getColumnIndex("string"));
                  try {
                      Thread.currentThread().sleep(1000);
                  } catch (InterruptedException e) {
                      e.printStackTrace();
                  }

                  if(rolltxt == null || rolltxt.equals("")){
                      continue;
                  }else
                      break;
              }
              _Cursor.close();
              _DatabaseHelper.close();
              mHandler.sendEmptyMessage(8);
          
        }else{
                _Cursor.close();
                _DatabaseHelper.close();
                }
    }
    /*
     * 字母转换成阿拉伯数字 @param [string] string 需要被转换的字符串 @return [string] 转换后的阿拉伯字符串
     */

    private String charChangeToNum(String string) {
        String lowCaseString = string.toLowerCase();
        StringBuilder numStrBld = new StringBuilder();
        String _chr;
        for (int i = 0; i < lowCaseString.length(); i++) {
            _chr = Character.toString(lowCaseString.charAt(i));

            if (_chr.equals("a") || _chr.equals("b") || _chr.equals("c")) {
                numStrBld.append("2");
                continue;
            }
            if (_chr.equals("d") || _chr.equals("e") || _chr.equals("f")) {
                numStrBld.append("3");
                continue;
            }
            if (_chr.equals("g") || _chr.equals("h") || _chr.equals("i")) {
                numStrBld.append("4");
                continue;
            }
            if (_chr.equals("j") || _chr.equals("k") || _chr.equals("l")) {
                numStrBld.append("5");
                continue;
            }
            if (_chr.equals("m") || _chr.equals("n") || _chr.equals("o")) {
                numStrBld.append("6");
                continue;
            }
            if (_chr.equals("p") || _chr.equals("q") || _chr.equals("r") || _chr.equals("s")) {
                numStrBld.append("7");
                continue;
            }
            if (_chr.equals("t") || _chr.equals("u") || _chr.equals("v")) {
                numStrBld.append("8");
                continue;
            }
            if (_chr.equals("w") || _chr.equals("x") || _chr.equals("y") || _chr.equals("z")) {
                numStrBld.append("9");
                continue;
            }
        }
        return numStrBld.toString();
    }

    /**
     * Only adds the two menu entries; the selected entry is handled in onContextItemSelected, with
     * id 1 deleting one number and id 2 clearing the whole log.
     */
    private void calLogItemLongClick() {
        mDiallogList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                menu.add(0, 1, 0, getString(R.string.callLog_delete_entry));
                menu.add(0, 2, 0, getString(R.string.callLog_delete_all));
            }
        });
    
    }

    /**
     * Gets the row under the long-press from the current adapter, which may hold search results. A
     * missing row or menu info of the wrong type ends the method with false.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        CallLogData _CallLogData;
        try {
            AdapterView.AdapterContextMenuInfo _AdapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) item
                    .getMenuInfo();
            _CallLogData = (CallLogData) mCallLogAdapter.getItem(_AdapterContextMenuInfo.position);
            if (null == _CallLogData) {
                return false;
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
            return false;
        }
        switch (item.getItemId()) {
            case 1:
                String _Number = _CallLogData.number;
                // Deletes every log entry for the row's number through PhoneUtilsFunction and
                // reloads the list only on success.
                if (_Number != null && _Number.length() > 0) {                  
                    if (!PhoneUtilsFunction.deleteCallLogByNumber(this, _Number)) {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.callLog_delete_fail), 3000).show();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.callLog_delete_success), 3000).show();
                        setListItemAdapter("", null);
                    }
                }
                return false;
            case 2:
                // No dialog is shown while the activity is finishing. Otherwise the list is
                // emptied and the log cleared only after the user confirms.
                if(isFinishing()){
                    return true;
                }else{
                    new AlertDialog.Builder(this)
                    .setTitle(R.string.callLog_delDialog_title)
                    .setMessage(R.string.callLog_delDialog_message)
                    .setNeutralButton(R.string.callLog_delDialog_no, null)
                    .setPositiveButton(R.string.callLog_delDialog_yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    mCallLogList.clear();
                                    clearCallLog();
                                }
                            })
                    .show();
                }
                return true;
        }
        return false;
    }

    /**
     * On success the list is rebuilt from the now-empty log, which also posts message 7 again. On
     * failure a toast is shown and the list is left as it is.
     */
    private void clearCallLog() {
        if (PhoneUtilsFunction.clearCallLog(this)) {
            
            Toast.makeText(getApplicationContext(),
                    getString(R.string.callLog_delete_success), 3000).show();
            setListItemAdapter("", null);
        } else {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.callLog_delete_fail), 3000).show();
        }
    }
    /**
     * No dialog is shown while finishing, which avoids showing one on a closing window. The
     * positive button sends the user to the host activity's "more" page.
     */
    private void showNotFundsDialog(String tip,String msg) {
        if(isFinishing()){
            return;
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(tip)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage(msg)
                    .setPositiveButton(R.string.not_funds_go,
                            new DialogInterface.OnClickListener() {

                                public void onClick(
                                        DialogInterface dialoginterface, int i) {
                                    dialoginterface.dismiss();
                                    VIVOActivity.getInstant().gotoMore();
                                }
                            })
                    .setNegativeButton(R.string.not_funds_no,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialoginterface, int i) {
                                    dialoginterface.dismiss();
                                }
                            }).show();
        }
    }

    /**
     * Runs on a background thread started from postExecute. It takes the current time from the
     * Date header of a fixed URL passed through Common.server, with a 2-second connect timeout. A
     * zero header keeps the earlier Common.iNowDate, and any exception falls back to the device
     * clock. Message 9 is always posted afterwards.
     */
    private void getNowDate(){
        URL url;
        try {
            url = new URL(Common.server("http://www.baidu.com/"));
            URLConnection uc = url.openConnection();
            uc.setConnectTimeout(2000);
            uc.connect();
            long  iNowdate=uc.getDate();
            SimpleDateFormat sdFormat=new SimpleDateFormat("yyyy/MM/dd");
            String string = sdFormat.format(iNowdate);
            Log.i("DialActivity", "\u951f\u65a4\u62f7\u53d6\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u65f6\u951f\u65a4\u62f7 =="+string);
            if(iNowdate != 0){
                Common.iNowDate = iNowdate;
                Log.i("DialActivity", "format after ="+Common.iNowDate);
            }
            Log.i("DialActivity", "Nettime="+iNowdate);
        } catch (Exception e) {
            Common.iNowDate = System.currentTimeMillis();
            Log.i("DialActivity", "location date"+Common.iNowDate);
        }
        mHandler.sendEmptyMessage(9);
    }
    /**
     * Works out the whole days from Common.iNowDate to the yyyy/MM/dd date in Common.iValid. For
     * example, 259,200,000 ms apart gives 3 days. A date that fails to parse becomes a very large
     * value, and an unset now-date gives 10 days, so neither case shows a dialog.
     */
    private void notFundsTip(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        long valid;
        try {
            valid = sdf.parse(Common.iValid).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            valid=100000000000000000l;
        }
        long iday;
        if(Common.iNowDate !=0) 
        {
            iday = (valid-Common.iNowDate)/(24*60*60*1000);
            Log.i("DialActivity", "nowdate="+Common.iNowDate);
            Log.i("DialActivity", "valid="+valid);
            Log.i("\u951f\u65a4\u62f7\u6548\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u793a", "iday="+iday);
        } else
        {iday = 10;}

        // Monthly plans (iBaoyue 1) are warned only once expired, at 0 days or fewer. Other plans
        // get the "expires soon" dialog for 1 to 7 days and the "expired" dialog for 0 or fewer.
        if (iday <= 7) {
            if (Common.iBaoyue == 1) {//包月
                if (iday <= 0) {
                    showNotFundsDialog(
                            getResources().getString(R.string.not_funds_tip3), 
                            getResources().getString(R.string.not_funds_msg3));
                }

            } else if (iday <= 7 && iday > 0){
                showNotFundsDialog(
                        getResources().getString(R.string.not_funds_tip2), 
                        getResources().getString(R.string.not_funds_msg2));
            } else if(iday<=0){
                showNotFundsDialog(
                        getResources().getString(R.string.not_funds_tip3),
                        getResources().getString(R.string.not_funds_msg3));
            }
        }
    }


    /**
     * Restarts the one-second timer and asks for the balance when a phone number is bound. It also
     * stops the music service if it is running, so that its playback stops when the dial screen
     * comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startTimer();
        if (Common.iMyPhoneNumber.length() > 0) {
            submitQuery();
            mtvDisplayBalance.setText("");
        }
        if (Common.deleteCalllogFlag) {
            Common.deleteCalllogFlag = false;
        }
        //是否停止播放音乐
        if (Common.isServiceRunning(this,"com.valrotec.service.MediaPlayService")) {
            Intent _Intent = new Intent(this, MediaPlayService.class);
            stopService(_Intent);
        }
    }

    /**
     * Stops the timer so that no network or ad messages arrive while the screen is hidden;
     * onResume builds a new one.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopTimer();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
        unregisterReceiver(mBroadcastReceiver);
    }
    
    /**
     * Fallback balance request through the Qcloud task, sent after an empty first reply. It uses
     * request type 0, so its reply is parsed by the same branch of postExecute.
     */
    private void QcloudSubmit() {
        // 服务器文件名
        String fileName = "balance.php";
        // 参数
        List<NameValuePair> pNameValuePairs = new ArrayList<NameValuePair>();
        pNameValuePairs.add(new BasicNameValuePair("mobile", Common.iMyPhoneNumber));
        pNameValuePairs.add(new BasicNameValuePair("account", Common.iAccount));
        try {
            pNameValuePairs.add(new BasicNameValuePair("md5",
                    MD5.getMD5(new StringBuilder(String.valueOf(Common.iMyPhoneNumber)).append(Common.iAgentId).append("ysw").toString())));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        QcloudRequstTask mQcloudRequstTask = new QcloudRequstTask(this, DialActivity.this,
                fileName, pNameValuePairs, 0);

        // 提交到服务器执行请求！
        mQcloudRequstTask.execute();
        LogUtil.i("QcloudSubmit = " + pNameValuePairs + "URL :" + fileName);
    }

	/**
	 * Handles both request replies. Type 0 expects at least "1|balance|valid-date", and type 1
	 * expects at least "1|count". Any other first field is ignored, and an empty type-1 reply is
	 * dropped.
	 */
	@Override
	public void postExecute(String paramString, int requType) {
        String[] tmp;

        if (requType == 0) {
            if (paramString == null || paramString.length() == 0) {
                if (mRequestNum == 0) {
                    mRequestNum++;
                    QcloudSubmit();
                }
                return;
            }
            try {
                Log.i("DialActivity","query return = " + paramString);
                tmp = Common.split(paramString, "|");
                // For a reply such as "1|12.50|<date>", tmp[1] becomes Common.iBalance and the
                // label is set. Numeric values get a currency suffix. The plan type and the
                // minutes setting can replace this label below.
                if (tmp.length >= 3 && tmp[0].equals("1")) {// 查询成功
                    Common.iBalance = tmp[1];
                    if (Common.isNumeric(tmp[1])) {
                        mtvDisplayBalance.setText(tmp[1] + "元");
                    } else {
                        mtvDisplayBalance.setText(tmp[1]);
                    }
                    if (Common.iBaoyue == 1) {
                        if (Common.iBycontent.length() > 1) {
                            mtvDisplayBalance.setText(Common.iBalance);
                        } 
                        else {
                            mtvDisplayBalance.setText(Common.iBycontent);
                        }
                    } else{
                       // The minutes display divides the balance by Common.iRate and cuts off the
                       // fraction; for example, 12.5 divided by 0.1 gives 125.
                       if (Common.iShowMin == 1) {
                            float mfloat = Float.valueOf(Common.iBalance);
                            mfloat=mfloat/Common.iRate;
                            int mInt = new Float(mfloat).intValue();
                            mtvDisplayBalance.setText(String.valueOf(mInt) + "\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
                        }else{
                            mtvDisplayBalance.setText(Common.iBalance + "元");
                        }
                    }

                    // A balance that is not a number makes parseFloat throw. The catch below then
                    // skips the low-funds check, the valid-date update and the date thread.
                    float balance = Float.parseFloat(Common.iBalance);
                    if (balance < 0.5 &&mshowFundsTip) {
                        showNotFundsDialog(
                                getResources().getString(R.string.not_funds_tip1),
                                getResources().getString(R.string.not_funds_msg1));
                         mshowFundsTip = false;
                    }
                    // The valid date must be stored before the date thread starts, because that
                    // thread ends in notFundsTip, which parses Common.iValid.
                    Common.iValid = tmp[2];
                    if(mshowTimeTip){
                        new Thread(getBalanceDateRun).start();
                        mshowTimeTip = false;
                    }
                   if(mshowbalanceTip){
                       mshowbalanceTip = false;
                   } 
                }
            } catch (Exception e) {
            }
        }
        if(requType ==1){
        	Log.e("test", "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7getOnlinepeople return = " + paramString);
        	if (paramString == null || paramString.length() == 0) {
                return;
            }
        	tmp = Common.split(paramString, "|");
        	// The count is stored only for a "1|count" reply, then message 10 shows it next to the
        	// connected label.
        	if (tmp.length >= 2 && tmp[0] != null &&tmp[0].equals("1")&&tmp[1]!=null) {
        		mOnlinePeople = tmp[1];
        		mHandler.sendEmptyMessage(10);
        		Log.e("test", "OnlinePeople \u951f\u65a4\u62f7---------->"+mOnlinePeople);
        	}
        	
        }
		
	}

    /**
     * The first Back press, or one more than 3 s after the last, shows the exit toast and records
     * the time. A second press within 1.5 s finishes the host activity. A press between 1.5 and 3
     * s does nothing and keeps the old time. Back is always consumed here, and other keys go to
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean back = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (mLastSystime == 0
                    || (System.currentTimeMillis() - mLastSystime) > 3000) {
                Toast.makeText(this, R.string.exit_tip,
                        1500).show();
                mLastSystime = System.currentTimeMillis();
            } else if ((System.currentTimeMillis() - mLastSystime) <= 1500) {
                
                VIVOActivity.getInstant().finish();
            }

        } else {
            back = super.onKeyDown(keyCode, event);
        }

        return back;
    }
    
    /**
     * The height is in pixels, taken as given. Callers pass 80 per row, so five rows give a
     * 400-pixel list that fills the width.
     */
    private void setLayoutParam(int height) {
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.FILL_PARENT, height);
        mDiallogList.setLayoutParams(params);
    }
    /**
     * Uses this activity's display density, not the passed context. At density 1.5, 10 dp gives 15
     * + 0.5 = 15.5, which is cut to 15; the 0.5 rounds to the nearest pixel.
     */
    public int dip2px(Context context, float dpValue) {  
        float scale = getResources().getDisplayMetrics().density;  
        return (int) (dpValue * scale + 0.5f);  
    }
    
}
