/*
 * Shows the cached account, phone number and balance from Common, then refreshes the balance from
 * the server whenever isConnNetWork returns 3. submitQuery sends a POST through ActRequestTask,
 * and the reply comes back in postExecute through RequestTaskInterface. If the reply is empty on
 * the first attempt, QcloudSubmit retries once against "balance.php" with fewer parameters. A
 * second empty reply shows the failure toast. A reply of the form "1|balance|validity" updates
 * Common.iBalance, saves it and redraws the balance and validity fields.
 */
package com.valrotec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotec.http.QcloudRequstTask;
import com.valrotec.http.ActRequestTask;
import com.valrotec.http.RequestTaskInterface;
import com.valrotec.utils.LogUtil;
import com.valrotec.utils.MD5;
import com.valrotec.utils.ToastUtil;
import com.quaretra.R;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BalanceActivity extends Activity implements RequestTaskInterface {

    private String TAG = "BalanceActivity";

    ProgressDialog mProgressDialog = null;
    TextView mTitleView;
    TextView mTvAccount;
    TextView mTvNumber;
    TextView mTvBalance;
    TextView mTvValidDate;
    TextView textView5;
    TextView textView6;

    private String mTime;
    private Button title_btn_back;
    private Button title_btn_ok;

    private Handler mHandler;
    private String mQueryFailMSG;
    /**
     * Attempt counter for one refresh. 0 means the primary request, and it is incremented before
     * the fallback so that a failed fallback does not retry again.
     */
    private int mRequestNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balance);

        // 标题
        mTitleView = (TextView) this.findViewById(R.id.app_title_center);
        mTitleView.setText(R.string.balance_title);
        mTvAccount = (TextView) findViewById(R.id.balance_textVew1);
        mTvNumber = (TextView) findViewById(R.id.balance_textVew2);
        mTvBalance = (TextView) findViewById(R.id.balance_textVew3);
        mTvValidDate = (TextView) findViewById(R.id.balance_textVew4);
        textView5 = (TextView) findViewById(R.id.balance_textVew5);

        mTvNumber.setText(Common.iMyPhoneNumber);
        mTvAccount.setText(Common.iAccount);
        // Initial display from cached values. An iBaoyue of 1 selects the iBycontent text, and any
        // other value shows iBalance.
        if (1 == Common.iBaoyue) {
            if (Common.iBycontent == null) {
                mTvBalance.setText(Common.iBalance);
            } else {
                /**
                 * 包月显示
                 */
                mTvBalance.setText(Common.iBycontent);
            }
            mTvBalance.setText(Common.iBycontent);
        } else {
            mTvBalance.setText(Common.iBalance);
        }

        title_btn_back = (Button) this.findViewById(R.id.title_btn1);
        title_btn_back.setVisibility(android.view.View.VISIBLE);
        title_btn_back.setText(R.string.app_back_tip);
        title_btn_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BalanceActivity.this.finish();
            }
        });
        title_btn_ok = (Button) this.findViewById(R.id.title_btn4);
        title_btn_ok.setVisibility(android.view.View.VISIBLE);
        title_btn_ok.setText(R.string.app_refurbish_tip);
        title_btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A query is sent only when isConnNetWork returns 3. Resetting mRequestNum makes
                // the single fallback retry available again for this refresh.
                if (Common.isConnNetWork(BalanceActivity.this) == 3) {
                    mRequestNum = 0; // 请求为普通
                    submitQuery();
                } else {
                    Toast.makeText(BalanceActivity.this, R.string.no_network,
                            3000).show();
                }
            }
        });

        // 查询余额
        if (Common.isConnNetWork(BalanceActivity.this) == 3) {
            mRequestNum = 0; // 请求为普通
            submitQuery();
        } else {
            Toast.makeText(BalanceActivity.this, R.string.no_network,
                    3000).show();
        }

    }

    private void submitQuery() {
        // Skips the request when the activity is finishing, so no progress dialog is shown on a
        // closing window.
        if (!this.isFinishing()) {
            mProgressDialog = ProgressDialog.show(this,
                    getString(R.string.app_progress_title),
                    getString(R.string.app_progress_tip), true, false);

            // The dialog is created non-cancelable and then made cancelable, so back can dismiss
            // it. Dismissing it does not stop the request, and postExecute still runs.
            mProgressDialog.setCancelable(true);

            // 查询余额
            String requestUrl = Common.queryBalancePath();
            Map<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("mobile", Common.iMyPhoneNumber);
            requestParams.put("account", Common.iAccount);

            requestParams.put("softid", Common.iAgentId);
            requestParams.put("platform", "android");
            requestParams.put("multiAgent", Common.iMultiAgent);
            requestParams.put("cert", Common.iCertification);

            try {
                // The md5 parameter is the MD5 of the phone number, then the agent id, then a
                // fixed suffix. If MD5 is unavailable, the request is sent without md5.
                String tmpMD5 = MD5.getMD5(Common.iMyPhoneNumber
                        + Common.iAgentId + "ysw");

                requestParams.put("md5", tmpMD5);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            ActRequestTask requestTask = new ActRequestTask(this, requestUrl,
                    requestParams, "POST",
                    this, 0, "balance");
            requestTask.execute(requestUrl);

            Log.i(TAG, "send = " + requestParams);
            Log.i(TAG, "send url = " + requestUrl);
        }
    }

    /**
     * Fallback request, used only after an empty primary reply. It sends just mobile, account and
     * md5 to "balance.php", and its reply comes back to the same postExecute.
     */
    private void QcloudSubmit() {
        if (!this.isFinishing()) {
            mProgressDialog = ProgressDialog.show(this,
                    getString(R.string.app_progress_title),
                    getString(R.string.app_progress_tip), true, false);

            mProgressDialog.setCancelable(true);

            // 查询余额
            String fileName = "balance.php";

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("mobile",
                    Common.iMyPhoneNumber));

            nameValuePairs.add(new BasicNameValuePair("account",
                    Common.iAccount));
            try {
                String tmpMD5;
                tmpMD5 = MD5.getMD5(Common.iMyPhoneNumber + Common.iAgentId
                        + "ysw");
                nameValuePairs.add(new BasicNameValuePair("md5", tmpMD5));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            QcloudRequstTask mQcloudRequstTask = new QcloudRequstTask(this,
                    this, fileName, nameValuePairs, 0);

            mQcloudRequstTask.execute();

            LogUtil.i("QcloudSubmit = " + nameValuePairs + "URL :" + fileName);

        }
    }

    /**
     * Handles the reply from both request paths. It first dismisses whichever progress dialog is
     * open.
     */
    public void postExecute(String s, int tag) {

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        if (s != null && !s.equals("")) {
            Log.i(TAG, "query return = " + s);

            // Splits on "|". For example, "1|30|X" gives tmp[1] = "30" as the new balance and
            // tmp[2] = "X" as the validity text.
            String[] tmp = Common.split(s, "|");

            if (tmp.length >= 3 && tmp[0].equals("1")) {
                // 刷新余额
                Common.iBalance = tmp[1];
                Common.saveUserInfo(BalanceActivity.this);

                if (1 == Common.iBaoyue) {
                    // iBycontent must be longer than one character to replace the numeric balance.
                    // Otherwise the balance is shown with the 元 suffix.
                    if (Common.iBycontent != null && Common.iBycontent.length() > 1) {
                        mTvBalance.setText(Common.iBycontent);
                    } else {
                        Log.i(TAG, "query return :" + Common.iBaoyue);
                        mTvBalance.setText("" + Common.iBalance + "元");
                    }
                } else {
                    // 分换算
                    if (Common.iShowMin == 1) {
                        float mfloat = Float.valueOf(Common.iBalance);
                        mfloat = mfloat / Common.iRate;
                        Float FInteger = new Float(mfloat);// 分
                        int mInt = FInteger.intValue();

                        mTvBalance.setText(String.valueOf(mInt) + "\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
                    } else {
                        mTvBalance.setText("" + Common.iBalance + "元");
                    }

                }

                mTvValidDate.setText(tmp[2]);

                Toast.makeText(this, R.string.balance_17, 3000)
                        .show();

            } else if (tmp.length >= 2 && tmp[0].equals("0")) {
                Toast.makeText(this, R.string.balance_18, 2000)
                        .show();
                Toast.makeText(this, tmp[1], 3000).show();
            } else {
                Toast.makeText(this, R.string.balance_18, 2000)
                        .show();
                Toast.makeText(this, s, 3000).show();
            }

        } else {

            // A null or empty reply triggers one fallback through QcloudSubmit. A second empty
            // reply only shows the failure toast.
            if (mRequestNum == 0) {
                mRequestNum++;
                QcloudSubmit();
            } else {
                ToastUtil.showToast(getString(R.string.balance_18));
            }
        }
    }
}
