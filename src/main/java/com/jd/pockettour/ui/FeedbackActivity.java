/*
 * A feedback form. Sending it rejects blank text, then builds device and app details and queues
 * message 3 on FeedbackHandler. It then posts a FeedbackRequest whose result goes to
 * FeedbackRequestCallback. Loading uses its own non-cancelable dialog, and dismissLoading is
 * overridden to close that dialog rather than the base one.
 */
package com.jd.pockettour.ui;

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

import com.jd.pockettour.R;
import com.jd.pockettour.http.ApiClient;
import com.jd.pockettour.net.request.spot.FeedbackRequest;
import com.jd.pockettour.ui.widget.LoadingDialog;
import com.jd.pockettour.util.AppUtil;
import com.jd.pockettour.util.PrefStore;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout leftTopBtnArea; /* 顶栏左上点击区域 */

	private EditText feedbackEdit;
	TextView commitButton;

	Handler handler = new FeedbackHandler(this);
	/**
	 * This second dialog is separate from the base class's loadingDialog. Only showCommitLoading
	 * opens it, and only the overridden dismissLoading closes it.
	 */
	public  LoadingDialog loadingDialog2;
	
	@Override
	public final void dismissLoading() {
		if (loadingDialog2 != null && loadingDialog2.isShowing())
			loadingDialog2.dismiss();
	}
	
	public final boolean showCommitLoading(String msg) {
		if (loadingDialog2 == null) {
			loadingDialog2 = new LoadingDialog(this);
			loadingDialog2.setCanceledOnTouchOutside(false);
			loadingDialog2.setOnCancelListener(new FeedbackCancelListener(this));
		}
		// The commit dialog can never be cancelled by the user and has no cancel listener.
		loadingDialog2.setCancelable(false);
		loadingDialog2.setOnCancelListener(null);
		loadingDialog2.setMessage(TextUtils.isEmpty(msg) ? getString(R.string.common_loading)
				: msg);
		loadingDialog2.show();
		return true;
	}
	
	@Override
	public void onClick(View v) {
		if (v == leftTopBtnArea) { 
			finish();
		}if(v == commitButton){
            String content = feedbackEdit.getEditableText().toString();
            // Content made only of whitespace counts as empty, so nothing is sent.
            if(content.trim().equals("")){
                showToast("反馈内容不得为空");
            }else{
                // The device string is brand and model followed by the display size, such as
                // "BRAND MODEL 1080*1920" for a 1080 by 1920 screen.
                String phoneinfo = Build.BRAND+" "+Build.MODEL + " ";

                DisplayMetrics display = new DisplayMetrics();    
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(display);
                phoneinfo += display.widthPixels + "*" + display.heightPixels;
                String appinfo = AppUtil.getAppVersion(this);
                // With no stored phone, eleven zeros are sent instead.
                String phone = PrefStore.getStringWithDefault(this, "phone", "00000000000");
                // Message 3 is queued before the request starts.
                handler.sendEmptyMessage(3);
                ApiClient.getInstance(FeedbackActivity.this)
                .request(new FeedbackRequest(content, phone, phoneinfo, appinfo), new FeedbackRequestCallback(this)); 
            }   
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_feedback);

		this.leftTopBtnArea = (LinearLayout) findViewById(R.id.left_top_btn_area);

		commitButton = (TextView)findViewById(R.id.feedback_cmt);
		feedbackEdit = (EditText)findViewById(R.id.feedback_content);
		feedbackEdit.addTextChangedListener(new FeedbackTextWatcher(this));
        
		leftTopBtnArea.setOnClickListener(this);
		
		commitButton.setOnClickListener(this);
		feedbackEdit.setOnClickListener(this);
	} 

	
}
