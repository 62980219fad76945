/*
 * Shows the saved search history in a list and fetches hot search keywords from the server, laying
 * them out as tappable chips, five per row. onCreate binds the views, loads the history and starts
 * the hot-key request, then attaches the history click listener. The request callback stores the
 * keys in hotkeys and posts SHOWHOTSEARCH to handler, which builds the chip rows. Every path that
 * picks a keyword (typed text, a history row or a hot-key chip) starts V3CommditySearchActivity
 * with search_key, type 4 and supplier 0, then finishes this screen. Touching outside the focused
 * EditText hides the soft keyboard.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.PririVo.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.ixronor.adapter.HistoryAdapter;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.HistorySaveUtil;
import com.ixronor.utils.MD5;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史搜索页
 */

public class V3SearchHistoryActivity extends Activity implements View.OnClickListener{

    private EditText mSearchEt;
    private TextView mSearchTv;
    private String[] mDatas;
    private ListView mHistoryLv;
    private HistoryAdapter historyAdapter;
    private TextView mClearData;
    private ImageButton mBackBtn;
    private String history;
    /**
     * The only msg.what value that handler acts on; it is posted only after hotkeys holds a
     * non-empty key string.
     */
    private static final int SHOWHOTSEARCH=100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // initView must run first because initData sets the adapter on mHistoryLv and initEvent
        // attaches its listener to it.
        setContentView(R.layout.activity_commdity_search_history_v2);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        mHistoryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent=new Intent(V3SearchHistoryActivity.this,V3CommditySearchActivity.class);

                // The item at the tapped position is searched directly and is not saved to history
                // again; only typed queries go through saveDataString.
                String searchKey = (String) historyAdapter.getItem(arg2);
                intent.putExtra("search_key", searchKey);
                intent.putExtra("supplier",0);
                intent.putExtra("type", 4);

                startActivity(intent);
                finish();
            }
        });
    }

    private void initData() {
        // When no history is stored (null), no adapter is set and the list stays empty, but the
        // hot keys are still requested.
        mDatas = HistorySaveUtil.getData(this);
        if (mDatas != null) {
            historyAdapter = new HistoryAdapter(this,mDatas);
            mHistoryLv.setAdapter(historyAdapter);
        }

        getHotSearch();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity, so
     * handleMessage builds the views on that thread.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SHOWHOTSEARCH:
                    findViewById(R.id.hotkey_area).setVisibility(View.VISIBLE);

                    // One row per five keys, plus one. For 7 keys, 7/5+1 = 2 rows: keys 0 to 4 go
                    // to row 0 and keys 5 and 6 to row 1, through i/5 below. Since i/5 never
                    // exceeds length/5, containers.get stays in range.
                    int size=hotkeys.length/5+1;

                    LinearLayout hotkey_container= (LinearLayout) findViewById(R.id.hotkey_container);

                    ArrayList<LinearLayout> containers=new ArrayList<LinearLayout>();

                    for(int i=0;i<size;i++){

                        LinearLayout container=new LinearLayout(V3SearchHistoryActivity.this);
                        container.setOrientation(LinearLayout.HORIZONTAL);
                        container.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                                ));
                        containers.add(container);
                        hotkey_container.addView(container);
                    }

                    // Every chip shares this one LayoutParams, so each has a fixed size of 150×90
                    // px and the same margins.
                    LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(150,90);
                    lp.setMargins(10,5,5,5);

                    for(int i=0;i<hotkeys.length;i++){
                        TextView searchkey=new TextView(V3SearchHistoryActivity.this);
                        searchkey.setTextSize(13);
                        searchkey.setBackgroundResource(R.drawable.shape_8dp_corners_solid);
                        searchkey.setPadding(20,20,20,20);
                        searchkey.setGravity(Gravity.CENTER);
                        searchkey.setLayoutParams(lp);
                        searchkey.setText(hotkeys[i]);
                        // The tag carries the keyword, which onClick reads back in its default
                        // branch because chips have no id matching the other cases.
                        searchkey.setTag(hotkeys[i]);
                        searchkey.setOnClickListener(V3SearchHistoryActivity.this);
                        containers.get(i/5).addView(searchkey);
                    }

                    break;
            }
        }
    };

    /**
     * Null until the hot-key request succeeds; it is set before SHOWHOTSEARCH is posted, so
     * handler can read it.
     */
    protected String[] hotkeys;

    private void getHotSearch() {
        try {
            String requestUrl = CommonValues.BASEURL+ "api/v1/hotkey";
            String timeStamp = Long.toString(System.currentTimeMillis() / 1000);
            // The token is the MD5 of agent_id=, the agent id, the seconds timestamp and
            // CommonValues.iKey concatenated. The same timeStamp value is also sent as the time
            // param.
            String strToken = "agent_id="+ CommonValues.iAgentId + timeStamp +CommonValues.iKey;
            String token = MD5.getMD5(strToken);
            GetRequest<String> stringGetRequest = OkGo.<String>get(requestUrl)
                    .tag(this)  // 请求的 tag, 主要用于取消对应的请求
                    .cacheKey("hotkeyList")// 设置当前请求的缓存key,建议每个不同功能的请求设置一个
                    .cacheMode(CacheMode.NO_CACHE);
            stringGetRequest.params("agent_id", CommonValues.iAgentId)
                    .params("token", token)
                    .params("time", timeStamp)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                String strResult = response.body();
                                JSONObject resultObj = new JSONObject(strResult);
                                String code = resultObj.optString("code");
                                // Only code "000000" is handled; any other code is dropped
                                // silently and no hot keys appear.
                                if(code.equals("000000")) {
                                    JSONObject dataSet = resultObj.optJSONObject("data");

                                    String keysStr = dataSet.optString("key");
                                    // "".split(",") yields one empty element. The check below
                                    // therefore returns without posting, so this code never makes
                                    // the hot-key area visible for an empty key string.
                                    hotkeys = keysStr.split(",");

                                    if(keysStr.equals(""))return;
                                    handler.sendEmptyMessage(SHOWHOTSEARCH);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String strResult = response.body();
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        mBackBtn= (ImageButton) findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(this);
        mSearchEt= (EditText) findViewById(R.id.search_one_bar_et);
        mSearchTv= (TextView) findViewById(R.id.search_one_search_tv);
        mSearchTv.setOnClickListener(this);
        mHistoryLv= (ListView) findViewById(R.id.search_one_history_lv);
        mClearData= (TextView) findViewById(R.id.history_clear_tv);
        mClearData.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()){
            case R.id.search_one_search_tv:
                // The input is trimmed, so blank or whitespace-only text shows the
                // keyword_not_null toast and stays on this page. Any other text is saved to
                // history before the search screen opens.
                String searchKey=mSearchEt.getText().toString().trim();
                if (searchKey.equals("")){
                    Toast.makeText(this,R.string.keyword_not_null,Toast.LENGTH_SHORT).show();
                }else {
                    HistorySaveUtil.saveDataString(this,searchKey);
                    Intent intent=new Intent(this,V3CommditySearchActivity.class);
                    intent.putExtra("search_key", searchKey);
                    intent.putExtra("type", 4);
                    intent.putExtra("supplier", 0);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.history_clear_tv:
                // The history is re-read after clearing so the adapter shows whatever getData
                // returns for the emptied store.
                HistorySaveUtil.clearData(this);
                mDatas = HistorySaveUtil.getData(this);
                historyAdapter.updataData(mDatas);
                break;
            // Any other clicked view is a hot-key chip built in handler, and its tag holds the
            // keyword to search.
            default:

                Intent intent=new Intent(this,V3CommditySearchActivity.class);
                String tag=(String)arg0.getTag();
                intent.putExtra("search_key", tag);
                intent.putExtra("type",4);
                intent.putExtra("supplier", 0);
                startActivity(intent);
                finish();

                break;
        }
    }


    /**
     * 触摸事件分发，使得EditText获得焦点后，在其外区域点击，软键盘消失
     *
     * @param ev 触摸事件
     * @return 事件是否被消费
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the hide runs once per gesture. The event always goes on
        // to super, so the touched button or list row still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                if (isShouldHideKeyboard(v, ev)) {
                    hideKeyboard(v.getWindowToken());
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据事件判断是否应该隐藏输入法
     *
     * @param v     当前获得焦点的View
     * @param event 事件
     * @return boolean
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        boolean isShould = false;
        // When the focused view is not an EditText this returns false, and the keyboard is left
        // alone.
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationOnScreen(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Strict comparisons count a touch exactly on the edge as outside. For example, an
            // EditText at (20,100) that is 300×50 keeps focus only when 20<x<320 and 100<y<150.
            if (event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom) {
                // 点击事件发生在输入框中，保留焦点
                isShould = false;
            } else {
                isShould = true;
            }
        }
        return isShould;
    }

    /**
     * 隐藏键盘
     *
     * @param token 窗口令牌
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
