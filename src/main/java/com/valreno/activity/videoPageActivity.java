/*
 * Builds a video home page with an ad banner, a scrolling text line and a grid of video sources.
 * initData runs three requests from one background thread: the video list through OkGo, and two
 * calls to the same ad endpoint with positions 5 and 2, for the banner images and the scroll text.
 * Each success stores its parsed result in a field and sends a message, and the main-thread
 * handler applies it to the views. Tapping a grid item or a banner image opens BrowserActivity
 * with that entry's URL, so these clicks do nothing until the matching data has arrived.
 */
package com.valreno.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.PririVo.R;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.activity.BrowserActivity;
import com.ixronor.adapter.VideoListAdapter;
import com.ixronor.bean.AdverModel;
import com.ixronor.bean.VideoListBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.ixronor.ui.AutoScrollTextView;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;

import java.util.List;

import org.json.JSONObject;

public class videoPageActivity extends Activity implements View.OnClickListener, AbSlidingPlayView.AbOnItemClickListener, AdapterView.OnItemClickListener{
	private AbSlidingPlayView video_playview;
	private AutoScrollTextView video_rolltext;
	private GridView video_gridview;
	private Gson gson;
	protected VideoListBean video_list;
	protected List<AdverModel.Data> ad_list;
	protected String roll_text;
	private boolean show_button;
	private static final int SET_VIDEO_LIST=100;
	private static final int SET_AD = 101;
	private static final int SET_SCROLL_TEXT = 102;
	private AdverModel adverModel;
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_VIDEO_LIST:
				// Gson's fromJson yields null for an empty body, hence the check.
				if (video_list != null) {
					video_gridview.setAdapter(new VideoListAdapter(videoPageActivity.this, video_list));
				}
				break;
			case SET_SCROLL_TEXT:
				video_rolltext.setText(roll_text);
				// init is called again after the text is replaced, because the call in initView
				// ran before any text was set.
				video_rolltext.init(getWindowManager());
				break;
			case SET_AD:
				
				ViewGroup.LayoutParams params = video_playview.getLayoutParams();
				//宽高比是2:1
				params.height = video_playview.getWidth()/2;
				video_playview.setLayoutParams(params);
				setAvert();
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_page);
		initView();
		initListener();
		initData();
	}
	/**
	 * Rebuilds the banner from adverModel. Playback stops, one FIT_XY ImageView per ad is added in
	 * list order, Glide loads each image asynchronously, and playback restarts only when there is
	 * at least one ad. A null or empty list just clears the banner. Since ad_list is the same
	 * list, banner index i maps to ad_list entry i in onClick(int). Any exception is swallowed.
	 */
	protected void setAvert() {
		try {
			video_playview.stopPlay();
			List<AdverModel.Data> mAdsData = adverModel.getData();
			if (mAdsData != null && mAdsData.size()>0) {
				video_playview.removeAllViews();
				for (int i = 0; i < mAdsData.size(); i++) {
					AdverModel.Data model = mAdsData.get(i);
					ImageView imageView = new ImageView(this);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);					
					Glide.with(getApplicationContext()).load(model.getImg()).into(imageView);
					video_playview.addView(imageView);
				}
				video_playview.startPlay();
			}else {
				video_playview.removeAllViews();
			}
		} catch (Exception e) {
		}
		
	}
	
	
	/**
	 * The three calls are asynchronous, so their callbacks can arrive in any order; each one
	 * updates a different part of the page.
	 */
	private void initData() {
		gson = new Gson();
		new Thread(){
			public void run() {
				getVideoType();
				getAdvert();
				getScrollText();
			};

		}.start();
	}
	private void getScrollText() {
		HttpUtils http = new HttpUtils();
		// Position 2 selects the entries used for the scroll text, while getAdvert uses position 5
		// for the banner.
		String position = "2";
		RequestParams params = new RequestParams();
		params.addBodyParameter("position", position);
		params.addBodyParameter("mobile", CommonValues.iMyPhoneNumber);
		params.addBodyParameter("agent_id", CommonValues.iAgentId);
		String time = Long.toString(System.currentTimeMillis()/1000);
		System.out.println(time);
		params.addBodyParameter("time", time);
		// The token is the MD5 of the agent_id, mobile and position pairs, with time and key
		// appended without separators. The time here must equal the time parameter added above.
		String string = "agent_id="+CommonValues.iAgentId+"&mobile="+CommonValues.iMyPhoneNumber+"&position="+position+time+CommonValues.iKey;
		String md5 = AppUtils.md5(string);
		params.addBodyParameter("token", md5);
		http.send(HttpRequest.HttpMethod.POST, CommonValues.ADBASEURL+"/api/agentad/index", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println("************-----------"+arg1);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject obj = new JSONObject(arg0.result);
					System.out.println(arg0.result);//打印一下看看有无数据
					// Only a response code of 1 is used, and only the first entry's text is shown.
					// An empty data list throws and lands in the catch.
					if (obj.getInt("code") == 1) {
						AdverModel ad_model = gson.fromJson(arg0.result, AdverModel.class);
						roll_text = ad_model.getData().get(0).getText();
						handler.sendEmptyMessage(SET_SCROLL_TEXT);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	private void getAdvert() {
		HttpUtils http = new HttpUtils();
		String position = "5";
		RequestParams params = new RequestParams();
		params.addBodyParameter("position", position);
		params.addBodyParameter("mobile", CommonValues.iMyPhoneNumber);
		params.addBodyParameter("agent_id", CommonValues.iAgentId);
		String time = Long.toString(System.currentTimeMillis()/1000);
		System.out.println(time);
		params.addBodyParameter("time", time);
		String string = "agent_id="+CommonValues.iAgentId+"&mobile="+CommonValues.iMyPhoneNumber+"&position="+position+time+CommonValues.iKey;
		String md5 = AppUtils.md5(string);
		params.addBodyParameter("token", md5);
		http.send(HttpRequest.HttpMethod.POST, CommonValues.ADBASEURL+"/api/agentad/index", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println("************-----------"+arg1);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject obj = new JSONObject(arg0.result);
					System.out.println(arg0.result);//打印一下看看有无数据
					if (obj.getInt("code") == 1) {
						// ad_list and adverModel share one list, keeping banner positions and
						// click positions aligned.
						adverModel = gson.fromJson(arg0.result, AdverModel.class);
						ad_list = adverModel.getData();
						handler.sendEmptyMessage(SET_AD);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	private void getVideoType() {
		try {
			String time=Long.toString(System.currentTimeMillis()/1000);
			// Unlike the request in newVideoPageActivity, this token covers only agent_id, time
			// and key, with no act parameter.
			String token=MD5.getMD5("agent_id="+CommonValues.iAgentId+time+CommonValues.iKey);
			OkGo.<String>post(CommonValues.NEWBASEURL+"/api/video/lists")//请求接口
			.tag(this)
			.cacheKey("videoList")
			.cacheMode(CacheMode.NO_CACHE)//缓存形式--此处不用缓存
			.params("agent_id", CommonValues.iAgentId)
			.params("time", time)
			.params("token", token)
			.execute(new StringCallback() {
				@Override
				public void onSuccess(Response<String> response) {
					try {
						// Parse failures are ignored silently, leaving the grid empty.
						video_list=gson.fromJson(response.body(),VideoListBean.class);
						handler.sendEmptyMessage(SET_VIDEO_LIST);
					} catch (Exception e) {

					}
				}
				@Override
				public void onError(Response<String> response) {
					super.onError(response);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initListener() {
		video_gridview.setOnItemClickListener(this);
		video_playview.setOnItemClickListener(this);
	}

	private void initView() {
		video_playview=(AbSlidingPlayView) findViewById(R.id.video_playview);
		video_playview.setNavHorizontalGravity(Gravity.CENTER);
		video_rolltext=(AutoScrollTextView) findViewById(R.id.video_rolltext);
		video_rolltext.init(getWindowManager());
		video_gridview=(GridView) findViewById(R.id.video_gridview);
		show_button=getIntent().getBooleanExtra("show_button", false);
		if (show_button) {
			findViewById(R.id.btn_back).setOnClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//打开所选视频源的浏览页面
		try {
			// position indexes video_list directly. An empty URL opens nothing, and a null list or
			// URL throws and is caught and ignored.
			String url=video_list.getData().get(position).getUrl();
			if (!url.equals("")) {
					Intent intent=new Intent(this,BrowserActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", video_list.getData().get(position).getName());
					intent.putExtra("regex", video_list.getData().get(position).getRegex());
					intent.putExtra("video_id", video_list.getData().get(position).getId());
					startActivity(intent);	
			}
		} catch (Exception e) {

		}

	}
	@Override
	public void onClick(int position) {
		try {
			// position is the banner index and matches ad_list order. A click before the ads load
			// throws and is swallowed.
			String url=ad_list.get(position).getUrl();
			if (url!=null&&!url.equals("")) {
				Intent intent=new Intent(this,BrowserActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);	
			}
		} catch (Exception e) {

		}
		
	}
	/**
	 * Registered only when show_button was true.
	 */
	@Override
	public void onClick(View arg0) {
		finish();
	}
}
