/*
 * Presents a red-packet reveal: onCreate plays hand-slide and grow-from-centre animations with a
 * sound, and the buttons then drive the rest through onClick. The login button sends a
 * GetLoginRedPaperRequest handled by HbGetCallback. The detail button converts the current
 * HbEntity into an HbListEntity and opens HbDetailActivity. The share button reveals two share
 * targets while HbGetUrlCallback handles a ShareUriRequest, and the friends and moments targets
 * send shareUrl to WeChat through shareWebpage. The back key and every button that finishes the
 * screen set result code 200.
 */
package com.jd.pockettour.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.jd.pockettour.R;
import com.jd.pockettour.entity.HbEntity;
import com.jd.pockettour.entity.HbListEntity;
import com.jd.pockettour.http.ApiClient;
import com.jd.pockettour.net.request.spot.GetLoginRedPaperRequest;
import com.jd.pockettour.net.request.spot.ShareUriRequest;
import com.jd.pockettour.ui.widget.ConfirmDialog;
import com.jd.pockettour.util.AppUtil;
import com.jd.pockettour.util.PrefStore;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class HbGetActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView closeImage;
	ImageView leftHandImage;
	ImageView rightHandImage = null;
	private Button customButton;
	private Button shareButton = null;
	
	TextView amountText;
	RelativeLayout openLayout;
	RelativeLayout mainLayout;
	Button loginButton;
	Handler handler = new HbGetHandler(this);
	
	/**
	 * Each hand slides in from one own-width off to its side (left from -1, right from +1) to its
	 * layout position. onCreate gives both 1500 ms and fill-after, so they stay in place when
	 * done.
	 */
	private TranslateAnimation leftHandAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, 
			Animation.RELATIVE_TO_SELF, 0f, 
			Animation.ABSOLUTE, 0f, 
			Animation.ABSOLUTE, 0f);
	
	private TranslateAnimation rightHandAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, 
			Animation.RELATIVE_TO_SELF, 0f, 
			Animation.ABSOLUTE, 0f, 
			Animation.ABSOLUTE, 0f);
	
	/**
	 * Slide-out counterparts that move a view from its layout position one own width outward.
	 */
	TranslateAnimation leftSlideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, 
			Animation.RELATIVE_TO_SELF, -1f, 
			Animation.ABSOLUTE, 0f, 
			Animation.ABSOLUTE, 0f);
	
	TranslateAnimation rightSlideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, 
			Animation.RELATIVE_TO_SELF, 1f, 
			Animation.ABSOLUTE, 0f, 
			Animation.ABSOLUTE, 0f);
	
	/**
	 * Grows the main layout from zero to full size around its centre point.
	 */
	private ScaleAnimation mainScaleAnim = new ScaleAnimation(0f, 1.0f, 0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	
	HbEntity hbEntity = null;//entity of curn hb
	ConfirmDialog dialog;
	
	/**
	 * Moves a view up from one own height below into place. onClick starts this single instance on
	 * both share texts.
	 */
	private TranslateAnimation shareSlideAnim = new TranslateAnimation(Animation.ABSOLUTE, 0f, 
			Animation.ABSOLUTE, 0f, 
			Animation.RELATIVE_TO_SELF, 1f, 
			Animation.RELATIVE_TO_SELF, 0f);
	
	/**
	 * Stays empty until something assigns it. While it is empty, the friends and moments taps skip
	 * sharing but still finish the screen.
	 */
	String shareUrl = "";
	
	private IWXAPI wxApi;
	private TextView momentsText;
	private TextView friendsText;
	private LinearLayout shareLayout;
	/**
	 * Without WeChat installed, only a toast is shown. Otherwise url is wrapped in a webpage
	 * message with a fixed title, description and a thumbnail decoded from a raw resource. type
	 * picks the scene: WXSceneSession for a chat, WXSceneTimeline for moments.
	 */
	private void shareWebpage(int type,String url)
	{
		
		if(!wxApi.isWXAppInstalled())
		{
			Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
		}
		else
		{
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "【智游门东】口袋游 5万个红包疯狂送！红包任性满天飞！";
			msg.description = "亲，阳春智游老门东，“口袋游”5万个红包疯狂送，快来跟我一起抢吧";
			InputStream thumbIn = HbGetActivity.this.getResources().openRawResource(R.raw.hb_wx_img);
			Bitmap thumb;
			try {
				thumb = BitmapFactory.decodeStream(thumbIn);
			} finally {
				try {
					thumbIn.close();
				} catch (IOException e) {
				}
			}
			msg.setThumbImage(thumb);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds gives each request its own transaction id.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = type;
			wxApi.sendReq(req);
		}
	}
	
	final void showMessageDialog(String msg)
	{
		// Each call creates a new dialog and stores it in the field; its OK button is handled by
		// HbGetDismissListener.
		dialog = new ConfirmDialog(this);
		dialog.setTipText(msg);
		dialog.setOkClickListener(new HbGetDismissListener(this));
		dialog.show();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key only records result 200 here. The event still goes on to super for normal
		// handling.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			setResult(200);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		
		if(v == closeImage)
		{
			setResult(200);
			finish();
		}
		else if(v == loginButton)
		{
			// The network check comes first, so when offline no request is sent and the button
			// stays clickable.
			if(!AppUtil.isNetworkConnected(this))
			{
				showMessageDialog("网络异常");
				return;
			}
			// Disabled before sending, so further taps do nothing until something makes the button
			// clickable again.
			loginButton.setClickable(false);
			String phone = PrefStore.getString2(this, "phone");
			GetLoginRedPaperRequest request = new GetLoginRedPaperRequest(phone,this);
			ApiClient.getInstance(this).request(request, new HbGetCallback(this));
		}
		else if(v == customButton)
		{
			Intent intent = new Intent(this, HbDetailActivity.class);
			// Needs hbEntity from the "hb" extra. The field names differ between the two entity
			// types: money becomes amount, wcode becomes code, wstatus becomes status and
			// wreceiveTime becomes receive time. HbDetailActivity reads this object under the same
			// "hb" key.
			HbEntity object = hbEntity;
			HbListEntity entity = new HbListEntity();
			entity.setAmount(object.getMoney());
			entity.setCode(object.getWcode());
			entity.setStatus(object.getWstatus());
			entity.setValidEnd(object.getValidEnd());
			entity.setReceiveTime(object.getWreceiveTime());
			intent.putExtra("hb", entity);
			// The result is set before finish, so the caller receives 200 when this screen closes.
			setResult(200);
			startActivity(intent);
			finish();
		}
		else if(v == shareButton)
		{
			// Only acts while shareLayout is GONE, so once it is visible, later taps neither
			// replay the animation nor request the URL again.
			if(shareLayout.getVisibility() == View.GONE)
			{
				shareLayout.setVisibility(View.VISIBLE);
				shareSlideAnim.setDuration(500);
				shareSlideAnim.setFillAfter(true);
				momentsText.startAnimation(shareSlideAnim);
				friendsText.startAnimation(shareSlideAnim);
				
				String userPhone = PrefStore.getString2(this, "phone");
				ShareUriRequest shareRequest = new ShareUriRequest(userPhone);
				ApiClient.getInstance(this).request(shareRequest, new HbGetUrlCallback(this));
			}
		}
		else if(v == friendsText)
		{
			if(!shareUrl.equals(""))
			{
				shareWebpage(SendMessageToWX.Req.WXSceneSession,shareUrl);
			}
			// Finishes even when shareWebpage only showed the not-installed toast or shareUrl was
			// empty.
			setResult(200);
			finish();
		}
		else if(v == momentsText)
		{
			if(!shareUrl.equals(""))
			{
				shareWebpage(SendMessageToWX.Req.WXSceneTimeline,shareUrl);
			}
			setResult(200);
			finish();
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.hb_get_layout);
		// The same app id is used to create the API object and to register it; shareWebpage uses
		// this object.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		wxApi.registerApp("YOUR_WX_APP_ID");
		
		hbEntity = (HbEntity)this.getIntent().getSerializableExtra("hb");
		
		closeImage = (ImageView)this.findViewById(R.id.hb_get_closebtn);
		loginButton = (Button)this.findViewById(R.id.hb_login_btn);
		
		mainLayout = (RelativeLayout)this.findViewById(R.id.hb_get_mainlayout);
		openLayout = (RelativeLayout)this.findViewById(R.id.hb_open_mainlayout);
		
		customButton = (Button)this.findViewById(R.id.hb_get_custom);
		shareButton = (Button)this.findViewById(R.id.hb_get_share);
		// The amount text is looked up inside openLayout rather than the whole window.
		amountText = (TextView)openLayout.findViewById(R.id.hb_get_amount);
		leftHandImage = (ImageView)this.findViewById(R.id.hb_chai_lefthand);
		rightHandImage = (ImageView)this.findViewById(R.id.hb_chai_righthand);
		shareLayout = (LinearLayout)this.findViewById(R.id.hb_get_share_layout);
		
		friendsText = (TextView)this.findViewById(R.id.hb_get_share_hy_txt);
		momentsText = (TextView)this.findViewById(R.id.hb_get_share_pyq_txt);
		
		leftHandAnim.setFillAfter(true);
        leftHandAnim.setDuration(1500);
        
        rightHandAnim.setFillAfter(true);
        rightHandAnim.setDuration(1500);
       
        mainScaleAnim.setFillAfter(true);
        mainScaleAnim.setDuration(1500);
        
        leftHandImage.startAnimation(leftHandAnim);
        rightHandImage.startAnimation(rightHandAnim);
        mainLayout.startAnimation(mainScaleAnim);
        // The player releases itself once playback completes, so it is not kept in a field.
        MediaPlayer mp=MediaPlayer.create(this, R.raw.add_red_sound);
        
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
        mp.start();
        
        closeImage.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        customButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        
        friendsText.setOnClickListener(this);
        momentsText.setOnClickListener(this);
		
	}

	
}
