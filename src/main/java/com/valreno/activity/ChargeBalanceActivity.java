/*
 * Lists purchasable packages in one of two modes picked by the "charge_type" intent extra (0 for
 * video, 1 for flowrate), then walks the user through picking a package and confirming a purchase.
 * onCreate binds views and listeners, then sends signed POST requests; their callbacks parse the
 * reply with Gson into video_package or flowrate_package and post SHOW_DATA to the handler, which
 * builds one radio button per package type. Checking a button hands that type to
 * ChargePackageAdapter for the list. Tapping a list item stores mobile, sid and type and fills the
 * confirm dialog, whose yes button opens BrowserActivity on a signed pay URL. Every token is an
 * MD5 of the parameters in alphabetical order, followed directly by the time and
 * CommonValues.iKey.
 */
package com.valreno.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.PririVo.R;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixronor.activity.BrowserActivity;
import com.ixronor.adapter.ChargePackageAdapter;
import com.ixronor.bean.AdverModel;
import com.ixronor.bean.FlowratePackageBean;
import com.ixronor.bean.VideoPackageBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The activity is its own listener for list items, text changes, clicks and radio changes, so each
 * callback branches on charge_type or on the clicked view id.
 */
public class ChargeBalanceActivity extends Activity implements AdapterView.OnItemClickListener, TextWatcher,
		View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
	private TextView balance_title;
	private ListView balance_packages_lv;
	private RadioGroup balance_packages_rg;
	private Button balance_to_login;
	private ChargePackageAdapter adapter;
	private String mobile;
	private int video_id;
	private ViewSwitcher balance_vs;
	private Dialog dialog_activate_card;
	private View btn_back;
	private View balance_message_cancel;
	private TextView tv_ct_name;
	private View btn_select_contact;
	private EditText liuliang_mobile;
	private EditText shipin_mobile;
	private TextView dialog_content;
	private TextView alertdialog_layout_title_tv;
	private String dialog_text_content;
	private String dialog_text_title;
	private TextView balance_area;
	private TextView balance_msg;
	private String sid;
	private String type;
	private TextView balance_tip_content;
	protected String ad_text;
	private String out_trade_no;
	private TextView balance_success_title;

	/**
	 * 0：代表是视频号码转充 1：代表是流量号码转充
	 */
	private int charge_type = 0;
	/**
	 * Set from the flowrate reply code and cleared whenever the flowrate number is not 11
	 * characters; onItemClick refuses flowrate purchases while it is false.
	 */
	private boolean chargable = false;

	private Gson gson;
	private LayoutInflater layoutinflater;
	private VideoPackageBean video_package;
	protected FlowratePackageBean flowrate_package;
	private VideoPackageBean.VideoInfo current_video_data;
	/**
	 * Opened by balance_to_login in video mode; set to the first video type's login URL when data
	 * arrives and replaced on every radio check.
	 */
	protected String to_login_url;
	/**
	 * SHOW_DATA is posted after a package reply is parsed, SET_AD_TEXT after the ad request
	 * finishes, whether or not that request succeeded.
	 */
	private static final int SHOW_DATA = 100;
	private static final int SET_AD_TEXT = 101;
	private static final int SDK_PAY_FLAG = 102;

	public boolean isChargable()
	{
		return chargable;
	}

	/**
	 * Keeps the adapter in step and redraws the list; before the adapter exists only the field
	 * changes.
	 */
	public void setChargable(boolean chargable)
	{
		this.chargable = chargable;
		if (adapter != null)
		{
			adapter.setChargable(chargable);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Network callbacks post message codes here so that the view work runs in handleMessage rather
	 * than inside the request callbacks.
	 */
	private Handler handler = new Handler()
	{

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case SHOW_DATA:

				switch (charge_type)
				{
				case 0:/* 视频转充 */
					ArrayList<VideoPackageBean.VideoInfo> types = video_package.getData().getData();
					RadioButton rb;
					int size = types.size();
					ActionBar.LayoutParams params;
					// Buttons split the screen width: up to four types share it evenly and more
					// than four get a quarter each, so a width of 1080 gives 360 each for 3 types
					// and 270 each for 6; zero types falls to the else branch, which avoids
					// dividing by zero.
					if (size > 0 && size <= 4)
					{
						params = new ActionBar.LayoutParams(CommonValues.iWidthPixels / size, ActionBar.LayoutParams.MATCH_PARENT);
					} else
					{
						params = new ActionBar.LayoutParams(CommonValues.iWidthPixels / 4, ActionBar.LayoutParams.MATCH_PARENT);
					}
					for (int i = 0; i < size; i++)
					{
						rb = (RadioButton) layoutinflater.inflate(R.layout.item_chongzhi_package, null);
						rb.setLayoutParams(params);
						rb.setText(types.get(i).getName());
						rb.setTag(types.get(i).getId());
						// The view id is the type's numeric id, so check() and onCheckedChanged
						// can find a type by id; a non-numeric id throws here.
						rb.setId(Integer.valueOf(types.get(i).getId()));
						balance_packages_rg.addView(rb);
					}
					if (size >= 1)
					{
						// Listeners are attached before initData, so this check fires
						// onCheckedChanged, which builds or refreshes the adapter for the first
						// type.
						balance_packages_rg.check(Integer.valueOf(types.get(0).getId()));
						to_login_url = video_package.getData().getData().get(0).getLogin_url();
						System.out.println("test point");
					}
					try
					{
						// A nonzero video_id extra preselects that type and hides the selector, so
						// only that type's packages show.
						if (video_id != 0)
						{
							balance_packages_rg.check(video_id);
							balance_packages_rg.setVisibility(View.GONE);
						}
					} catch (Exception e)
					{
					}
					break;
				case 1:
					try
					{
						ArrayList<FlowratePackageBean.FlowrateType> result = flowrate_package.getData().getData();
						int flowrateSize = result.size();
						// Old buttons are cleared first because a new reply arrives each time an
						// 11-character number is typed.
						balance_packages_rg.removeAllViews();
						ActionBar.LayoutParams flowrateParams;
						if (flowrateSize > 0 && flowrateSize <= 4)
						{
							flowrateParams = new ActionBar.LayoutParams(CommonValues.iWidthPixels / flowrateSize, ActionBar.LayoutParams.MATCH_PARENT);
						} else
						{
							flowrateParams = new ActionBar.LayoutParams(CommonValues.iWidthPixels / 4, ActionBar.LayoutParams.MATCH_PARENT);
						}
						for (int i = 0; i < flowrateSize; i++)
						{
							rb = (RadioButton) layoutinflater.inflate(R.layout.item_chongzhi_package, null);
							if (i == 0)
							{
								rb.setChecked(true);
							}
							rb.setLayoutParams(flowrateParams);
							rb.setText(result.get(i).getFlowrate_num());
							rb.setTag(result.get(i).getFlowrate_num());
							// In flowrate mode the view id is the list index, which lets
							// onCheckedChanged use the checked id directly as an index into the
							// types.
							rb.setId(i);
							balance_packages_rg.addView(rb);
						}

						if (flowrateSize >= 1)
						{
							balance_packages_lv.setVisibility(View.VISIBLE);
							// The first reply creates the adapter from the first type; later
							// replies swap its type and set chargable, which is enabled only for
							// code "3000".
							if (adapter == null)
							{
								adapter = new ChargePackageAdapter(ChargeBalanceActivity.this, result.get(0));
								balance_packages_lv.setAdapter(adapter);
							} else
							{
								adapter.setFlowrate_package(result.get(0));
								if (flowrate_package.getCode().equals("3000"))
								{
									setChargable(true);
								} else
								{
									setChargable(false);
								}
							}
						} else
						{
							balance_packages_lv.setVisibility(View.INVISIBLE);
						}
						// Area and message come from the reply for the typed number; any exception
						// from a missing field leaves the screen as it was.
						balance_area.setText(flowrate_package.getData().getType());
						balance_msg.setText(flowrate_package.getMsg());
					} catch (Exception e)
					{

					}
					break;
				}

				break;
			case SET_AD_TEXT:
				// The notice bar is shown only for non-empty ad text and otherwise stays hidden.
				if (ad_text != null && !ad_text.equals(""))
				{
					findViewById(R.id.balance_notice).setVisibility(View.VISIBLE);
					balance_tip_content.setText(ad_text);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_balance);
		// initView must run first: it reads charge_type and binds the views that the listeners and
		// requests use.
		initView();
		initListener();
		initData();
	}

	private void initData()
	{
		// Video mode loads at once with target "0". Flowrate mode first sends an empty mobile, and
		// later lookups come from afterTextChanged.
		switch (charge_type)
		{
		case 0:
			getPackages("0");
			break;
		case 1:
			getPackages("");
			break;
		default:
			break;
		}
		getRollText();
	}

	private void purchaseItem(String mobile, String sid, String type)
	{
		// Timestamp in seconds; it is sent with the request and also appended to the token input.
		String time = Long.toString(System.currentTimeMillis() / 1000);
		// Builds a GET query with pway=3 and act=pay. The token signs the same fields in
		// alphabetical order, with the time and key appended without a separator, and payment then
		// continues in BrowserActivity.
		String url = com.valrotec.Common.server("http://m.vendor.example/index.php/api/pay/query?agent_id=") + CommonValues.iAgentId + "&uid=" + CommonValues.iUID + "&mobile=" + mobile
				+ "&pway=3&sid=" + sid + "&type=" + type + "&act=pay&time=" + time
				+ "&token="
				+ AppUtils.md5("act=pay&agent_id=" + CommonValues.iAgentId + "&mobile=" + mobile + "&pway=3&sid=" + sid + "&type="
						+ type + "&uid=" + CommonValues.iUID + time + CommonValues.iKey);

		Intent i = new Intent(this, BrowserActivity.class);
		i.putExtra("url", url);
		startActivity(i);
	}

	/**
	 * Posts a chargeOppt request for a trade number. On code 3000 it switches the ViewSwitcher to
	 * its second child, and in flowrate mode it relabels balance_to_login to confirm, which
	 * onClick uses to switch back. Failures are ignored.
	 */
	private void costBalance(String outTradeNo, String sid, String type)
	{
		try
		{
			RequestParams params = new RequestParams();
			params.addBodyParameter("agent_id", CommonValues.iAgentId);
			params.addBodyParameter("uid", CommonValues.iUID);
			params.addBodyParameter("outTradeNo", outTradeNo);
			params.addBodyParameter("sid", sid);
			params.addBodyParameter("type", type);
			params.addBodyParameter("act", "chargeOppt");
			String time = Long.toString(System.currentTimeMillis() / 1000);
			params.addBodyParameter("time", time);
			params.addBodyParameter("token",
					AppUtils.md5("act=chargeOppt&agent_id=" + CommonValues.iAgentId + "&outTradeNo=" + outTradeNo + "&sid="
							+ sid + "&type=" + type + "&uid=" + CommonValues.iUID + time + CommonValues.iKey));
			AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, CommonValues.ADBASEURL + "/api/pay/query", params,
					new RequestCallBack<String>()
					{

						@Override
						public void onFailure(HttpException exception, String message)
						{
						}

						@Override
						public void onSuccess(ResponseInfo<String> info)
						{
							try
							{
								JSONObject obj = new JSONObject(info.result);
								Log.e("error", obj.toString());
								if (obj.getInt("code") == 3000)
								{
									balance_vs.setDisplayedChild(1);
									switch (charge_type)
									{
									case 1:
										balance_to_login.setText(R.string.confirm);
										break;

									default:
										break;
									}
								}
							} catch (Exception e)
							{
								Log.e("\ufffd\ufffd\ufffd\ufffd\u0135\u0637\ufffd", e.getMessage());
							}
						}
					});
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void getRollText()
	{
		// The ad position sent depends on the mode: video uses "28" and any other mode "27".
		String positon;
		switch (charge_type)
		{
		case 0:
			positon = "28";
			break;

		default:
			positon = "27";
			break;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("position", positon);
		params.addBodyParameter("agent_id", CommonValues.iAgentId);
		String time = Long.toString(System.currentTimeMillis() / 1000);
		System.out.println(time);
		params.addBodyParameter("time", time);
		params.addBodyParameter("mobile", CommonValues.iMyPhoneNumber);
		params.addBodyParameter("user_id", CommonValues.iUID);

		params.addBodyParameter(
				"token",
				AppUtils.md5("agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + "&position="
						+ positon + "&user_id=" + CommonValues.iUID + time + CommonValues.iKey));
		AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, com.valrotec.Common.server("http://m.vendor.example/index.php/api/agentad/index"), params,
				new RequestCallBack<String>()
				{

					@Override
					public void onFailure(HttpException exception, String message)
					{
					}

					@Override
					public void onSuccess(ResponseInfo<String> info)
					{
						try
						{
							JSONObject obj = new JSONObject(info.result);
							System.out.println(info.result);
							// This endpoint signals success with code 1, and only the first ad
							// entry's text is kept; an empty list throws inside the try and leaves
							// ad_text unchanged. Other codes toast the server's msg.
							if (obj.getInt("code") == 1)
							{
								Gson gson = new Gson();
								AdverModel adverModel = gson.fromJson(info.result, AdverModel.class);
								if (adverModel.getData() != null)
								{
									ad_text = adverModel.getData().get(0).getText();
								}
							} else
							{
								Toast.makeText(ChargeBalanceActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e)
						{
							e.printStackTrace();
						}
						// Posted after the try, so the handler runs even when parsing fails and
						// shows whatever ad_text currently holds.
						handler.sendEmptyMessage(SET_AD_TEXT);

					}
				});
	}

	/**
	 * target is the video_id in video mode and the mobile number in flowrate mode; the mode picks
	 * the act, the endpoint and the signed fields.
	 */
	private void getPackages(String target)
	{
		String url = "";
		RequestParams params = new RequestParams();
		params.addBodyParameter("agent_id", CommonValues.iAgentId);
		String time = Long.toString(System.currentTimeMillis() / 1000);
		System.out.println(time);
		params.addBodyParameter("time", time);
		switch (charge_type)
		{
		case 0:
			params.addBodyParameter("act", "videoSuit");
			params.addBodyParameter("video_id", target);
			url = "/api/video_card/query";

			params.addBodyParameter("token",
					AppUtils.md5("act=videoSuit&agent_id=" + CommonValues.iAgentId + "&video_id=" + target + time + CommonValues.iKey));
			break;
		case 1:
			params.addBodyParameter("act", "flowRateSuit");
			params.addBodyParameter("mobile", target);
			url = "/api/flowrate/query";
			params.addBodyParameter(
					"token",
					AppUtils.md5("act=flowRateSuit&agent_id=" + CommonValues.iAgentId + "&mobile=" + target + time
							+ CommonValues.iKey));
			break;
		default:
			break;
		}
		AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, CommonValues.ADBASEURL + url, params,
				new RequestCallBack<String>()
				{

					@Override
					public void onFailure(HttpException exception, String message)
					{
						/* 网络环境不佳 */
						Toast.makeText(ChargeBalanceActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info)
					{
						try
						{
							System.out.println("Test Point");
							switch (charge_type)
							{
							case 0:

								// The parsed bean replaces the previous one before SHOW_DATA is
								// posted, so the handler reads the latest reply.
								video_package = gson.fromJson(info.result, VideoPackageBean.class);
								break;
							case 1:

								flowrate_package = gson.fromJson(info.result, FlowratePackageBean.class);
								break;
							default:
								break;
							}
							handler.sendEmptyMessage(SHOW_DATA);
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Only liuliang_mobile is watched for text changes; shipin_mobile is read only when a list
	 * item is tapped.
	 */
	private void initListener()
	{
		btn_back.setOnClickListener(this);
		balance_message_cancel.setOnClickListener(this);

		balance_packages_rg.setOnCheckedChangeListener(this);

		balance_to_login.setOnClickListener(this);
		balance_packages_lv.setOnItemClickListener(this);
		liuliang_mobile.addTextChangedListener(this);
		btn_select_contact.setOnClickListener(this);

	}

	private void initView()
	{
		gson = new Gson();
		layoutinflater = LayoutInflater.from(this);
		// The mode and the preselected video id both come from intent extras and default to 0.
		charge_type = getIntent().getIntExtra("charge_type", 0);
		video_id = getIntent().getIntExtra("video_id", 0);

		balance_success_title = (TextView) findViewById(R.id.balance_success_title);
		btn_back = findViewById(R.id.btn_back);
		balance_message_cancel = findViewById(R.id.balance_message_cancel);
		balance_tip_content = (TextView) findViewById(R.id.balance_tip_content);
		shipin_mobile = (EditText) findViewById(R.id.shipin_mobile);
		liuliang_mobile = (EditText) findViewById(R.id.liuliang_mobile);
		balance_title = (TextView) findViewById(R.id.balance_title);
		balance_packages_rg = (RadioGroup) findViewById(R.id.balance_packages_rg);
		balance_packages_lv = (ListView) findViewById(R.id.balance_packages_lv);
		balance_to_login = (Button) findViewById(R.id.balance_to_login);
		tv_ct_name = (TextView) findViewById(R.id.tv_ct_name);
		btn_select_contact = findViewById(R.id.btn_select_contact);
		balance_vs = (ViewSwitcher) findViewById(R.id.balance_vs);
		balance_vs.setInAnimation(this, android.R.anim.slide_in_left);
		balance_vs.setOutAnimation(this, android.R.anim.slide_out_right);

		balance_area = (TextView) findViewById(R.id.balance_area);
		balance_msg = (TextView) findViewById(R.id.balance_msg);

		// Hides the input area of the other mode; video mode also hides the charge hint.
		switch (charge_type)
		{
		case 0:
			findViewById(R.id.balance_charge_hint).setVisibility(View.GONE);
			findViewById(R.id.liuliang_area).setVisibility(View.GONE);
			balance_title.setText(R.string.video_purchase);
			break;
		case 1:
			findViewById(R.id.shipin_area).setVisibility(View.GONE);
			balance_title.setText(R.string.flow_charge);
			break;
		default:
			break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		try
		{

			if (resultCode == RESULT_OK)
			{

				ContentResolver contentResolver = getContentResolver();

				// 读取所选联系人的姓名和电话号码

				Uri contactData = data.getData();
				Cursor cursor = managedQuery(contactData, null, null, null, null);
				cursor.moveToFirst();
				String username = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
				String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
				Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
				while (phone.moveToNext())
				{
					String usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					if (!TextUtils.isEmpty(usernumber))
					{
						usernumber = usernumber.replace(" ", "");

						liuliang_mobile.setText(usernumber);
					}
					if (!TextUtils.isEmpty(username))
					{
						if (usernumber.equals(CommonValues.iMyPhoneNumber))
						{
							tv_ct_name.setText(getResources().getString(R.string.myself));
						} else
						{

							tv_ct_name.setText(username);
						}
					}

				}
			}
		} catch (Exception e)
		{
			Toast.makeText(ChargeBalanceActivity.this, R.string.give_right_hint, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View view)
	{
		// A single handler serves the activity's buttons and the dialog's buttons, and dispatches
		// on the view id.
		int id = view.getId();
		if (id == R.id.btn_select_contact)
		{
			startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 0);
		} else if (id == R.id.balance_message_cancel)
		{
			findViewById(R.id.balance_notice).setVisibility(View.GONE);
		} else if (id == R.id.btn_back)
		{
			finish();
			// The soft keyboard is hidden after finish so that it does not stay on screen over the
			// previous activity.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		} else if (id == R.id.balance_to_login)
		{
			// In video mode the button opens the login URL of the checked type; in any other mode
			// it returns the ViewSwitcher to its first child.
			switch (charge_type)
			{
			case 0:
				Intent i = new Intent(this, com.ixronor.activity.BrowserActivity.class);
				i.putExtra("url", to_login_url);
				startActivity(i);
				break;

			default:
				balance_vs.setDisplayedChild(0);
				break;
			}
		} else if (id == R.id.dialog_cancel_btn)
		{
			dialog_activate_card.dismiss();
		} else if (id == R.id.dialog_yes_btn)
		{
			// Uses the mobile, sid and type stored by onItemClick when the dialog was filled.
			purchaseItem(mobile, sid, type);

			dialog_activate_card.dismiss();
		}
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		String mobile = s.toString();
		// Only exactly 11 characters triggers a lookup for that number; anything else clears area
		// and message and disables purchase. Typing the 11th digit sends one request, and deleting
		// a digit clears the result.
		if (mobile.length() == 11)
		{
			if (mobile.equals(CommonValues.iMyPhoneNumber))
			{
				tv_ct_name.setText(R.string.myself);
			}
			getPackages(mobile);
		} else
		{
			balance_area.setText("");
			balance_msg.setText("");
			setChargable(false);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		switch (charge_type)
		{
		case 0:
			// Matches the checked id against each type's id string, so checked id 5 selects the
			// type with id "5" and updates the adapter for it.
			int id = group.getCheckedRadioButtonId();
			ArrayList<VideoPackageBean.VideoInfo> types = video_package.getData().getData();
			for (VideoPackageBean.VideoInfo type : types)
			{
				if (type.getId().equals(String.valueOf(id)))
				{
					current_video_data = type;
					to_login_url = type.getLogin_url();
					if (adapter == null)
					{
						adapter = new ChargePackageAdapter(this, type);
						balance_packages_lv.setAdapter(adapter);
					} else
					{
						adapter.setVideo_package(type);
						adapter.notifyDataSetChanged();
					}
				}
			}
			break;
		case 1:
			// Flowrate button ids are list indexes set in the handler, so checked id 2 selects
			// result.get(2).
			int flowrateId = group.getCheckedRadioButtonId();
			ArrayList<FlowratePackageBean.FlowrateType> result = flowrate_package.getData().getData();
			if (adapter == null)
			{
				adapter = new ChargePackageAdapter(this, result.get(flowrateId));
				balance_packages_lv.setAdapter(adapter);
			} else
			{
				adapter.setFlowrate_package(result.get(flowrateId));
				adapter.notifyDataSetChanged();
			}
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Fills the dialog for the tapped package, but only when the number has 11 characters;
		// flowrate mode also needs chargable, and both failures show the same toast.
		switch (charge_type)
		{
		case 0:
			VideoPackageBean.VideoPackages the_one = (VideoPackageBean.VideoPackages) adapter.getItem(position);
			mobile = shipin_mobile.getText().toString();
			type = "videoSuit";
			if (mobile.length() != 11)
			{
				Toast.makeText(this, R.string.bangding_7, Toast.LENGTH_SHORT).show();
			} else
			{

				sid = the_one.getSid();

				dialog_text_title = String.valueOf(the_one.getName()) + getString(R.string.member_purchase);
				dialog_text_content = String.format(getString(R.string.video_purchase_content), the_one.getCharge(),
						the_one.getMoney(), the_one.getName());
				// Server messages carry literal backslash-n sequences, which are turned into real
				// line breaks for the success view.
				String replaces = the_one.getSuccessMsg().replace("\\n", "\n");
				balance_success_title.setText(replaces);
				showPurchaseDialog();
			}
			break;

		default:
			FlowratePackageBean.PackageDetail the_one_flow = (FlowratePackageBean.PackageDetail) adapter.getItem(position);
			mobile = liuliang_mobile.getText().toString();
			type = "flowrateSuit";
			if (mobile.length() != 11 || !chargable)
			{
				Toast.makeText(this, R.string.bangding_7, Toast.LENGTH_SHORT).show();
			} else
			{
				sid = the_one_flow.getSid();
				FlowratePackageBean.FlowrateType the_one_package = adapter.getFlowrate_package();

				// The title joins the type's flowrate amount, its province and the flow charge
				// label.
				dialog_text_title = String.valueOf(the_one_package.getFlowrate_num())
						+ the_one_package.getProvince() + getString(R.string.flow_charge);
				dialog_text_content = String.format(getString(R.string.flow_purchase_content), the_one_flow.getCharge(),
						the_one_flow.getMoney());
				String replaces = the_one_flow.getSuccessMsg().replace("\\n", "\n");
				balance_success_title.setText(replaces);

				showPurchaseDialog();
			}
			break;
		}

	}

	private void showPurchaseDialog()
	{
		// The dialog is built once and reused; its buttons route to onClick, and its texts are
		// refreshed on each show from the fields that onItemClick set.
		if (dialog_activate_card == null)
		{
			dialog_activate_card = new Dialog(this, R.style.dialogBase);
			dialog_activate_card.setContentView(R.layout.dialog_activate_card);
			alertdialog_layout_title_tv = (TextView) dialog_activate_card.findViewById(R.id.alertdialog_layout_title_tv);
			dialog_content = (TextView) dialog_activate_card.findViewById(R.id.dialog_content);
			dialog_content.setTextColor(getResources().getColor(R.color.black));
			dialog_content.setTextSize(18);
			dialog_activate_card.findViewById(R.id.phone_area).setVisibility(View.GONE);
			View dialog_cancel_btn = dialog_activate_card.findViewById(R.id.dialog_cancel_btn);
			Button dialog_yes_btn = (Button) dialog_activate_card.findViewById(R.id.dialog_yes_btn);
			dialog_yes_btn.setText(R.string.purchase_confirm);
			dialog_cancel_btn.setOnClickListener(this);
			dialog_yes_btn.setOnClickListener(this);
		}
		dialog_activate_card.show();
		dialog_content.setText(dialog_text_content);
		alertdialog_layout_title_tv.setText(dialog_text_title);
	}

}
