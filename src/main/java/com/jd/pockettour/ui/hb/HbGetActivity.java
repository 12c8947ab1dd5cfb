/*
 * Presents the opening animation for an Intent-supplied HbEntity, then lets the user log in, move
 * on to RedEnvelopesActivity, or open share options that post a web page to WeChat chat or
 * timeline. Clicks are all routed through onClick, which sends LoginRequest or GetHbRequest
 * through the shared HttpClient with callbacks built around this activity. shareUrl starts empty,
 * and both share targets only send a message once it is non-empty. Closing, sharing and the back
 * key all set result code 200 for the caller.
 */
package com.jd.pockettour.ui.hb;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

import com.jd.pockettour.BaseApplication;
import com.jd.pockettour.R;
import com.jd.pockettour.entity.HbEntity;
import com.jd.pockettour.http.api.request.GetHbRequest;
import com.jd.pockettour.http.api.request.LoginRequest;
import com.jd.pockettour.http.client.HttpClient;
import com.jd.pockettour.ui.BaseActivity;
import com.jd.pockettour.ui.widget.HbCommonConfirmAlertDialog;
import com.jd.pockettour.util.AppConstants;
import com.jd.pockettour.util.NetworkUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.stat.StatService;

public class HbGetActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Only rightHandView is explicitly initialised to null here; leftHandView gets the field
	 * default, which is also null.
	 */
	ImageView leftHandView,rightHandView = null; // 开红包左右手
	RelativeLayout openLayout,mainLayout;
	private ImageView closeBtn; //关闭
	TextView amountView; // 红包金额
	Button loginBtn;
	private Button shareBtn = null;
	private LinearLayout shareLayout;
	private TextView pyqView;
	private TextView hyView;
	private IWXAPI wxApi;
	private Button customBtn;
	HbEntity entity = null;
	HbCommonConfirmAlertDialog confirmDialog;
	Handler handler = new HbGetHandler(this);

	/**
	 * Type 1 is Animation.RELATIVE_TO_SELF, so the left hand starts one own-width to the left and
	 * slides to its laid-out position; the right hand mirrors it from the right.
	 */
	private TranslateAnimation leftHandAnim = new TranslateAnimation(1,-1.0f, 1, 0.0f, 0, 0.0f, 0, 0.0f); // 开红包左手动画
	private TranslateAnimation rightHandAnim = new TranslateAnimation(1,1.0f, 1, 0.0f, 0, 0.0f, 0, 0.0f); // 开红包右手动画
	
	/**
	 * The reverse movement: from the laid-out position out by one own-width to the left or right.
	 */
	TranslateAnimation translateLeftAnim = new TranslateAnimation(1,0.0f, 1, -1.0f, 0, 0.0f, 0, 0.0f);
	TranslateAnimation translateRightAnim = new TranslateAnimation(1,0.0f, 1, 1.0f, 0, 0.0f, 0, 0.0f);
	/**
	 * Grows from nothing to full size around the view's centre.
	 */
	private ScaleAnimation scaleAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
 
 	// 开红包之后分享部分
	private TranslateAnimation slideUpAnim = new TranslateAnimation(
			TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE,
			0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
			TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
	String shareUrl = "";
	
	
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.hb_get_layout);
	    
    	// The API object must be registered before isWXAppInstalled or sendReq are used in
    	// shareToWeChat.
    	wxApi = WXAPIFactory.createWXAPI(HbGetActivity.this,
				"YOUR_WECHAT_APP_ID", false);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
	    
	    entity = (HbEntity)this.getIntent().getSerializableExtra("hb");
	    closeBtn = (ImageView)this.findViewById(R.id.hb_get_closebtn);
	    loginBtn = (Button)this.findViewById(R.id.hb_login_btn);
	    mainLayout = (RelativeLayout)this.findViewById(R.id.hb_get_mainlayout);
	    
	    openLayout = (RelativeLayout)this.findViewById(R.id.hb_open_mainlayout);
	    
	    customBtn = (Button)this.findViewById(R.id.hb_get_custom);
	    shareBtn = (Button)this.findViewById(R.id.hb_get_share);
	    amountView = (TextView)openLayout.findViewById(R.id.hb_get_amount);
	    leftHandView = (ImageView)this.findViewById(R.id.hb_chai_lefthand);
	    rightHandView = (ImageView)this.findViewById(R.id.hb_chai_righthand);
	    shareLayout = (LinearLayout)this.findViewById(R.id.hb_get_share_layout);
		hyView = (TextView )this.findViewById(R.id.hb_get_share_hy_txt);
		pyqView = (TextView )this.findViewById(R.id.hb_get_share_pyq_txt);
	    
		// fillAfter keeps the views at their end position after the 1.5 s animations instead of
		// snapping back.
		leftHandAnim.setFillAfter(true);
		leftHandAnim.setDuration(1500);
		rightHandAnim.setFillAfter(true);
		rightHandAnim.setDuration(1500);
		scaleAnim.setFillAfter(true);
		scaleAnim.setDuration(1500);
		leftHandView.startAnimation(leftHandAnim);
		rightHandView.startAnimation(rightHandAnim);
		mainLayout.startAnimation(scaleAnim);
		
		MediaPlayer mPlayer = MediaPlayer.create(HbGetActivity.this, R.raw.add_red_sound);
		// The player releases itself when playback finishes, so the activity keeps no reference to
		// it.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		mPlayer.start();
	    
	    closeBtn.setOnClickListener(this);
	    loginBtn.setOnClickListener(this);
		customBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		hyView.setOnClickListener(this);
		pyqView.setOnClickListener(this);
	  }
	  
		/**
		 * scene chooses the WeChat target (chat or timeline); nothing is sent when the client is
		 * missing, only a toast is shown.
		 */
		private void shareToWeChat(final int scene,final String url) {
			if (!wxApi.isWXAppInstalled()) {
				Toast.makeText(HbGetActivity.this, "您还未安装微信客户端",
						Toast.LENGTH_SHORT).show();
			} else {
				
				
				if(AppConstants.STAT_ENABLED){
					StatService.trackCustomEvent(BaseApplication.instance.getApplicationContext(), "/redPaper/share", "");
				}
				
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = url;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "大波红包来袭，先到先得！还有1分钱嗨购超值好礼哦！";
				msg.description = "智游门东，口袋游礼：下载口袋游APP即送红包，全场购物低至1分钱啦！";
				
				InputStream in = getResources().openRawResource(R.raw.hb_wx_img);
				Bitmap bmp= BitmapFactory.decodeStream(in);
				try {
					in.close();
				} catch (IOException e) {
				}
				// Bitmap memory size, e.g. 300x300 ARGB_8888 gives 1200 bytes per row times 300
				// rows = 360000 bytes.
				int byteCount = bmp.getRowBytes()*bmp.getHeight();
				// shrink the thumbnail when it exceeds 32 KB
				if (byteCount>32768) {
					int  picSize=130;
					int width = bmp.getWidth();
					int height = bmp.getHeight();
					Matrix matrix = new Matrix();
				    // Each axis is scaled separately to 130 px, so the thumbnail always ends up
				    // 130x130 and the aspect ratio is not kept: 260x200 gets factors 0.5 and 0.65.
				    float  scalewidth = 	((float) picSize) / width;
				    float  scaleheight =  ((float) picSize) / height;
				    matrix.postScale(scalewidth, scaleheight);
					Bitmap myBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
					bmp = myBitmap;
				}
				msg.setThumbImage(bmp);
				
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The current time serves as the request's transaction id, distinguishing this
				// request from earlier ones.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				req.scene = scene;
				wxApi.sendReq(req);
			}
		}
	  
	  
	  /**
	   * Builds a new dialog on each call; the OK action is delegated to ErrorOkListener.
	   */
	  final void showErrorDialog(String error) {
		  confirmDialog = new HbCommonConfirmAlertDialog(this);
		  confirmDialog.setTipMsg(error);
		  confirmDialog.setOkBtnListener(new ErrorOkListener(this));
		  confirmDialog.show();
	  }
	  
	  @Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// Runs for both the down and up events of the back key; the event still goes to
				// super so the normal back handling finishes the activity.
				setResult(200);
			}
			return super.dispatchKeyEvent(event);
		}

	  @Override
	  public void onClick(View v) {
		if (v == closeBtn) {
			setResult(200);
			finish();
		} else if (v == loginBtn) {
			if (!NetworkUtils.isNetworkAvailable(HbGetActivity.this)) {
				showErrorDialog("网络异常");
			} else {
				// The button is disabled before the request so repeated taps cannot send several
				// logins; re-enabling is up to LoginCallback.
				loginBtn.setClickable(false);
				// Logged-out users send empty phone and uuid strings.
				String userPhone = "", uuid = "";
				if(BaseApplication.isLoggedIn()){
					userPhone = BaseApplication.instance.user.phone;
					uuid = BaseApplication.instance.user.uuid;
				}
				HttpClient.getInstance(HbGetActivity.this).send(new LoginRequest(userPhone , uuid, HbGetActivity.this), new LoginCallback(HbGetActivity.this));
			}
		} else if(v == customBtn) {
			Intent mIntent = new Intent(HbGetActivity.this, RedEnvelopesActivity.class);
			HbGetActivity.this.startActivity(mIntent);
			HbGetActivity.this.finish();
		} else if (v == shareBtn) {
			// The panel only opens from GONE, so a second tap while it is visible neither replays
			// the animation nor repeats GetHbRequest.
			if(shareLayout.getVisibility()==View.GONE){
				shareLayout.setVisibility(View.VISIBLE);
				slideUpAnim.setDuration(500);
				slideUpAnim.setFillAfter(true);
				// One shared animation instance drives both labels, so they slide up together.
				hyView.startAnimation(slideUpAnim);
				pyqView.startAnimation(slideUpAnim);
			
				String userPhone = "";
				if(BaseApplication.isLoggedIn()){
					userPhone = BaseApplication.instance.user.phone;
				}
				HttpClient.getInstance(HbGetActivity.this).send(new GetHbRequest(userPhone), new GetHbCallback(HbGetActivity.this));
			}
		} else if (v == hyView) {
			// Without a shareUrl nothing is sent, but the activity still returns 200 and closes.
			if (!shareUrl.equals("")) {
				shareToWeChat(SendMessageToWX.Req.WXSceneSession, shareUrl);
        	}
			setResult(200);
			finish();
        }else if (v == pyqView) {
        	if (!shareUrl.equals("")) {
        		shareToWeChat(SendMessageToWX.Req.WXSceneTimeline, shareUrl);
        	}
        	setResult(200);
        	finish();
        }

	}
}
