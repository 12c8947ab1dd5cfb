/*
 * Collects the user's feedback text and submits it with a device description, the network type and
 * a user id. Tapping submit rejects text that is empty after trimming. Otherwise it builds a
 * device string from brand, model and screen pixel size, posts message 3 to the handler, and runs
 * a FeedbackRequest whose result goes to FeedbackCallback. A text watcher and a cancel listener
 * also receive this activity.
 */
package com.jd.pockettour.ui.personal.settings;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.pockettour.BaseApplication;
import com.jd.pockettour.R;
import com.jd.pockettour.http.client.HttpClient;
import com.jd.pockettour.http.api.request.FeedbackRequest;
import com.jd.pockettour.ui.BaseActivity;
import com.jd.pockettour.ui.widget.CPProgressDialog;
import com.jd.pockettour.util.NetworkUtils;

/**
 * 反馈页面逻辑
 * 
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backArea;
    TextView submitButton;
    private EditText contentInput;
    public CPProgressDialog progressDialog;
    /**
     * Built when the activity is constructed, so it exists before onClick can post message 3 to
     * it.
     */
    Handler handler = new FeedbackHandler(this);

    /**
     * Show loading progress bar
     * 
     * @param text
     *            Progress bar text, if text is null, use default loading text
     * @return Whether the loading is successful
     */
    public final boolean showProgress(String text) {
        // The dialog is built once and then reused. Later calls only reset its cancel settings and
        // message before showing it again.
        if (progressDialog == null) {
            progressDialog = new CPProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new FeedbackCancelListener(this));
        }
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(null);
        // A null or empty text falls back to the common_loading string.
        progressDialog.setMessage(TextUtils.isEmpty(text) ? getString(R.string.common_loading) : text);
        progressDialog.show();
        return true;
    }

    /**
     * Close the load progress bar
     */
    @Override
    public void dismissProgress() {
        // Before any showProgress call the dialog is still null, so this does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backArea) {
            finish();
        } else if (v == submitButton) {
            String content = contentInput.getEditableText().toString();
            // Trimming first means input made only of spaces or newlines counts as empty and gets
            // the toast.
            if(content.trim().equals(""))
                showMyToast("反馈内容不得为空");
            else {
                String brand = android.os.Build.BRAND;
                String model = android.os.Build.MODEL;
                //获取屏幕宽高像素
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager windowManager =  (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                windowManager.getDefaultDisplay().getMetrics(dm);
                int screenWidth = dm.widthPixels;
                int screenHeight = dm.heightPixels;
                // Width comes before height, joined by "*", for example "1080*1920".
                String resolution = screenWidth +"*" + screenHeight;
                // Space-separated brand, model and resolution, for example brand "X", model "Y"
                // gives "X Y 1080*1920".
                String device = brand + " " + model + " " + resolution;
                String network = NetworkUtils.getNetworkType(this);
                // This default id is sent when no user is logged in. For a logged-in user the
                // phone from userInfo replaces it.
                String user_id = "00000000000";
                if(BaseApplication.isLogin())
                    user_id = BaseApplication.instance.userInfo.phone;
                // Queued on the handler before the request starts. It is handled after this click
                // handler returns.
                handler.sendEmptyMessage(3);
                // The request carries content, user id, device and network in that order.
                // FeedbackCallback keeps a reference to this activity.
                HttpClient.getInstance(this).execute(new FeedbackRequest(content,user_id,device,network), new FeedbackCallback(this));
            }
        }else if(v == contentInput){

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        backArea = (LinearLayout) findViewById(R.id.left_top_btn_area);
        submitButton = (TextView) findViewById(R.id.feedback_cmt);
        contentInput = (EditText) findViewById(R.id.feedback_content);
        contentInput.addTextChangedListener(new FeedbackTextWatcher(this));
        backArea.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Clicks on the input fall into the empty branch below and do nothing.
        contentInput.setOnClickListener(this);
    }
}
