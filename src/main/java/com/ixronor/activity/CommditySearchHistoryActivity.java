/*
 * Serves as the search entry point: a typed keyword, a past keyword from HistorySaveUtil or a hot
 * keyword from the server opens CommditySearchActivity with that keyword and closes this screen.
 * initData fills the history list and starts the hot-key request. A successful answer stores the
 * split keys in hotkeys and posts SHOWHOTSEARCH, whose handler lays them out as clickable chips,
 * five per row. Chips carry their keyword in the view tag and use this activity as their click
 * listener, which is why the default branch of onClick treats any unmatched view as a chip.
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
import com.ixronor.adapter.HistoryAdapter;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.HistorySaveUtil;
import com.ixronor.utils.MD5;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CommditySearchHistoryActivity extends Activity implements View.OnClickListener {

    private ImageButton mBackBtn;
    private EditText mSearchEt;
    private TextView mSearchTv;
    private ListView mHistoryLv;
    private TextView mClearData;
    /**
     * History keywords from HistorySaveUtil; may be null, in which case no adapter is attached.
     */
    private String[] mDatas;
    private HistoryAdapter historyAdapter;
    private String history;
    private static final int SHOWHOTSEARCH = 100;
    /**
     * Set from the comma-split server string before SHOWHOTSEARCH is posted; the handler reads it
     * only after that.
     */
    protected String[] hotkeys;
    /**
     * A default-constructed Handler binds to the looper of the thread that creates the activity,
     * so the chip views are built there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOWHOTSEARCH:
                    findViewById(R.id.hotkey_area).setVisibility(View.VISIBLE);
                    // One row per five keys, plus one: 7 keys give 7/5+1 = 2 rows, filled by i / 5
                    // below as indices 0–4 and 5–6.
                    int size = hotkeys.length / 5 + 1;
                    LinearLayout hotkey_container = (LinearLayout) findViewById(R.id.hotkey_container);
                    ArrayList<LinearLayout> containers = new ArrayList<LinearLayout>();
                    for (int i = 0; i < size; i++) {
                        final LinearLayout container = new LinearLayout(CommditySearchHistoryActivity.this);
                        container.setOrientation(LinearLayout.HORIZONTAL);
                        // Row height and chip sizes are raw pixel values, not dp.
                        container.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 60));
                        containers.add(container);
                        hotkey_container.addView(container);
                    }
                    // All chips share a single LayoutParams instance: 50 px high, with a 10 px
                    // left margin and 5 px on the other sides.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,50);
                    lp.setMargins(10, 5, 5, 5);

                    // 每行放5个热门搜索词
                    for (int i = 0; i < hotkeys.length; i++) {
                        TextView searchkey = new TextView(CommditySearchHistoryActivity.this);
                        searchkey.setBackgroundResource(R.drawable.shape_8dp_corners_solid);
                        searchkey.setPadding(10,10,10,10);
                        searchkey.setGravity(Gravity.CENTER);
                        searchkey.setLayoutParams(lp);
                        searchkey.setText(hotkeys[i]);
                        // The tag holds the keyword for the default branch of onClick.
                        searchkey.setTag(hotkeys[i]);
                        searchkey.setOnClickListener(CommditySearchHistoryActivity.this);
                        containers.get(i / 5).addView(searchkey);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_commdity_search_history_v2);
        initView();
        initData();
        initEvent();
    }

    /**
     * Applies 5 px margins only when the view already has margin-capable layout params; otherwise
     * it leaves the view untouched.
     */
    public static void setMargins (View v) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(5, 5, 5, 5);
            v.requestLayout();
        }
    }


    private void initEvent() {
        mHistoryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // A history click opens the result screen with the stored keyword; no order_type
                // is sent, so CommditySearchActivity falls back to an empty type.
                Intent intent = new Intent(CommditySearchHistoryActivity.this, CommditySearchActivity.class);
                String searchKey = (String)historyAdapter.getItem(arg2);
                intent.putExtra("search_key", searchKey);
                intent.putExtra("supplier", 0);
                intent.putExtra("type", 4);
                startActivity(intent);
                // Finishing here removes this screen, so pressing back on the results does not
                // return to it.
                finish();
            }
        });
    }

    private void initData() {

        mDatas = HistorySaveUtil.getData(this);
        if (mDatas != null) {
            historyAdapter = new HistoryAdapter(this, mDatas);
            mHistoryLv.setAdapter(historyAdapter);
        }
        // The hot-key request runs even when there is no history.
        getHotSearch();

    }

    private void getHotSearch() {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The token is the MD5 of agent_id, the time in seconds and CommonValues.iKey, joined
            // in that order; it must agree with the agent_id and time params sent below.
            String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + time + CommonValues.iKey);
            OkGo.<String>get(CommonValues.BASEURL + "api/v1/hotkey").tag(this)
                    .cacheKey("hotkeyList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("token", token)
                    .params("time", time)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                String data = response.body();
                                JSONObject jsonObj = new JSONObject(data);
                                String code = jsonObj.optString("code");
                                // optString returns an empty string for a missing code, so any
                                // answer other than 000000 is ignored without notice, and so are
                                // network errors.
                                if(code.equals("000000")){
                                    JSONObject object = jsonObj.optJSONObject("data");
                                    // The keys arrive as one comma-separated string under
                                    // data.key.
                                    String _hotkeys = object.optString("key");
                                    hotkeys = _hotkeys.split(",");
                                    // Splitting "" yields one empty element, so an empty string is
                                    // checked before posting and the handler is not reached.
                                    if (!_hotkeys.equals("")) {
                                        handler.sendEmptyMessage(SHOWHOTSEARCH);
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        mBackBtn = (ImageButton) findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(this);
        mSearchEt = (EditText) findViewById(R.id.search_one_bar_et);
        mSearchTv = (TextView) findViewById(R.id.search_one_search_tv);
        mSearchTv.setOnClickListener(this);
        mHistoryLv = (ListView) findViewById(R.id.search_one_history_lv);
        mClearData = (TextView) findViewById(R.id.history_clear_tv);
        mClearData.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.search_one_search_tv:

                String searchKey = mSearchEt.getText().toString().trim();
                if(searchKey.equals("")){
                    Toast.makeText(this, R.string.keyword_not_null,Toast.LENGTH_SHORT).show();
                    return;
                }
                // Saves the typed keyword to history before leaving, as CommditySearchActivity
                // does for searches made on its own bar.
                HistorySaveUtil.saveDataString(this, searchKey);

                Intent intent = new Intent(CommditySearchHistoryActivity.this, CommditySearchActivity.class);
                intent.putExtra("search_key", searchKey);
                intent.putExtra("type", 4);
                intent.putExtra("supplier", 0);
                startActivity(intent);
                finish();

                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.history_clear_tv:
                // Reloads from storage after clearing rather than emptying the array in place; if
                // there is no adapter, nothing was displayed and nothing is refreshed.
                HistorySaveUtil.clearData(this);
                mDatas = HistorySaveUtil.getData(this);
                if (historyAdapter != null) historyAdapter.updataData(mDatas);
                break;
            default:
                // 热门搜索词，关键词存放在tag中
                String hotkey = (String) v.getTag();
                intent = new Intent(CommditySearchHistoryActivity.this, CommditySearchActivity.class);
                intent.putExtra("search_key", hotkey);
                intent.putExtra("type", 4);
                intent.putExtra("supplier", 0);
                startActivity(intent);
                finish();
                break;
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Same keyboard handling as the result screen: a touch-down outside the focused EditText
        // hides the soft keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideKeyboard(view, event)) {
                hideKeyboard(view.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    // 判定是否需要隐藏
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // The strict comparisons count a touch on the field's border as outside it.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationOnScreen(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    // 获取InputMethodManager，隐藏软键盘
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
