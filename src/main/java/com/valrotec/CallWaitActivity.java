/*
 * Runs a call-back waiting screen. On creation it posts the dialed number to a server and plays a
 * waiting ring, then waits for the server's return call to ring in. Server replies reach
 * postExecute, which on success starts a one-second timer; its ticks post numbered messages to
 * mHandler, which updates the elapsed-time label, stops the ring, rotates advert pages and closes
 * the screen. The telephony listener and the timer share state only through static flags on Common
 * (iIsCalling, iEndCallUIFlag, iShowAutoAnswer). With the "autoanswer" preference set, the layout
 * is shown as a WindowManager overlay, and each exit path removes it before finish.
 */
package com.valrotec;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.valrotec.autoanswer.AutoAnswerIntentService;
import com.valrotec.db.AdvertBaseHelper;
import com.valrotec.http.QcloudRequstTask;
import com.valrotec.http.ActRequestTask;
import com.valrotec.http.RequestTaskInterface;
import com.valrotec.service.MediaPlayService;
import com.valrotec.utils.LogUtil;
import com.valrotec.utils.MD5;
import com.valrotec.utils.PreferencesWrapper;
import com.valrotec.utils.SlideImageLayout;
import com.quaretra.R;

import java.lang.reflect.Method;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CallWaitActivity extends Activity implements RequestTaskInterface{
	private String TAG  ="CallWaitActivity";
	TelephonyManager telManager;
	private MobliePhoneStateListener mPhoneStateListener = new MobliePhoneStateListener();
	private TextView mtvCallSataus;
	private ViewPager mViewPager;
	
	private TextView mtvUserName,mtvUserNumber,mtvCallTime;
	private ImageButton mbtnHFP,mbtnSilence;
	private Button mbtnEndCall;
	private AudioManager mAudioManager;
	//是否静音
	private boolean misSilence = true;
	//是否免提
	private boolean misHFP = true;
	/**
	 * Set true once the request is sent and the ring thread started; each place that stops
	 * MediaPlayService clears it, so the stop happens only once.
	 */
	private boolean mIsRring = false;
	/**
	 * Elapsed call time: mCount holds seconds and rolls over at 60 into mMinute, which rolls over
	 * at 60 into mHour. The timer thread writes these and the main thread reads them.
	 */
	private int mHour = 0,mMinute=0,mSecond=0;
	private MediaPlayer mediaPlayer;
	private int mCount = 0;
	/**
	 * Created here so startTimer can reuse it; stopTimer and onDestroy set it to null, and
	 * startTimer then builds a new one.
	 */
	private Timer mTimer = new Timer();
	private TimerTask mTimerTask;
	private Handler mHandler;
	private long mSartTime;
	private String mCallFaill;
	private boolean mSpeak;
	private boolean mMriPhone;
    private ViewGroup mImageCircleView = null;
    
    private ImageView[] mImageCircleViews = null;
    private ArrayList<View> mImagePageViews = null;
    private SlideImageLayout mSlideImageLayout = null;
    private ArrayList<Bitmap> mAdertBitmaps = new ArrayList<Bitmap>();
    /**
     * Counts ticks since iIsCalling turned true; once it reaches 5 it stays there and message 6 is
     * sent on every later tick.
     */
    private int mWaitCallCount;
    /**
     * Advert rotation counter; it runs 0 to 5 and resets when a page change is sent.
     */
    private int mAdertPlayDelay =0;
    private int pageIndex = 0;
    /**
     * Fallback retries already made; the first empty reply triggers one QcloudSubmit, and later
     * empty replies only show a toast.
     */
    private int mRequestNum = 0;
    /**
     * Number after normalisation in callBack; the fallback request reuses it.
     */
    private String callNumber = "";
    /**
     * Inflated layout, used only in autoanswer mode; it stays null otherwise, and clearTopWindow
     * then does nothing.
     */
    private View mView;
    private RelativeLayout mlayCallAdert;
    private Bitmap mBitmap;
    private PreferencesWrapper mPreferencesWrapper;
    /**
     * Message code that unmutes the microphone, turns the speakerphone off and stops and releases
     * the local ring player.
     */
    private static final int END_MEDIAO = 10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPreferencesWrapper = new PreferencesWrapper(this);
		// 判断是否为自动接听
		if (!mPreferencesWrapper.getPreferenceBooleanValue("autoanswer")) {
			setContentView(R.layout.callwait);
		} else {
			mView = LayoutInflater.from(this).inflate(R.layout.callwait, null);
			showTopWindow(mView);
		}
		mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		initView();
		initListener();
		
		telManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		telManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Codes: 2 refreshes the time label, 4 closes after the call ended, 5 stops the
				// ring once the call-back is under way, 6 closes after the wait while ringing, 7
				// builds the advert pages, 8 shows the next advert page, END_MEDIAO releases
				// audio.
				switch(msg.what)
				{
					case 2:
						// No zero padding: one minute and five seconds shows as 0:1:5.
						mtvCallTime.setText(mHour+":"+mMinute+":"+mCount);
						break;
					case 4:
						if(mIsRring)
						{
							Intent intent = new Intent(CallWaitActivity.this
									,MediaPlayService.class);
							stopService(intent);
							mIsRring = false;
						}
						if(mPreferencesWrapper.getPreferenceBooleanValue("autoanswer"))
							clearTopWindow(mView);
						finish();
						break;
					case 5:
						if(mIsRring)
						{
							Intent intent = new Intent(CallWaitActivity.this
									,MediaPlayService.class);
							stopService(intent);
							mIsRring = false;
						}
						break;
					case 6://等待电话呼入
						// Closes only while the phone is actually ringing; otherwise the timer
						// sends message 6 again on the next tick.
						if(telManager.getCallState() == TelephonyManager.CALL_STATE_RINGING )
						{
							if (mPreferencesWrapper.getPreferenceBooleanValue("autoanswer"))
								clearTopWindow(mView);
							finish();
						}
						break;
					case 7:
						initAdetViews();
						break;
					case 8:
                        if(mViewPager != null&& mImagePageViews !=null&&mImageCircleViews.length != 0){
                            // /切换到下一图,如果到了最后一个返回页面0
                            if(mViewPager.getCurrentItem() ==mImagePageViews.size() -1)
                                mViewPager.setCurrentItem(0);
                                else
                                	mViewPager.setCurrentItem(mViewPager.getCurrentItem() +1);
                        }
						break;
					case END_MEDIAO:
						// This message comes from onPause, onDestroy, the listener and the end
						// button, and the player may already be released by its own listeners; the
						// catch keeps a stop on a released player from crashing.
						try{
							mAudioManager.setMicrophoneMute(false);
					        mAudioManager.setSpeakerphoneOn(false);
					        if(mediaPlayer != null)
					        {
					        	mediaPlayer.stop();
					        	mediaPlayer.release();
					        }
						}catch (Exception ex){}
						break;
				}
			}
		};
		// Only a result of 3 from Common.isConnNetWork sends the request; any other result shows a
		// toast and leaves the screen open with no call placed.
		if(Common.isConnNetWork(this)==3)
		{
			if(Common.iCallNumber.length()>0)
			{
				// Clears flags left over from an earlier call, so the first timer tick does not
				// end this screen.
				Common.iIsCalling = false;
				Common.iEndCallUIFlag = false;
				callBack();
				threadMediaPlay.start();
				mIsRring = true;
			}else
			{
				// With no number there is nothing to call, so the screen closes; in normal mode
				// mView is null and clearTopWindow does nothing.
				try{
					clearTopWindow(mView);
					finish();
				}catch (Exception ex){}
			}
		}else
		{
			Toast.makeText(this,
					R.string.no_network, 3000).show();
		}
		//获取广告
		new Thread(new Runnable() {			
			@Override
			public void run() {
				// Runs off the main thread because it reads the database and decodes bitmaps; the
				// results reach the UI through message 7.
				getAdert();
			}
		}).start();
	}
	/**
	 * Looks up the same ids either in the overlay view or in the activity's content, and fills the
	 * name and number from Common; both branches must list the same views.
	 */
	private void initView()
	{
		if (mPreferencesWrapper.getPreferenceBooleanValue("autoanswer")) {
			mtvCallSataus = (TextView)mView.findViewById(R.id.cw_status_tip);
			mViewPager = (ViewPager)mView.findViewById(R.id.vp_call_ad);
			mViewPager.setOnPageChangeListener(new ImagePageChangeListener());
			mtvUserName = (TextView)mView.findViewById(R.id.cw_tv_name);
			mtvUserName.setText(Common.iCallName);
			mtvUserNumber = (TextView)mView.findViewById(R.id.cw_tv_number);
			mtvUserNumber.setText(Common.iCallNumber);
			mtvCallTime = (TextView)mView.findViewById(R.id.cw_callTimer);
			mtvCallTime.setText("");
			mbtnHFP = (ImageButton)mView.findViewById(R.id.cw_btn_mt);
			mbtnSilence = (ImageButton)mView.findViewById(R.id.cw_btn_voice);
			mbtnEndCall = (Button)mView.findViewById(R.id.cw_btn_end);
			// 圆点显示
			mImageCircleView = (ViewGroup) mView
					.findViewById(R.id.layout_circle_images);
		} else {
			mtvCallSataus = (TextView) findViewById(R.id.cw_status_tip);
			mViewPager = (ViewPager) findViewById(R.id.vp_call_ad);
			mViewPager.setOnPageChangeListener(new ImagePageChangeListener());
			mtvUserName = (TextView) findViewById(R.id.cw_tv_name);
			mtvUserName.setText(Common.iCallName);
			mtvUserNumber = (TextView) findViewById(R.id.cw_tv_number);
			mtvUserNumber.setText(Common.iCallNumber);
			mtvCallTime = (TextView) findViewById(R.id.cw_callTimer);
			mtvCallTime.setText("");
			mbtnHFP = (ImageButton) findViewById(R.id.cw_btn_mt);
			mbtnSilence = (ImageButton) findViewById(R.id.cw_btn_voice);
			mbtnEndCall = (Button) findViewById(R.id.cw_btn_end);
			// 圆点显示
			mImageCircleView = (ViewGroup)findViewById(R.id.layout_circle_images);
		}
	}
	/**
	 * One listener class serves all three buttons and switches on the view id.
	 */
	private void initListener()
	{
		mbtnHFP.setOnClickListener(new OnCallSatausClickListener());
		mbtnSilence.setOnClickListener(new OnCallSatausClickListener());
		mbtnEndCall.setOnClickListener(new OnCallSatausClickListener());
	}
	/**
	 * Reads type-1 adverts from the local database, decodes each non-null "bitmap" blob into
	 * mAdertBitmaps and posts message 7 only when the cursor had rows. The list is filled on the
	 * worker thread and read on the main thread after that message.
	 */
	private void getAdert(){
	    int type = 1 ;
	    AdvertBaseHelper avderDB = new AdvertBaseHelper(this,"advert_db",null, 8) ;
	    Cursor cursor = avderDB.queryByType(type);	
	    if (cursor.getCount()>0) {
	      cursor.moveToFirst();
	      do{
	        byte[] in = cursor.getBlob(cursor.getColumnIndex("bitmap"));
	        if (in!=null) {
	          Bitmap bitmap = BitmapFactory.decodeByteArray(in, 0, in.length) ;
	          mAdertBitmaps.add(bitmap);
	        }
	      }while (cursor.moveToNext());
	      mHandler.sendEmptyMessage(7);
	    }
	    cursor.close() ;
	    avderDB.close();
	    Log.i(TAG,"count size = " + cursor.getCount()) ;
	}
	/**
	 * Cancels and drops both objects, because a cancelled Timer or TimerTask cannot be scheduled
	 * again.
	 */
	private void stopTimer()
	{
		if(mTimer != null)
		{
			mTimer.cancel();
			mTimer = null;
		}
		if(mTimerTask != null)
		{
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
	/**
	 * Creates the timer and task if needed and schedules the task to run first after one second,
	 * then once a second. A TimerTask can be scheduled only once, so a second call with the same
	 * task would throw.
	 */
	private void startTimer()
	{
		if(mTimer == null)
		{
			mTimer = new Timer();
		}
		if(mTimerTask == null)
		{
			// Runs on the Timer thread, so all UI work goes through mHandler messages.
			mTimerTask = new TimerTask(){
				@Override
				public void run() {
					// Example: mCount 59 becomes 60, is reset to 0 and mMinute goes up by one; at
					// 59:59 the hour goes up as well.
					mCount = mCount + 1;
				    if(mCount > 59)
				    { 
					   mCount = 0;
					   mMinute = mMinute +1;
					   if(mMinute > 59)
					   {
						   mMinute = 0;
						   mHour = mHour+1;
					   }
				    }
					// iIsCalling becomes true when the call-back rings; after five ticks the
					// counter stays at 5 and message 6 is sent on each tick.
					if(Common.iIsCalling)
					{
						if(mWaitCallCount == 5)
						{
							mHandler.sendEmptyMessage(6);
						}else
						{
							mWaitCallCount = mWaitCallCount+1;
						}
					}
					// The listener raises this flag on IDLE; clearing it here means message 4 is
					// sent only once.
					if(Common.iEndCallUIFlag)
					{
						Common.iEndCallUIFlag = false;
						mHandler.sendEmptyMessage(4);
					}
					
					// Sent on every tick while both are true; the handler clears mIsRring on the
					// first one.
					if(mIsRring && Common.iIsCalling)
					{
						mHandler.sendEmptyMessage(5);
					}
					//轮播广告，设置五秒
					if(mAdertPlayDelay==5){
						mAdertPlayDelay=0;
						mHandler.sendEmptyMessage(8);
					}else{
						mAdertPlayDelay = mAdertPlayDelay+1;
					}
					mHandler.sendEmptyMessage(2);
				}
			};
		}
		if(mTimer != null && mTimerTask != null)
		{
			mTimer.schedule(mTimerTask, 1000,1000);
		}
	}
	/**
	 * Runs on the main thread through message 7. It builds one page view and one indicator dot per
	 * decoded bitmap and refills the dot container, so a rebuild replaces the old dots.
	 */
	private void initAdetViews(){
		mImagePageViews = new ArrayList<View>();
		mSlideImageLayout = new SlideImageLayout(this);
		// 圆点设计初始化
		mViewPager.setCurrentItem(mAdertBitmaps.size());
	    mSlideImageLayout.setCircleImageLayout(mAdertBitmaps.size());
	    mImageCircleViews = new ImageView[mAdertBitmaps.size()];
	    mImageCircleView.removeAllViews();
	    for (int i = 0; i < mAdertBitmaps.size(); i++) {
	      mImagePageViews.add(mSlideImageLayout.getSlideImageLayout(mAdertBitmaps.get(i)));
	      mImageCircleViews[i] = mSlideImageLayout.getCircleImageLayout(i);
	      mImageCircleView.addView(mSlideImageLayout.getLinearLayout(mImageCircleViews[i], 10, 10));
	      mViewPager.setAdapter(new SlideImageAdapter());
	    }
	}

	/**
	 * Makes sure the user's own number is known, loading it through Common.getUserInfo if needed.
	 * It then normalises the dialed number, builds signed POST parameters and sends them with
	 * ActRequestTask, whose reply comes back to postExecute.
	 */
	private void callBack()
	{
		// 如果没有绑定手机号，先绑定
		if(Common.iMyPhoneNumber.length()==0)
			Common.getUserInfo(this);    
		if(Common.iMyPhoneNumber.length()==0)
		{
			Toast.makeText(this, R.string.app_tip_bangding, 3000).show();
			return ;
		}
		// 号码转换，过滤号码
		Common.iCallNumber = Common.analysePhoneNumber(Common.iCallNumber);
		// 7位/8位号码需添加区号
		if ((Common.iCallNumber.length() == 7 || Common.iCallNumber.length() == 8)&& Common.iZone.length() != 0) {
			Common.iCallNumber = Common.iZone + Common.iCallNumber;
			mtvUserNumber.setText(Common.iCallNumber);
		}

		callNumber = "";
		callNumber = Common.iCallNumber;
		String url = Common.callPath();
		Log.i(TAG,"callNumbler = "+callNumber);
		Log.i(TAG,"myphone = " + Common.iMyPhoneNumber);
		Log.i(TAG,"id = "+Common.iAgentId);
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", Common.iMyPhoneNumber);
		params.put("called", callNumber);
		params.put("account", Common.iAccount);
		params.put("softid", Common.iAgentId);
		params.put("isapi", "1");
		params.put("platform", "android");
		params.put("multiAgent",Common.iMultiAgent);
		try {
			// The signature is the MD5 of own number, agent id, called number and a fixed suffix,
			// in that order. If MD5 is unavailable the md5 parameter is left out and the request
			// is still sent.
			params.put("md5", MD5.getMD5(Common.iMyPhoneNumber + Common.iAgentId
					+ callNumber + "YOUR_SIGN_SALT"));
			Log.i(TAG,"md5"+ MD5.getMD5(Common.iMyPhoneNumber + Common.iAgentId
					+ callNumber + "YOUR_SIGN_SALT")) ;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		ActRequestTask requestTask = new ActRequestTask(
				this, url, params, "POST", this, 0, "call");
		requestTask.execute(url);
	    Log.i(TAG,"call send"+url);
	    Log.i(TAG,"call send"+params);
	}
	/**
	 * Turns telephony call states into the shared Common flags that the timer task polls.
	 */
	private class MobliePhoneStateListener extends PhoneStateListener{
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch(state)
			{
				case TelephonyManager.CALL_STATE_RINGING:
					// A ring means the call-back has arrived, so the local waiting ring and the
					// ring service are stopped.
					mHandler.sendEmptyMessage(END_MEDIAO);
					if(mIsRring)
					{
						Intent intent = new Intent(CallWaitActivity.this
								,MediaPlayService.class);
						stopService(intent);
						mIsRring = false;
					}
					//是否要自动接听
					if(Common.iShowAutoAnswer ==true && mPreferencesWrapper.getPreferenceBooleanValue("autoanswer"))
					{
						Log.i(TAG, "CALL_STATE_RINGING");
						Common.iShowAutoAnswer = false;
						Common.iIsCalling = true;
						Intent intent = new Intent(CallWaitActivity.this
								,AutoAnswerIntentService.class);
						startService(intent);
					}
					// Without auto-answer, the ring alone marks the call as in progress.
					if(!mPreferencesWrapper.getPreferenceBooleanValue("autoanswer"))
						Common.iIsCalling = true;
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					// Once off-hook, applies the mute and speaker choices made with the buttons
					// while waiting.
					mHandler.sendEmptyMessage(END_MEDIAO);
					Log.i(TAG, "CALL_STATE_OFFHOOK");
					Common.iShowAutoAnswer = false;
					if(mMriPhone)
						mAudioManager.setMicrophoneMute(true);
					else
						mAudioManager.setMicrophoneMute(false);
					if(mSpeak)
						mAudioManager.setSpeakerphoneOn(true);
					else
						mAudioManager.setSpeakerphoneOn(false);
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					// IDLE after a call raises the end flag for the timer to act on; IDLE with no
					// call in progress is ignored.
					if(Common.iIsCalling)
					{
						Common.iEndCallUIFlag = true;
						Common.iIsCalling = false;
					}
					
					break;
			}
		}
	}
	private class OnCallSatausClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			int id = v.getId();
			
			switch (id) {
			// Toggles the speakerphone, then reads the actual state back to pick the icon and
			// store it in mSpeak.
			case R.id.cw_btn_mt:
				mAudioManager.setSpeakerphoneOn(!mAudioManager.isSpeakerphoneOn());
				if(mAudioManager.isSpeakerphoneOn())
				{
					mbtnHFP.setImageResource(R.drawable.mt_select);
					mSpeak = true;
				}else
				{
					mbtnHFP.setImageResource(R.drawable.mt_none);
					mSpeak = false;
				}
				break;
			case R.id.cw_btn_voice:
			    // Icon and mMriPhone are chosen from the state before the toggle: unmuted now
			    // means muted next, so the selected icon is shown.
			    if(!mAudioManager.isMicrophoneMute())
			    {
			    	mbtnSilence.setImageResource(R.drawable.voice_select);
			    	mMriPhone = true;
			    }else
			    {
			    	mbtnSilence.setImageResource(R.drawable.voice_none);
			    	mMriPhone = false;
			    }
			    mAudioManager.setMicrophoneMute(!mAudioManager.isMicrophoneMute()?true:false);
			    break;
			case R.id.cw_btn_end:
				// Releases local audio and hangs up, and clears the calling flag before closing so
				// the timer does not act on this call.
				mHandler.sendEmptyMessage(END_MEDIAO);
				endCall();
				Common.iIsCalling = false;
				if(mPreferencesWrapper.getPreferenceBooleanValue("autoanswer"))
					clearTopWindow(mView);
				finish();
				break;
			default:
				break;
			}
		}	
	}
    // 播放等待铃声的线程
    Thread threadMediaPlay = new Thread(new Runnable() {
        public void run() {
          // MediaPlayer.create loads the raw ring ready to play; the completion and error
          // listeners release it. This thread is started once in onCreate, since a Thread cannot
          // be restarted.
          mediaPlayer = MediaPlayer.create(CallWaitActivity.this, R.raw.ring);
          mediaPlayer.start();
          mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				mediaPlayer.release();
			}
		});
          
          mediaPlayer.setOnErrorListener(new OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mediaPlayer.release();
				return false;
			}
		});
        }


    });

    /**
     * Serves the pages in mImagePageViews; each page view is its own key object, so
     * isViewFromObject compares identity.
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
        public Object instantiateItem(View container, int position) {
                try {
                    ((ViewPager) container).addView(mImagePageViews.get(position));
                } catch (Exception e) { 
                }
            return mImagePageViews.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Bounds check, since initAdetViews can replace the list while pages are still
            // attached.
            if(mImagePageViews.size()!=0&&position<mImagePageViews.size())
            ((ViewPager)container).removeView(mImagePageViews.get(position));
        }
    }
    private class ImagePageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Marks the dot for the selected page as selected and sets every other dot to none.
         */
        @Override
        public void onPageSelected(int index) {
            // 设置当前显示的页。
        	pageIndex = index;
        	mSlideImageLayout.setPageIndex(index);
            for (int i = 0; i < mImageCircleViews.length; i++) {
                mImageCircleViews[index]
                        .setImageResource(R.drawable.dot_selected);
                if (index != i) {
                    mImageCircleViews[i]
                            .setImageResource(R.drawable.dot_none);
                }
            }
        }
    }
	//添加悬浮窗到窗口。  
	public void showTopWindow(View view){  
		// Adds the view as a full-screen TYPE_PRIORITY_PHONE window through the application's
		// WindowManager, so it does not belong to the activity's window; every exit path must
		// remove it.
		WindowManager wm = (WindowManager)  
		getApplicationContext().getSystemService(Context.WINDOW_SERVICE);  
		//LayoutParams代表着窗口的属性，详细的可以查LayoutParams的官方文档。  
		LayoutParams p = new LayoutParams();  
		p.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;  
		p.width = LayoutParams.MATCH_PARENT;  
		p.height = LayoutParams.MATCH_PARENT;  
		//指定Gravity的原点位置  
		p.x = 0;  
		p.y = 0;  
		//刷新显示  
		wm.addView(view, p); 
	}
	// 添加悬浮窗到窗口。  
	public void showTopWindow2(View view) {  
		// Adds the view as a full-width TYPE_PHONE window at the top-left, wrapped to its content
		// height. The flags make it non-focusable and let touches outside it pass to the windows
		// below.
		WindowManager wm = (WindowManager)  
					getApplicationContext().getSystemService(Context.WINDOW_SERVICE);  
		//LayoutParams代表着窗口的属性，详细的可以查LayoutParams的官方文档。  
		LayoutParams p = new LayoutParams();  
		p.type = WindowManager.LayoutParams.TYPE_PHONE;  
		p.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL |
		LayoutParams.FLAG_NOT_FOCUSABLE;
		p.gravity = Gravity.LEFT|Gravity.TOP;  
		p.width = LayoutParams.FILL_PARENT;  
		p.height = LayoutParams.WRAP_CONTENT;  
		//指定Gravity的原点位置  
		p.x = 0;  
		p.y = 0;  
		//刷新显示  
		wm.addView(view, p); 
	}
	//从窗口中移除悬浮窗  
	public void clearTopWindow(View view){  
		//防止移除不存在的窗口  
		if(view != null &&  view.isShown())  
		{  
		// removeView is reached only for a view that is attached and shown.
		WindowManager wm = (WindowManager)  
		getApplicationContext().getSystemService(Context.WINDOW_SERVICE);  
		wm.removeView(view);  
		}  
	}  
	/**
	 * Gets the hidden ITelephony object from TelephonyManager's getITelephony through reflection
	 * and hangs up only while off-hook; any failure is printed and ignored.
	 */
	private void endCall() {  
		TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);  
		Class<TelephonyManager> c = TelephonyManager.class;  
		Method mthEndCall=null;  
		try {  
			mthEndCall = c.getDeclaredMethod("getITelephony",(Class[])null);  
			mthEndCall.setAccessible(true);  
			Object obj = mthEndCall.invoke(tm,(Object[])null);  
		ITelephony iTel = (ITelephony)obj;  
		if(tm.getCallState()==TelephonyManager.CALL_STATE_OFFHOOK)  
				{   
				iTel.endCall();  
				}  
			} catch (Exception e) {  
			e.printStackTrace();  
			}  
		}
	/**
	 * Uses the same reflection path as endCall to answer the ringing call; failures are printed
	 * and ignored.
	 */
	private void startCall()  {  
		TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);  
		Class<TelephonyManager> c = TelephonyManager.class;  
		Method mthEndCall=null;  
		try   {  
	        mthEndCall = c.getDeclaredMethod("getITelephony",(Class[])null);  
	        mthEndCall.setAccessible(true);  
	        Object obj = mthEndCall.invoke(tm,(Object[])null);  
		    ITelephony iTel = (ITelephony)obj;  
		    //手动接听  
		    iTel.answerRingingCall();  
		}   
		catch (Exception e)   {  
			e.printStackTrace();  
		}  
	}  
	@Override
	protected void onPause() {
		super.onPause();
		// Releases the ring player and resets the microphone and speaker whenever the screen
		// leaves the foreground.
		mHandler.sendEmptyMessage(END_MEDIAO);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops listening first, so no call-state change edits the shared flags after teardown.
		telManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		mHandler.sendEmptyMessage(END_MEDIAO);
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mIsRring) {
			mIsRring = false;
			Intent intent = new Intent(CallWaitActivity.this,
					MediaPlayService.class);
			stopService(intent);
		}
		// Writes an outgoing call-log entry; duration is in seconds, for example 1 h 2 min 5 s
		// gives 3600 + 120 + 5 = 3725. The timer starts at the server reply, so this includes the
		// wait for the call-back.
		if(Common.iCallNumber.length() > 0)
		{
			ContentValues values = new ContentValues();
			values.put(Calls.NUMBER, Common.iCallNumber);
			values.put(Calls.DATE, System.currentTimeMillis());
			values.put(Calls.TYPE, Calls.OUTGOING_TYPE);
			int duration = 60*60*mHour+60*mMinute+mCount;
			values.put(Calls.DURATION, duration);
			//从未查看
			values.put(Calls.NEW,1);
			//NumberType 一般情况下为0
			values.put(Calls.CACHED_NUMBER_TYPE,0 );
			values.put(Calls.CACHED_NUMBER_LABEL,"");
			values.put(Calls.CACHED_NAME,Common.iCallName);
			getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
		}		
		// Resets the shared flags and the name so the next screen starts with no stale state.
		Common.iShowAutoAnswer = false;
		Common.iIsCalling = false;
		mAudioManager.setSpeakerphoneOn(false);
		Common.iCallName = "";
	}
	/**
	 * Fallback request to "call.php" with the same signature but fewer parameters; its reply also
	 * reaches postExecute.
	 */
	private void QcloudSubmit(String callNumber){
		String url = "call.php" ;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", Common.iMyPhoneNumber));
		params.add(new BasicNameValuePair("account", Common.iAccount));
		params.add(new BasicNameValuePair("called", callNumber));
		try {
			params.add(new BasicNameValuePair("md5", MD5.getMD5(Common.iMyPhoneNumber + Common.iAgentId
			        + callNumber + "YOUR_SIGN_SALT")));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		QcloudRequstTask mQcloudRequstTask = new QcloudRequstTask(this,
			this, url, params, 0);
		mQcloudRequstTask.execute(url);
		LogUtil.i("QcloudSubmit = "+params + "URL :" + url) ;
		
	}
	@Override
	public void postExecute(String paramString, int paramInt) {
	    // An empty reply triggers the fallback the first time; after that it only shows a toast.
	    if (paramString==null||paramString.equals("")) {
	      if (mRequestNum ==0) {
	        mRequestNum++;
	        QcloudSubmit(callNumber);
	      }else {
	        Toast.makeText(this, R.string.call_msg_6, Toast.LENGTH_SHORT).show() ;
	      }
	  
	    }else{
	    		Log.i(TAG,"return paramString = "+paramString);
			//变成数组
			String[] result = Common.split(paramString,"|");
			if((result.length >= 2) && (result[0].equals("1"))){ 
			        //呼叫成功
			        mtvCallSataus.setText(R.string.cw_call_success);
			        // Arms auto-answer for the coming call-back and starts timing.
			        Common.iShowAutoAnswer = true;
			        startTimer();
			}
			else if ((result.length >= 2) && (!result[0].equals("1"))) {
				Toast.makeText(this, result[1], 3000).show();
				if(mPreferencesWrapper.getPreferenceBooleanValue("autoanswer"))
					clearTopWindow(mView);
				finish();
			}
			else {
			       Toast.makeText(this, R.string.cw_call_fail, 3000).show();
			       if(mPreferencesWrapper.getPreferenceBooleanValue("autoanswer"))
			   			clearTopWindow(mView);
			        finish();
			}
	    }
	}
}
