/*
 * Search entry screen that lists saved keywords, fetches hot keywords from the server and opens
 * the results screen with the chosen keyword. A keyword can come from a history row, the text box,
 * or a hot-keyword chip built at run time; each path starts V1CommditySearchActivity with a
 * search_key extra and then finishes this screen. The hot keywords are fetched in getHotSearch,
 * stored in hotkeys and drawn by handler, and each chip uses this activity as its click listener.
 * That is why the final else branch in onClick treats any other clicked view as a chip and reads
 * its keyword from the view tag.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

/**
 *商品搜索
 */
public class V1CommditySearchHistoryActivity extends Activity implements View.OnClickListener {

    /**
     * Saved keywords as returned by HistorySaveUtil; when this is null at start no adapter is
     * created, so the clear button then has no list to refresh.
     */
    private String[] mDatas;
    /**
     * Comma-separated hot keywords from the server, split into an array; written by the request
     * callback and read by handler.
     */
    protected String[] hotkeys;
    private ImageButton mBackBtn;
    private EditText mSearchEt;
    private TextView mSearchTv;
    private ListView mHistoryLv;
    private TextView mClearData;
    private HistoryAdapter historyAdapter;
    private String history;
    /**
     * Message code posted when hot keywords are ready to be drawn.
     */
    private static final int SHOWHOTSEARCH = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_commdity_search_history_v1);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        // Tapping a history row searches that keyword directly, without saving it again.
        mHistoryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(V1CommditySearchHistoryActivity.this, V1CommditySearchActivity.class);
                String searchKey = (String) historyAdapter.getItem(position);
                intent.putExtra("search_key", searchKey);
                startActivity(intent);
                finish();
            }
        });
    }

    private void initData() {
        mDatas = HistorySaveUtil.getData(V1CommditySearchHistoryActivity.this);
        if (mDatas != null) {
            historyAdapter = new HistoryAdapter(V1CommditySearchHistoryActivity.this, mDatas);
            mHistoryLv.setAdapter(historyAdapter);
        }
        getHotSearch();

    }

    private void getHotSearch() {
        try {
            final String time = Long.toString(System.currentTimeMillis() / 1000);
            // The token is the MD5 of "agent_id=" + agent id + time + key; unlike the product
            // search it signs only the agent id.
            String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + time + CommonValues.iKey);
            OkGo.<String>get(CommonValues.BASEURL + "api/v1/hotkey")
                    .tag(this)
                    .cacheKey("hotkeyList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("token", token)
                    .params("time", time)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                String str = response.body();
                                JSONObject jsonObj = new JSONObject(str);
                                // Any code other than "000000" is ignored silently, and the
                                // hot-keyword area stays in whatever state the layout gives it.
                                if(jsonObj.optString("code").equals("000000")){
                                    JSONObject dataObj = jsonObj.optJSONObject("data");
                                    String keysStr = dataObj.optString("key");

                                    hotkeys = keysStr.split(",");
                                    // Splitting an empty string yields one empty element, so the
                                    // check on the raw string stops a single blank chip from being
                                    // drawn.
                                    if(!keysStr.equals("")) {
                                        handler.sendEmptyMessage(SHOWHOTSEARCH);
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // A failed request is not reported to the user; the screen simply has
                            // no hot keywords.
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
        int id = v.getId();
        if (id == R.id.search_one_search_tv) {
                // The keyword is trimmed, saved to history and then opened; blank input only shows
                // a toast.
                String searchKey = mSearchEt.getText().toString().trim();
                if (searchKey.equals("")) {
                    Toast.makeText(V1CommditySearchHistoryActivity.this, R.string.keyword_not_null, Toast.LENGTH_SHORT).show();
                } else {
                    HistorySaveUtil.saveDataString(V1CommditySearchHistoryActivity.this, searchKey);
                    Intent intent = new Intent(V1CommditySearchHistoryActivity.this, V1CommditySearchActivity.class);
                    intent.putExtra("search_key", searchKey);
                    startActivity(intent);
                    finish();
                }
        } else if (id == R.id.btn_back) {
                finish();
        } else if (id == R.id.history_clear_tv) {
                // Clears the stored history, then reloads it from HistorySaveUtil so the list
                // shows whatever remains after clearing.
                HistorySaveUtil.clearData(V1CommditySearchHistoryActivity.this);
                mDatas = HistorySaveUtil.getData(V1CommditySearchHistoryActivity.this);
                if (historyAdapter != null) historyAdapter.updataData(mDatas);

        } else {
                // 点击热门搜索词
                Intent intent = new Intent(V1CommditySearchHistoryActivity.this, V1CommditySearchActivity.class);
                // Reached for any clicked view not matched above, which in this screen are the
                // hot-keyword chips, whose tag holds the keyword. The type and supplier extras are
                // added only on this path.
                intent.putExtra("search_key", (String) v.getTag());
                intent.putExtra("type", 4);
                intent.putExtra("supplier", 0);
                startActivity(intent);
                finish();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOWHOTSEARCH:
                    findViewById(R.id.hotkey_area).setVisibility(View.VISIBLE);

                    // Five chips per row, with one extra row. For example, 7 keys give 7/5 + 1 = 2
                    // rows, holding chips 0–4 and 5–6.
                    int rowCount = hotkeys.length / 5 + 1;
                    LinearLayout hotkey_container = (LinearLayout) findViewById(R.id.hotkey_container);
                    ArrayList<LinearLayout> containers = new ArrayList<LinearLayout>();
                    for(int i = 0; i < rowCount; i++) {
                        LinearLayout container = new LinearLayout(V1CommditySearchHistoryActivity.this);
                        container.setOrientation(LinearLayout.HORIZONTAL);
                        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 90));
                        containers.add(container);
                        hotkey_container.addView(container);
                    }
                    LinearLayout.LayoutParams layoutParams;
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 80);
                    layoutParams.setMargins(10, 5, 5, 5);
                    // Chip i goes into row i / 5. All chips share one LayoutParams object with
                    // fixed pixel sizes: a height of 80 inside rows 90 tall.
                    for(int i = 0; i < hotkeys.length; i++){
                        TextView searchkey = new TextView(V1CommditySearchHistoryActivity.this);
                        searchkey.setTextSize(15);
                        searchkey.setBackgroundResource(R.drawable.shape_8dp_corners_solid);
                        searchkey.setPadding(10, 10, 10, 10);
                        searchkey.setGravity(Gravity.CENTER);
                        searchkey.setLayoutParams(layoutParams);
                        searchkey.setText(hotkeys[i]);
                        searchkey.setTag(hotkeys[i]);
                        searchkey.setOnClickListener(V1CommditySearchHistoryActivity.this);
                        containers.get(i / 5).addView(searchkey);
                    }

            }
        }

    };

}
