/*
 * Lists the device's recent calls, one row per number, under a title bar that shows the account
 * balance and a network-status button. onCreate loads the user info, builds the list and wires the
 * bar. It then starts a 500 ms timer whose background task polls Common.isConnectingToInternet and
 * posts status codes to mHandler, which updates the button on the main thread. The balance is
 * fetched by an XML POST through RequestTask, and the reply comes back through postExecute. The
 * timer is stopped in onPause and rebuilt in onResume, and the list is reloaded in onRestart and
 * after each delete.
 */
package com.valrotec;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotec.http.RequestTask;
import com.valrotec.http.RequestTaskInterface;
import com.valrotec.setting.AnalysisXML;
import com.quaretra.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LatestActivity extends ListActivity implements VIVOActivity.KeyInterface,
		View.OnClickListener, RequestTaskInterface {

	private static final String TAG = "LatestActivity";

	/** 定义最近通话Activity静态常量 */
	public static final int MENU_ITEM_DELETE_CALL = 1;
	public static final int MENU_ITEM_DELETE_ALL = 2;
	/** 定义对象，实例化当前Activity */
	public static LatestActivity INSTANCE;
	/** 适配器 */
	CallLogAdapter mCallLogAdapter = null;
	/** 最近通话记录列表 */
	ArrayList<CallLogData> mCallLogList = new ArrayList<CallLogData>();
	/** 通讯录显示列表 */
	ArrayList<CallLogData> mContactList = new ArrayList<CallLogData>();
	/** 信息主题bar栏文本 */
	TextView mLeftTextView;
	/** 信息主题bar栏文本 */
	TextView mCenterTextView;
	/** 信息主题bar栏按钮 */
	TextView mRightButton;
	/** 信息主题bar栏按钮 */
	LinearLayout btn_ly;
	/** 顶部余额信息图标 */
	ImageView mRightImage;
	/** 网络状态 */
	Button mLeftButton;
	private int itemType = 0;

	// 网络状态定时器
	private Timer mTimer = null;
	EditText numberTextView = null;
	ArrayList<CallLogData> searchList = new ArrayList<CallLogData>();
	private int mTimeFlage = 0;

	private TimerTask mTimerTask = null;

	// 大号
	private boolean mDaHaoFlag = false;
	private ArrayList<String> mCallLogToDaHao = new ArrayList<String>();

	/**
	 * Column order matters: getPhoneContacts reads index 1 as the name and index 2 as the number.
	 */
	private static final String[] PHONES_PROJECTION = new String[] {
			"_id", "display_name", "data1", "sort_key", "photo_id",
			"contact_id" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.latest);

		LatestActivity.this.getApplicationContext();

		// 获取个人信息
		Common.getUserInfo(this);

		// INSTANCE is set before the list and views are built; getInstance hands out this most
		// recently created activity.
		INSTANCE = this;
		// 获取本地通话记录
		setListItemAdapter("", null);
		// 初始化顶部栏
		initView();
		// 网络状态显示
		mHandler = new Handler() {
			// The handler is created in onCreate, so it runs on the main thread and can change
			// mLeftButton for the timer thread. Code 1 means not connected, 2 connecting and 3
			// connected; any other code falls to default and changes nothing.
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					mLeftButton.setText(R.string.network_no_connect);
					break;
				case 2:
					mLeftButton.setText(R.string.network_connecting);
					break;
				case 3:
					mLeftButton.setText(R.string.network_connected);
					break;

				default:
					break;
				}
			}
		};
		// The timer starts only after mHandler is assigned, because its first run, with a delay of
		// 0, posts to mHandler at once.
		startTimer();

		// The balance is queried at startup only when an own phone number is bound and the network
		// status is 3.
		if (Common.iMyPhoneNumber.length() > 0
				&& Common.isConnectingToInternet(this) == 3) {
			submitQuery();
		}
	}

	private Handler mHandler;

	// 开启定时器，获取网络状态
	private void startTimer() {
		// Both objects are created only when stopTimer has cleared them, so onResume can reuse
		// this method.
		if (mTimer == null) {
			mTimer = new Timer();
		}

		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {

				@Override
				public void run() {
					// On each tick the connection state is mapped to message 1, 2 or 3.
					// Common.iIsRequestDaHao is a one-shot flag, cleared right after message 4 is
					// sent.
					if (Common.isConnectingToInternet(LatestActivity.this) == 1) {
						mHandler.sendEmptyMessage(1);
					}
					if (Common.isConnectingToInternet(LatestActivity.this) == 2) {
						mHandler.sendEmptyMessage(2);
					}
					if (Common.isConnectingToInternet(LatestActivity.this) == 3) {
						mHandler.sendEmptyMessage(3);
					}
					if (Common.iIsRequestDaHao) {
						mHandler.sendEmptyMessage(4);
						Common.iIsRequestDaHao = false;
					}
				}
			};
		}

		if (mTimer != null && mTimerTask != null) {
			// The first check runs at once, then one runs every 500 ms.
			mTimer.schedule(mTimerTask, 0, 500);
		}
	}

	/**
	 * Cancels and drops both objects, because a cancelled Timer or TimerTask cannot be scheduled
	 * again; startTimer then builds fresh ones.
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

	/***********************************************************************/
	/** 获取本Activity */
	public static LatestActivity getInstance() {
		return INSTANCE;
	}

	/** 初始化顶部Bar栏 */
	public void initView() {

		// Enables long-press menus on the list rows; the items come from onCreateContextMenu.
		registerForContextMenu(getListView());
		// 标题Bar栏
		mLeftTextView = (TextView) findViewById(R.id.index_left_tx);
		mLeftTextView.setVisibility(View.GONE);

		mCenterTextView = (TextView) findViewById(R.id.index_center_tx);
		mCenterTextView.setVisibility(View.VISIBLE);

		btn_ly = (LinearLayout) findViewById(R.id.index_btn_ly);
		btn_ly.setVisibility(View.VISIBLE);
		btn_ly.setOnClickListener(this);

		mCenterTextView.setText(R.string.bar_zjth); // 中间文本信息
		// The balance text is Common.iBalance followed by a suffix string; onResume and
		// postExecute rebuild it the same way.
		String balanceString = Common.iBalance + getString(R.string.balance_20);
		mRightButton = (TextView) findViewById(R.id.index_btn_tx);
		mRightButton.setText(balanceString);// 余额信息
		mRightImage = (ImageView) findViewById(R.id.index_btn_img);
		mRightImage.setBackgroundResource(R.drawable.more_balance_inquiry);// 余额信息

		// 左边按钮
		mLeftButton = (Button) findViewById(R.id.index_left_img);
		mLeftButton.setVisibility(View.VISIBLE);
	}

	/***********************************************************************/
	private void getPhoneContacts() {
		// Rebuilds mContactList from the phone's contacts. Dashes and spaces are stripped so the
		// numbers match typed numbers in onClick, and each entry gets an empty date and a null
		// type.
		mContactList.clear();
		// 获取手机联系人
		ContentResolver resolver = getContentResolver();
		Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				PHONES_PROJECTION, null, null, null);
		// The activity takes over the cursor's lifecycle, so it is not closed here.
		startManagingCursor(phoneCursor);
		while (phoneCursor.moveToNext()) {
			CallLogData _CallLogData = new CallLogData();
			_CallLogData.number = phoneCursor.getString(2).replaceAll("-", "")
					.replace(" ", "");
			_CallLogData.name = phoneCursor.getString(1);
			_CallLogData.date = "";
			_CallLogData.type = null;
			mContactList.add(_CallLogData);
		}

	}

	// 创建上下文菜单时被调用
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, MENU_ITEM_DELETE_CALL, 0,
				getString(R.string.callLog_delete_entry));
		menu.add(0, MENU_ITEM_DELETE_ALL, 0,
				getString(R.string.callLog_delete_all));
	}

	// 当我们选择上下文菜单中的一个选项时调用
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		try {
			// Menu info of another type throws ClassCastException, which is caught so the method
			// returns false.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			CallLogData mCallLogData = (CallLogData) getListAdapter().getItem(
					info.position);
			if (mCallLogData == null) {
				return result;
			}
			switch (item.getItemId()) {
			case MENU_ITEM_DELETE_CALL:// 删除
				// 删除
				String number = mCallLogData.number;
				// Deletes every log entry for this number through PhoneUtilsFunction. A failure
				// shows a toast and returns at once; a success shows a toast and reloads the list.
				if (number != null && number.length() > 0) {
					boolean isDelete = PhoneUtilsFunction
							.deleteCallLogByNumber(this, number);
					if (!isDelete) {
						Toast.makeText(getApplicationContext(),
								getString(R.string.callLog_delete_fail), 3000)
								.show();
						return result;
					}
					Toast.makeText(getApplicationContext(),
							getString(R.string.callLog_delete_success), 3000)
							.show();
					setListItemAdapter("", null);// 重新获取通话记录
				}
				break;
			case MENU_ITEM_DELETE_ALL:// 清空
				// The whole log is cleared only from the dialog's positive button; the menu
				// returns true as soon as the dialog is shown.
				new AlertDialog.Builder(LatestActivity.this)
						.setTitle(R.string.callLog_delDialog_title)
						.setMessage(R.string.callLog_delDialog_message)
						.setPositiveButton(R.string.callLog_delDialog_yes,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

										// 清空通话记录
										clearCallLog();
									}
								})
						.setNegativeButton(R.string.callLog_delDialog_no, null)
						.show();

				result = true;
				break;
			}
		} catch (ClassCastException e) {
			e.printStackTrace();
			return result;
		}
		return result;
	}

	/***********************************************************************/
	// 拨号，详细通话记录
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		CallLogData _CallLogData = (CallLogData) l.getAdapter().getItem(
				position);

		// 获取点击的号码
		String number = _CallLogData.number;
		// The name is stored globally first because switchDetailActivity reads Common.iCallName
		// into the intent.
		Common.iCallName = _CallLogData.name;
		// When itemType is 0 the entry's In_Phone flag is passed on; any other value passes 1.
		if (itemType == 0) {
			if (number != null) {
				switchDetailActivity(number, _CallLogData.In_Phone);
			}
		} else {
			if (number != null) {
				switchDetailActivity(number, 1);
			}
		}
	}

	/**
	 * pCondition is the SQL selection (an empty string from every caller here), and pQuery is the
	 * sort order, defaulting to CallLog.Calls.DEFAULT_SORT_ORDER. The adapter is rebuilt from
	 * scratch on every call.
	 */
	public void setListItemAdapter(String pCondition, String pQuery) {
		String searchCondition = pQuery == null ? CallLog.Calls.DEFAULT_SORT_ORDER
				: pQuery;
		// 刷新名字信息状态
		mCallLogList.clear();

		Cursor _Cursor = getContentResolver().query(
				CallLog.Calls.CONTENT_URI,
				new String[] { CallLog.Calls.DATE, // date
						CallLog.Calls.NUMBER, // number
						CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE },
				pCondition, null, searchCondition);
		startManagingCursor(_Cursor);

		// Columns follow the projection: 0 is the date, 1 the number, 2 the cached name and 3 the
		// type.
		for (int i = 0; i < _Cursor.getCount(); i++) {
			_Cursor.moveToPosition(i);
			CallLogData _CallLogData = new CallLogData();

			// 电话号码处理
			String phoneNumber = _Cursor.getString(1).replace("-", "")
					.replace(" ", "");
			// Numbers shorter than 3 characters after stripping are skipped entirely.
			if (phoneNumber.length() < 3) {// 某些通话记录的数据库type是私人，但有电话号码，只有一个1或0本地处理
				continue;
			}
			_CallLogData.number = phoneNumber;
			_CallLogData.name = _Cursor.getString(2); // name
			_CallLogData.date = _Cursor.getString(0); // 日期
			_CallLogData.type = _Cursor.getString(3); // type

			// A row with no cached name is marked with In_Phone 0.
			if (_CallLogData.name == null || _CallLogData.name.equals("")) {
				// 是否为通迅录联系人
				_CallLogData.In_Phone = 0;
			}

			Common.analysePhoneNumber(phoneNumber);

			// 联系人次数判断
			boolean isEqualNum = true;
			if (mCallLogList.size() == 0) {
				mCallLogList.add(_CallLogData);
			}
			// Rows are merged by exact number: a row whose number is already listed adds 1 to that
			// entry's times instead of adding a new row. For example, the numbers A, B, A give two
			// entries, with A's times raised.
			for (int j = 0; j < mCallLogList.size(); j++) {
				if (mCallLogList.get(j).number.equals(phoneNumber)) {
					mCallLogList.get(j).times += 1;
					isEqualNum = false;
					break;
				}
			}
			if (isEqualNum) {
				mCallLogList.add(_CallLogData);
			}
		}

		mCallLogAdapter = new CallLogAdapter(mCallLogList, this);
		setListAdapter(mCallLogAdapter);
	}

	/** 清空本地通话记录 */
	private void clearCallLog() {
		// The toast reports the outcome, and the list is reloaded only on success.
		boolean isDeleteAll = PhoneUtilsFunction.clearCallLog(this);
		if (isDeleteAll) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.callLog_delete_success), 3000).show();
			setListItemAdapter("", null);// 重新获取通话记录
		} else {
			Toast.makeText(getApplicationContext(),
					getString(R.string.callLog_delete_fail), 3000).show();
		}

	}

	/***********************************************************************/
	/** 呼叫电话 */
	public void submitCall() {

		// A call needs a bound own number. No extras are added to the intent, and callers set
		// Common.iCallNumber and Common.iCallName before calling.
		if (Common.iMyPhoneNumber.length() == 0) {
			Toast.makeText(this, R.string.app_tip_bangding, 3000)
					.show();
		} else {
			Intent _Intent = new Intent();
			_Intent.setClass(this, CallWaitActivity.class);
			this.startActivity(_Intent);
		}
	}

	private void keyPressed(int keyCode) {
		// A synthetic key event lets numberTextView handle the digit or delete itself. Then one
		// character is cut from the end of Common.iCallNumber when it is not empty, e.g. "1234"
		// becomes "123".
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		numberTextView.onKeyDown(keyCode, event);
		int incision = Common.iCallNumber.length();
		if (incision > 0) {
			Common.iCallNumber = Common.iCallNumber.substring(0, incision - 1);
		}
	}

	@Override
	public void popup() {

	}

	@Override
	public void postExecute(String result, int requType) {
		// A null or empty reply is ignored, and only a code of "0" updates the stored and
		// displayed balance.
		if (result == null || result.length() == 0)
			return;
		AnalysisXML mAnalysisXML = new AnalysisXML();
		String mCode = mAnalysisXML.paramXml(result, "code");
		if (mCode.equals("0")) {
			// 保存个人信息
			Common.iBalance = mAnalysisXML.paramXml(result, "balance");
			// 余额显示
			String balanceString = Common.iBalance
					+ getString(R.string.balance_20);
			mRightButton.setText(balanceString);// 余额信息
		}

	}

	@Override
	public void onClick(View v) {
		int _ID = v.getId();
		switch (_ID) {

		case R.id.index_btn_ly:// 余额查询
			// Tapping the balance area runs a new balance query; the remaining cases are the
			// dial-pad keys.
			submitQuery();
			break;
		case R.id.latest_sd_del:// 删除
			keyPressed(KeyEvent.KEYCODE_DEL);
			break;
		case R.id.popup_key_btn1:// 1
			keyPressed(KeyEvent.KEYCODE_1);
			break;
		case R.id.popup_key_btn2:// 2
			keyPressed(KeyEvent.KEYCODE_2);
			break;
		case R.id.popup_key_btn3:// 3
			keyPressed(KeyEvent.KEYCODE_3);
			break;
		case R.id.popup_key_btn4:// 4
			keyPressed(KeyEvent.KEYCODE_4);
			break;
		case R.id.popup_key_btn5:// 5
			keyPressed(KeyEvent.KEYCODE_5);
			break;
		case R.id.popup_key_btn6:// 6
			keyPressed(KeyEvent.KEYCODE_6);
			break;
		case R.id.popup_key_btn7:// 7
			keyPressed(KeyEvent.KEYCODE_7);
			break;
		case R.id.popup_key_btn8:// 8
			keyPressed(KeyEvent.KEYCODE_8);
			break;
		case R.id.popup_key_btn9:// 9
			keyPressed(KeyEvent.KEYCODE_9);
			break;
		case R.id.popup_key_btn_star:// *
			keyPressed(KeyEvent.KEYCODE_STAR);
			break;
		case R.id.popup_key_btn0:// 0
			keyPressed(KeyEvent.KEYCODE_0);
			break;
		case R.id.popup_key_btn_hash:// #
			keyPressed(KeyEvent.KEYCODE_POUND);
			break;
		case R.id.popup_key_btn_add:

			// An empty field does nothing; otherwise the system contact editor opens with the
			// typed number filled in.
			if (numberTextView.getText() == null
					|| numberTextView.getText().toString().equals("")) {
				break;
			} else {
				String insertNumber = numberTextView.getText().toString();

				Intent mIntent = new Intent(Intent.ACTION_INSERT,
						ContactsContract.Contacts.CONTENT_URI);
				mIntent.putExtra(ContactsContract.Intents.Insert.PHONE, insertNumber);
				startActivity(mIntent);
			}
			break;

		case R.id.popup_key_btn_call:

			if (numberTextView.getText() == null
					|| numberTextView.getText().toString().equals("")) {
				Toast.makeText(this, R.string.app_msg_phone_number_1,
						3000).show();
				break;
			}
			String _Number = numberTextView.getText().toString();
			if (_Number != null) {
				Common.iCallNumber = _Number;

				// Searches the contacts for a number equal to the typed one, after
				// Common.analysePhoneNumber and stripping dashes and spaces; the first match
				// supplies Common.iCallName.
				for (int i = 0; i < mContactList.size(); i++) {
					CallLogData _CallLogData = mContactList.get(i);
					String phoneNumber = Common
							.analysePhoneNumber(_CallLogData.number).replace(
									"-", "");
					phoneNumber = phoneNumber.replace(" ", "");
					if (_Number.equals(phoneNumber)) {
						Common.iCallName = _CallLogData.name;
						break;
					}
				}
			}

			submitCall();

			// The field is cleared after the call screen is started.
			numberTextView.setText("");

			break;
		default:
			break;
		}
	}

	public void insertContact() {
		if (numberTextView.getText() == null
				|| numberTextView.getText().toString().equals("")) {

		} else {
			String insertNumber = numberTextView.getText().toString();

			Intent mIntent = new Intent(Intent.ACTION_INSERT,
					ContactsContract.Contacts.CONTENT_URI);
			mIntent.putExtra(ContactsContract.Intents.Insert.PHONE, insertNumber);
			startActivity(mIntent);
		}
	}

	public void submitKeypadCall() {
		if (numberTextView.getText() == null
				|| numberTextView.getText().toString().equals("")) {
			Toast.makeText(this, R.string.app_msg_phone_number_1,
					3000).show();
		} else {
			// The name is cleared so that an earlier caller's name does not go with a newly typed
			// number.
			Common.iCallName = "";
			String _Number = numberTextView.getText().toString();
			if (_Number != null) {
				Common.iCallNumber = _Number;
			}

			submitCall();

			numberTextView.setText("");
		}
	}

	/***********************************************************************/

	private void switchDetailActivity(String number, int inPhone) {
		// 非法的电话号码不允许查看详细纪录
		if (number.equals(this.getString(R.string.number_private))) {
			// An entry whose number equals the private-number string shows a tip instead of
			// opening its details.
			String msg = getString(R.string.app_net_tip1);
			Toast.makeText(getApplicationContext(), msg, 3000).show();
		} else {
			// 切换到CallLogDetail界面
			Intent _Intent = new Intent();
			_Intent.setClass(this, CallLogDetail.class);
			// CallLogDetail receives the keys "number", "name" and "inphone".
			_Intent.putExtra("number", number);
			_Intent.putExtra("name", Common.iCallName);
			_Intent.putExtra("inphone", inPhone);
			this.startActivity(_Intent);

		}
	}

	// 账户余额查询
	private void submitQuery() {
		String url = Common.queryBalancePath();
		String xmlRequest = "";
		xmlRequest += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		xmlRequest += "<request>";
		xmlRequest += "<account>" + Common.iAccount + "</account>";
		xmlRequest += "<msisdn>" + Common.iMyPhoneNumber + "</msisdn>";
		xmlRequest += "</request>";
		// The request is a POST with requType 0, and RequestTask reports the reply to this
		// activity's postExecute.
		RequestTask _RequestTask = new RequestTask(this, url, xmlRequest,
				"POST", this, 0);
		_RequestTask.execute(url);
	}

	protected void onResume() {
		super.onResume();
		mDaHaoFlag = true;
		// mTimeFlage is 1 only after onPause, so the timer restarts after a pause but not on the
		// first resume, when onCreate has already started it.
		if (mTimeFlage > 0) {
			startTimer();
			mTimeFlage = 0;
		}

		// Shows the current Common.iBalance each time the screen returns to the foreground.
		String balanceString = Common.iBalance + getString(R.string.balance_20);
		mRightButton.setText(balanceString);// 余额信息
	}

	protected void onRestart() {
		// The call log is reloaded each time the screen comes back from being stopped.
		super.onRestart();
		// 刷新通话记录
		setListItemAdapter("", null);
	}

	protected void onPause() {
		super.onPause();
		// Stopping the timer here halts status polling while the screen is hidden, and the flag
		// asks onResume to start it again.
		stopTimer();
		mTimeFlage = 1;
	}

	protected void onDestroy() {
		super.onDestroy();
		// stopTimer checks both fields for null, so calling it again after onPause does nothing
		// extra.
		stopTimer();
	}
}
