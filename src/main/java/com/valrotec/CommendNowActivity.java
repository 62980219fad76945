/*
 * Lets the user recommend the app to a friend by phone number, typed in or picked from contacts.
 * The server is told about the recommendation with a POST request, and a text message goes to the
 * friend only after the server's reply reports success. The message body comes from the second
 * field, or from a string resource when that field is empty; on creation the field is prefilled
 * from a locally stored share message when one exists. Send results come back through a broadcast
 * receiver that is registered once on the application context and removed in onDestroy. After
 * repeated failures, the system messaging screen is opened instead.
 */
package com.valrotec;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.gsm.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotec.db.DatabaseHelper;
import com.valrotec.http.ActRequestTask;
import com.valrotec.http.RequestTaskInterface;
import com.valrotec.utils.MD5;
import com.quaretra.R;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommendNowActivity extends Activity implements RequestTaskInterface{
	private static String TAG = "CommendNowActivity";
 
    private Button title_btn_back, title_btn_ok, btn_AddressBook;
    private EditText editView1, editView2;
    private TextView mTitleView;

    private String mReturnMSG;
    /**
     * Request codes that onActivityResult uses to tell the contact picker's result from the system
     * SMS screen's result.
     */
    private final int REQUEST_CONTACT = 1, REQUEST_SMS = 2;
    private String contactId = "", introMsg= "";
    private int iRequestType = 1;
    /**
     * Stops smsRet from being registered again on later sends, and tells onDestroy whether there
     * is anything to unregister.
     */
    private boolean isRegisetSMS = false;
    /**
     * Stays 0 until the first failed send report arrives. A failure while it is 1 opens the system
     * SMS screen. It returns to 0 only when that screen comes back with RESULT_OK.
     */
    private int mSendSMSErrorCount = 0;
    /**
     * The same number is sent to the server as "friend" and used as the SMS destination.
     */
    private String m_PhoneNumber = "";
    
    private ProgressDialog progressDialog=null;
    private Handler mHandler;
	private String mShareContent = "";
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.commend_now);
        mTitleView = (TextView)findViewById(R.id.app_title_center);
        mTitleView.setText(R.string.app_commend_1);
        editView1 = (EditText)this.findViewById(R.id.comend_now_edit1);
        editView2 = (EditText)this.findViewById(R.id.comend_now_edit2);
        btn_AddressBook = (Button) findViewById(R.id.commend_now_address);
        btn_AddressBook.setOnClickListener(new View.OnClickListener()
        {
         public void onClick(View v)
         {
          Intent _Intent = new Intent(
            Intent.ACTION_PICK,
            ContactsContract.Contacts.CONTENT_URI);
          startActivityForResult(_Intent, REQUEST_CONTACT);
         }
        });
        
        
        title_btn_back = (Button) findViewById(R.id.title_btn1);
        title_btn_back.setVisibility(View.VISIBLE);
        title_btn_back.setText(R.string.app_back_tip);
        title_btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        
        title_btn_ok = (Button) findViewById(R.id.title_btn4);
        title_btn_ok.setVisibility(View.VISIBLE);
        title_btn_ok.setText(R.string.app_commend_3);
        title_btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//发送短信给朋友推荐软件
				m_PhoneNumber = editView1.getText().toString();
				
				// An empty number stops here, before the progress dialog or any network request.
				if(m_PhoneNumber.length() == 0) {
					Toast.makeText(CommendNowActivity.this, "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\ufffd", 3000).show();
				} else {
					introMsg= editView2.getText().toString();
					if(introMsg == null || introMsg.length() == 0){
						introMsg = getString(R.string.invite_sms_conent);
					}
					// The dialog is dismissed in postExecute once the server replies.
					progressDialog=ProgressDialog.show(CommendNowActivity.this, null, getString(R.string.app_more_progress_tip), true);
					// No SMS is sent at this point; sendSMS runs only from postExecute after a
					// successful reply.
					submitCommend();
				}
			}
		});
        
        // Codes 0 to 3 each show a toast, code 0 with the text in mReturnMSG. Any other code does
        // nothing.
        mHandler = new Handler() {
    		public void handleMessage(Message msg) {
    			super.handleMessage(msg);
    			switch (msg.what) {
    			case 0:
    				Toast.makeText(CommendNowActivity.this, mReturnMSG, 3000).show();
    				break;
    			case 1:
    				Toast.makeText(CommendNowActivity.this, R.string.app_commend_7, 3000).show();
    				break;	
    			case 2:
    				Toast.makeText(CommendNowActivity.this, R.string.app_commend_9, 3000).show();
    				break;	
    			case 3:
    				Toast.makeText(CommendNowActivity.this, R.string.http_connect_outtime, 3000).show();
    				break;	
    			default:
    				;
    			}
    		}
    	};
    	getShareMsg();
	}
    
    private void getShareMsg() {
		// Only the first row's "string" column is used. A null or empty cursor leaves editView2
		// with its layout text, and the helper is closed on both paths.
		DatabaseHelper _DatabaseHelper = new DatabaseHelper(this, "msg_db", null, 1);
		Cursor _Cursor = _DatabaseHelper.getCursor(10);
		if(_Cursor != null && _Cursor.getCount() > 0) {
			_Cursor.moveToFirst();
			mShareContent = _Cursor.getString(_Cursor.getColumnIndex("string"));
			if(mShareContent != null && mShareContent.length() > 0) {
				editView2.setText(mShareContent);
			} else {
				editView2.setText(R.string.app_commend_5);
			}
			_Cursor.close();
			_DatabaseHelper.close();
		} else {
			if(_Cursor != null) {
				_Cursor.close();
			}
			_DatabaseHelper.close();
		}
	}

	private void sendSMS() {
		//发送短信给朋友推荐软件
		if(m_PhoneNumber.length() == 0) {
			Toast.makeText(CommendNowActivity.this, R.string.commend_now_1, 3000).show();
		} else {
			//发送消息
			SmsManager _SmsManager = SmsManager.getDefault();
			// Both PendingIntents use request code 0 but different actions, so they stay distinct.
			// Only the SENT action has a receiver.
			Intent _Intent = new Intent("SENT_SMS_ACTION");
			PendingIntent _PendingIntent = PendingIntent.getBroadcast(
					CommendNowActivity.this, 0, _Intent, 0);
			Intent _DeliveredIntent = new Intent("DELIVERED_SMS_ACTION");
			PendingIntent _DeliveredPendingIntent = PendingIntent.getBroadcast(
					CommendNowActivity.this, 0, _DeliveredIntent, 0);
			if (!isRegisetSMS) {
				getApplication().registerReceiver(smsRet,
						new IntentFilter("SENT_SMS_ACTION"));
				isRegisetSMS = true;
			}

			// 70 characters is the single-part limit for UCS-2 text. A longer message is split by
			// divideMessage, and each part is sent with the same PendingIntents, so every part can
			// trigger smsRet and each part shows its own toast.
			if (introMsg.length() > 70) {
				ArrayList<String> _ArrayList = _SmsManager
						.divideMessage(introMsg);
				for (String text : _ArrayList) {
					String str = getString(R.string.app_commend_11);
					Toast.makeText(getBaseContext(), str,
							3000).show();
					_SmsManager.sendTextMessage(m_PhoneNumber, null,
							text, _PendingIntent, _DeliveredPendingIntent);
				}

			} else {
				_SmsManager.sendTextMessage(m_PhoneNumber, null, introMsg,
						_PendingIntent, _DeliveredPendingIntent);
			}
		}
	}

	private BroadcastReceiver smsRet = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "getResultCode = " + getResultCode());
			// RESULT_OK means the send succeeded; any other result code counts as a failure.
			switch (getResultCode()) {
			case Activity.RESULT_OK: {
				String str = getString(R.string.app_commend_7);
				Toast.makeText(CommendNowActivity.this, str, 3000).show();
				break;
			}
			default:
				// 第二次发送失败时改用系统短信界面发送
				if (mSendSMSErrorCount == 1) {
					m_PhoneNumber = editView1.getText().toString();
					introMsg= editView2.getText().toString();
					if(introMsg == null || introMsg.length() == 0){
						introMsg = getString(R.string.invite_sms_conent);
					}
					sendSMSFromSystem();
				} else {
					mSendSMSErrorCount = 1;
				}
				break;
			}
		}
	};
    
    private void sendSMSFromSystem() {

		// The smsto: URI together with the sms_body extra prefills the recipient and the text in
		// the messaging app.
		Intent _Intent = new Intent(Intent.ACTION_SENDTO, Uri
				.parse("smsto:" + m_PhoneNumber));
		_Intent.putExtra("sms_body", introMsg);
		startActivityForResult(_Intent, REQUEST_SMS);
	}

	private void submitCommend() {
		String requestUrl   = Common.recom();		
		Map requestParams   = new HashMap();
		requestParams.put("mobile", Common.iMyPhoneNumber);
		requestParams.put("softid", Common.iAgentId);
		requestParams.put("friend", m_PhoneNumber);
		requestParams.put("platform", "android");
		requestParams.put("multiAgent", Common.iMultiAgent);		
		requestParams.put("cert", Common.iCertification);
				
		try {
			// The checksum is the MD5 of phone number, agent id and "ysw" joined together. If MD5
			// is unavailable, the request goes out without an md5 key.
			requestParams.put("md5",MD5.getMD5(Common.iMyPhoneNumber + Common.iAgentId + "ysw"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		

		// Passing this activity as the callback with type 0 routes the reply to postExecute.
		ActRequestTask _RequestTask = new ActRequestTask(this,requestUrl,requestParams,"POST",this,0,"recom");
		_RequestTask.execute(requestUrl);		
		Log.i(TAG, " submitGetMsg send ==== "+requestParams.keySet());
		Log.i(TAG, " submitGetMsg url ==== "+requestUrl);
	}
	
    /**
     * Returns only the first phone row for the contact, or "" if the contact has no phone rows.
     */
    private String getPhoneNumber(String contactId)
    {
     String _Number = "";
     // 同一人可能会有多个联络人电话，这里只取第一个
     Cursor _Cursor =
      getContentResolver().query(
      ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
      ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
      new String[] { contactId }, null);
     if (_Cursor.moveToFirst())
     {
      // 取得联络人电话
      _Number =_Cursor
       .getString(_Cursor
       .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
      _Cursor.close();
     }
     return _Number;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
     super.onActivityResult(requestCode, resultCode, data);
     // Cancelled or failed results are ignored, so a picker closed without a choice leaves the
     // number field unchanged.
     if (resultCode == Activity.RESULT_OK)
     {
      if (requestCode == REQUEST_CONTACT)
      {
       // 取得联络人ID
       String contact_id = data.getData().getLastPathSegment();
       m_PhoneNumber = getPhoneNumber(contact_id);
       editView1.setText(m_PhoneNumber);
      }
      if(requestCode == REQUEST_SMS) {
    	  mSendSMSErrorCount = 0;
      }
     }
    }

	@Override
	public void postExecute(String result,int requestType) {
		// The dialog is dismissed before the reply is parsed, whatever the result; a null result
		// does nothing more.
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		if(result!=null){
			Log.i("TAG", "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7"+result);
			// The reply is expected as "code|text". For example, "1|ok" splits into {"1","ok"},
			// shows the success toast and sends the SMS. "0|busy" fails the first test, has length
			// 2, and shows "busy".
			String[] tmp=Common.split(result, "|");
			if(tmp[0].equals("1") && tmp[1].length() != 0){
				Toast.makeText(this,R.string.commend_now_3,3000).show();
				sendSMS();
			}else if(tmp.length == 2){
		    	Toast.makeText(this,tmp[1],3000).show();
			}
		}
	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver was registered on the application context, so it is unregistered there. The
		// flag avoids unregistering a receiver that was never registered.
		if (isRegisetSMS) {
			getApplication().unregisterReceiver(smsRet);
		}
	}
}
