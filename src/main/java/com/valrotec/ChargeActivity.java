/*
 * Runs a top-up screen: the user types a number, picks a card value from a grid and confirms, and
 * the activity sends a charge request. onCreate loads the card list, which sizes the grid and
 * refills the adapter. Submit checks the inputs, asks for confirmation, then calls submitCharge.
 * submitCharge shows a loading dialog through the handler, arms a 10-second timeout, and reports
 * the result. All dialog and toast updates from the request callbacks go through the shared
 * handler, which first closes the current loading dialog on every message.
 */
package com.valrotec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.valrotec.http.CardListMode;
import com.valrotec.http.ChargeMode;
import com.valrotec.http.HttpRequestImpl;
import com.valrotec.http.OnDataArrivedListener;
import com.valrotec.utils.Utils;
import com.kwapp.net.fastdevelop.utils.FDDialogUtil;
import com.kwapp.net.fastdevelop.utils.FDToastUtil;
import com.quaretra.R;

import java.util.ArrayList;
import java.util.List;

public class ChargeActivity extends Activity {

	private EditText mEdNumber;
	private GridView mRadioGroup;
	private CardItemAdapter mAdapter;
	/**
	 * Backing list handed to the adapter in onCreate; the card list reply refills the adapter
	 * through notifyDataSetChanged(data).
	 */
	private List<CardListMode.CardData> mData = new ArrayList<CardListMode.CardData>();
	private Button mSubmit;
	private ImageButton mBtnBack;

	/**
	 * Face value of the chosen card, sent as the amount in submitCharge; it stays empty until an
	 * option click sets it, and Submit refuses while it is empty.
	 */
	public String mMoney = "";
	/**
	 * Count string of the chosen card; Submit requires it to parse as an integer above zero.
	 */
	public String mCount = "";

	/**
	 * The loading dialog created by the handler; any later handler message dismisses it if it is
	 * still showing.
	 */
	private Dialog mDialog = null;

	/**
	 * Message codes read by handler.handleMessage; submitCharge also uses 9001 (falls to default,
	 * so it only closes the dialog) and 9003 (timeout toast).
	 */
	public static final int LOADING_DIALOG = 1000;
	public static final int LOGIN_SUCCESS = 1001;
	public static final int TOAST = 1002;
	public static final int NO_NETWORK = 1004;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_voice_charger);
		mEdNumber = (EditText) findViewById(R.id.dialog_number);
		mRadioGroup = (GridView) findViewById(R.id.radio_group_container);
		mBtnBack = (ImageButton) findViewById(R.id.btn_back);
		mSubmit = (Button) findViewById(R.id.dialog_voice_submit);
		mAdapter = new CardItemAdapter(mData, this);
		mRadioGroup.setAdapter(mAdapter);
		initListener();
		getCardList();
	}

	/**
	 * Takes a height in dp, converts it to pixels, and gives the grid full width with that fixed
	 * height.
	 */
	private void setLayoutParam(int height) {
		int mHeight = dip2px(this, height);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mHeight);
		mRadioGroup.setLayoutParams(params);
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating; for example 51 dp at density
	 * 1.5 gives 76.5 + 0.5 = 77. The context argument is unused; the activity's own resources are
	 * read.
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);

	}

	private void initListener() {
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in a fixed order: number, then chosen value, then count. Each failure
				// shows its own toast and stops before the confirmation dialog.
				String mobile = mEdNumber.getText().toString();
				if (TextUtils.isEmpty(mobile)) {
					FDToastUtil.show(ChargeActivity.this, "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u620f\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u53ea\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u8004\ufffd");
					return;
				} else if (TextUtils.isEmpty(mMoney)) {
					FDToastUtil.show(ChargeActivity.this, "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u9009\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\ufffd");
					return;
				} else if (TextUtils.isEmpty(mCount)) {
					FDToastUtil.show(ChargeActivity.this, "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u8605\u951f\u65a4\u62f7,\u951f\u65a4\u62f7\u9009\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u503c\u951f\u65a4\u62f7");
					return;
				} else {
					// mCount must be a decimal integer here, or parseInt throws
					// NumberFormatException.
					int i = Integer.parseInt(mCount);
					if (i <= 0) {
						FDToastUtil.show(ChargeActivity.this, "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u8605\u951f\u65a4\u62f7,\u951f\u65a4\u62f7\u9009\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u503c\u951f\u65a4\u62f7");
						return;
					} else {
						new AlertDialog
								.Builder(ChargeActivity.this)
								.setTitle("\u951f\u65a4\u62f7\u793a")
								.setMessage("\u951f\u65a4\u62f7\u786e\u951f\u65a4\u62f7\u951f\u89d2\u51e4\u62f7\u951f\ufffd" + mobile + "\u951f\u4fa5\u7334\u62f7\u951f\u65a4\u62f7\u951f\u8857\u7889\u62f7\u951f\ufffd")
								.setPositiveButton("\u786e\u951f\u65a4\u62f7",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The charge is sent only from the positive button;
												// the negative button just closes the dialog.
												submitCharge();
											}
										})
								.setNegativeButton("\u53d6\u951f\u65a4\u62f7",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).show();
					}

				}
			}
		});
	}

	/**
	 * 提交充值信息
	 */
	private void submitCharge() {
		closeKeyBoard();
		// Re-reads the number field, since it can change while the confirmation dialog is open.
		if (TextUtils.isEmpty(mEdNumber.getText().toString())) {
			FDToastUtil.show(this, "\u951f\u8857\u4f19\u62f7\u951f\u65a4\u62f7\u951f\u8beb\u4e0d\u951f\u65a4\u62f7\u4e3a\u951f\u65a4\u62f7");
			return;
		} else {
			final String mobile = mEdNumber.getText().toString();

			// 请求超时提示
			final Runnable runnable = new Runnable() {
				public void run() {
					Message msg = handler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("msg", "\u951f\u65a4\u62f7\u951f\u63a5\u7b79\u62f7\u65f6");
					msg.setData(bundle);
					msg.what = 9003;
					handler.sendMessage(msg);
				}
			};
			// Timeout: after 10 seconds the runnable sends 9003, which closes the loading dialog
			// and shows a toast. Every response path calls removeCallbacks(runnable), so it only
			// fires if no answer arrives in time.
			handler.postDelayed(runnable, 10 * 1000);

			Message msg = handler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("msg", "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
			msg.setData(bundle);
			msg.what = LOADING_DIALOG;
			// Sent before the request starts so the non-cancelable loading dialog is up while
			// waiting.
			handler.sendMessage(msg);

			HttpRequestImpl.charege(Common.iAgentId, Common.iAgent_User_Name,
					mMoney, mobile, new OnDataArrivedListener<ChargeMode>() {

						@Override
						public void onDataArrived(final ChargeMode data) {
							Message msg = handler.obtainMessage();
							Bundle bundle = new Bundle();
							// Code "1" means success; anything else, including a null reply, goes
							// to the error toast branch.
							if (data != null && data.getCode().equals("1")) {
								// Starts as a single space; the balance and validity parts are
								// appended only when the reply holds non-empty values.
								String text = " ";
								if (data.getData() != null
										&& !TextUtils.isEmpty(data.getData()
												.getBalance())) {
									text = text + "\u951f\u65a4\u62f7\u777f\ufffd"
											+ data.getData().getBalance() + "\u5143";
								}
								if (data.getData() != null
										&& !TextUtils.isEmpty(data.getData()
												.getValid())) {
									text = text + "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u6548\u951f\u8282\uff4f\u62f7" + data.getData().getValid();
								}
								// This alert is not stored in mDialog, so the 9001 message sent
								// next closes only the loading dialog and leaves the result alert
								// visible.
								new AlertDialog
										.Builder(ChargeActivity.this)
										.setTitle("\u951f\u65a4\u62f7\u793a")
										.setMessage(
												"\u951f\u65a4\u62f7\u503c\u951f\u7f34\u7678\u62f7"
														+ text)
										.setPositiveButton(
												"\u786e\u951f\u65a4\u62f7",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
													}
												}).show();
								msg.setData(bundle);
								msg.what = 9001;
								bundle.putString("msg", text);
								msg.setData(bundle);
								handler.sendMessage(msg);
								handler.removeCallbacks(runnable);
							} else {
								if (data != null
										&& !TextUtils.isEmpty(data.getMsg())) {
									// Prefers the server's message for the toast and falls back to
									// a fixed text when it is missing.
									bundle.putString("msg", data.getMsg());
								} else {
									bundle.putString("msg", "\u951f\u65a4\u62f7\u503c\u5931\u951f\u65a4\u62f7");
								}
								msg.setData(bundle);
								msg.what = TOAST;
								handler.sendMessage(msg);
								handler.removeCallbacks(runnable);
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							Message msg = handler.obtainMessage();
							Bundle bundle = new Bundle();
							bundle.putString("msg", "\u951f\u65a4\u62f7\u503c\u5931\u951f\u65a4\u62f7");
							msg.setData(bundle);
							msg.what = TOAST;
							handler.sendMessage(msg);
							handler.removeCallbacks(runnable);
						}
					});
		}
	}

	/** 获取充值卡list */
	private void getCardList() {
		HttpRequestImpl.getCardList(Common.iAgentId, Common.iAgent_User_Name,
				new OnDataArrivedListener<CardListMode>() {

					@Override
					public void onDataArrived(CardListMode data) {
						if (data != null && data.getCode().equals("1")) {
							if (data.getData() != null
									&& data.getData().size() > 0) {
								// 每行 4 项，按行数设置高度
								int mModelSize = 1;
								// Works out how many grid rows are needed at four items per row.
								// For 6 cards: 6 / 4 = 1, remainder 2 adds a row, giving 2 rows
								// and a height of 2 × 51 = 102 dp.
								if(data.getData().size() >=4){
									mModelSize = data.getData().size() / 4;
								} 
								
								int i = data.getData().size() % 4;
								if (i != 0) {
									mModelSize += 1;
								}
								setLayoutParam(mModelSize *(50+1));
								// The adapter is refilled only when the list is non-empty, so an
								// empty success reply leaves the grid unchanged.
								mAdapter.notifyDataSetChanged(data.getData());
							}
						} else {

							if (data != null
									&& !TextUtils.isEmpty(data.getMsg())) {
								Toast.makeText(ChargeActivity.this,
										data.getMsg(), 2000).show();
							} else {
								Toast.makeText(ChargeActivity.this,
										"\u951f\u65a4\u62f7\u53d6\u951f\u65a4\u62f7\u503c\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u606f\u5931\u951f\u65a4\u62f7!", 2000).show();
							}

						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Toast.makeText(ChargeActivity.this, "\u951f\u65a4\u62f7\u53d6\u951f\u65a4\u62f7\u503c\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u606f\u5931\u951f\u65a4\u62f7!",
								2000).show();
					}
				});
	}

	protected void closeKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when some view has focus, because the window token comes from
		// that view.
		if (imm != null && this != null && this.getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
					0);
	}

	@SuppressWarnings("deprecation")
	private void initRadioButton(List<CardListMode.CardData> data) {
		mRadioGroup.removeAllViews();
		for (int i = 0; i < data.size(); i++) {
			RadioButton btn = new RadioButton(this);
			btn.setBackgroundResource(R.drawable.charge_item_selecter);
			btn.setButtonDrawable(getResources().getDrawable(
					android.R.color.transparent));
			ColorStateList csl = (ColorStateList) getResources()
					.getColorStateList(R.color.text_card_item_bg);
			btn.setTextColor(csl);
			btn.setTextSize(11);
			RadioGroup.LayoutParams pm = new RadioGroup.LayoutParams(
					0, RadioGroup.LayoutParams.MATCH_PARENT, 1);
			if (i > 0) {
				pm.setMargins(5, 0, 0, 0);
			}
			btn.setGravity(Gravity.CENTER);
			btn.setText(data.get(i).getFacevalue()+"元");

			mRadioGroup.addView(btn, pm);

			// Captured per iteration so each button's click stores its own card's face value and
			// count into mMoney and mCount.
			final CardListMode.CardData mode = data.get(i);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					mMoney = mode.getFacevalue();
					mCount = mode.getCount();
				}

			});
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Closing the dialog first means a new loading dialog replaces any old one, and a
			// result or timeout message removes the loading indicator before its toast.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			switch (msg.what) {
			case LOADING_DIALOG:
				mDialog = FDDialogUtil.create(ChargeActivity.this, msg
						.getData().getString("msg"), -1, null, null,
						2);
				mDialog.setCancelable(false);
				break;

			case TOAST:
			// Timeout (9003) and 9004 share the toast path and show the "msg" string from the
			// message bundle.
			case 9003:
			case 9004:
				FDToastUtil.show(ChargeActivity.this, msg.getData()
						.getString("msg"));
				break;
			case NO_NETWORK:
				Utils.goNetworkSetting(ChargeActivity.this);
				break;
			default:
				break;
			}
		};
	};

}
