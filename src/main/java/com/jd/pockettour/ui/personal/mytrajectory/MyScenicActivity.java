/*
 * Shows the logged-in user's photos for one scenic spot, read from the local path_photo table, and
 * offers sharing of that spot to WeChat and Weibo. onCreate sets up the share APIs, reads the user
 * ids and the clickIndex, scenicId and scenicName extras, and wires the header buttons. onResume
 * rebuilds the whole photo list each time the activity is shown: one header per (date, spot)
 * group, followed by grids of thumbnails. The static share helpers, requestShare and
 * warnIfUnuploaded read fields that onCreate fills, so they only work after onCreate has run. Both
 * exit paths return RESULT_OK with the original clickIndex under "pos".
 */
package com.jd.pockettour.ui.personal.mytrajectory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.pockettour.BaseApplication;
import com.jd.pockettour.DatabaseManager;
import com.jd.pockettour.R;
import com.jd.pockettour.entity.PathPhoto;
import com.jd.pockettour.http.client.HttpClientManager;
import com.jd.pockettour.http.request.CancelableRequest;
import com.jd.pockettour.http.request.share.ScenicShareRequest;
import com.jd.pockettour.ui.BaseActivity;
import com.jd.pockettour.ui.widget.MyCommonConfirmAlertDialog;
import com.jd.pockettour.ui.widget.SharaPicPopupWindow;
import com.jd.pockettour.ui.widget.WaterfullLayout;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/** 我的轨迹-->景点详情 */
public class MyScenicActivity extends BaseActivity implements IWeiboHandler.Response{
	/**
	 * One PathPhoto per (date, spot_id) group from the latest onResume query; stays null until a
	 * query returns rows.
	 */
	private List<PathPhoto> photoList = null;
	private ScrollView scrollView;
	private LinearLayout dataLayout;
    private TextView titleView;
    private RelativeLayout headerLeftButton, headerRightButton;
    /**
     * Context is set to this activity in onCreate; the dialogs and DbUtils lookups use it.
     */
    SharaPicPopupWindow sharePopup;
    Context context;
    private BitmapUtils bitmapUtils;
    /**
     * userId and userUuid are empty strings when nobody is logged in, so the queries then match
     * user_id = "".
     */
    String userId,userUuid,scenicId,scenicName;
    
    /**
     * Put into the result under "pp" when the spot has no photo groups left.
     */
    PathPhoto selectedPhoto;
    /**
     * Taken from the launching intent and handed back unchanged under "pos" so the caller can tell
     * which entry was opened.
     */
    String clickIndex;
    /**
     * Both install dialogs are built on first need and then reused for later prompts.
     */
    MyCommonConfirmAlertDialog weiboInstallDialog;
    MyCommonConfirmAlertDialog weChatInstallDialog;
    //微信相关
  	IWXAPI wxApi;
  	IWeiboShareAPI weiboApi;
  	/**
  	 * Turns a photo path into its thumbnail path by inserting "Thumbnail/" before the file name,
  	 * then decodes that file. For example, "/sdcard/a/b.jpg" splits into "", "sdcard", "a",
  	 * "b.jpg" and rebuilds as "/sdcard/a/Thumbnail/b.jpg". A missing file prints a stack trace and
  	 * any other Throwable is swallowed; in both cases null is returned and the ImageView is left
  	 * empty.
  	 */
  	public static Bitmap loadThumbnail(String imagePath){
		Bitmap bitmap = null;
		try{
			
			String[] strings = imagePath.split("/");
			StringBuffer sb = new StringBuffer();
			for (int i=0;i<strings.length;i++){
				if(i==strings.length-1)
					sb.append("Thumbnail/"+strings[i]);
				else
					sb.append(strings[i]+"/");
			}
			String newPath = sb.toString();
		FileInputStream in = new FileInputStream(newPath);
		try {
			bitmap =  BitmapFactory.decodeStream(in);
		} finally {
			// The stream is closed in finally, so the file is released even when decoding throws.
			in.close();
		}
		}
		catch(FileNotFoundException e){
			e.printStackTrace();
		}
		catch(Throwable e){
			
		}
		return bitmap;
	}

    /** 分享网页到微信，未安装微信时提示下载 */
    static void shareToWeChat(MyScenicActivity activity, int scene, String webpageUrl, Bitmap bitmap) {
        // When WeChat is missing, nothing is sent and only the download prompt is shown.
        if (!activity.wxApi.isWXAppInstalled()) {
            if (activity.weChatInstallDialog == null) {
                activity.weChatInstallDialog = new MyCommonConfirmAlertDialog(activity.context);
                activity.weChatInstallDialog.setTipMsg("您尚未安装微信是否安装？");
                activity.weChatInstallDialog.setOKText("去下载");
                activity.weChatInstallDialog.setCancleText("不用了");
                activity.weChatInstallDialog.setOkBtnListener(new WeChatDownloadClickListener(activity));
            }
            activity.weChatInstallDialog.show();
        } else {
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = webpageUrl;
            WXMediaMessage message = new WXMediaMessage(webpageObject);
            // The title is built by formatting share_wx_title with the scenic name, so that string
            // resource needs a placeholder.
            message.title = String.format(activity.getResources().getString(R.string.share_wx_title), activity.scenicName);
            message.description = activity.getResources().getString(R.string.share_wx_content);
            message.setThumbImage(bitmap);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction id, which keeps separate
            // share requests distinct.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = message;
            // The caller picks the WeChat scene; this method passes it through unchanged.
            req.scene = scene;
            activity.wxApi.sendReq(req);
        }
    }

    /** 请求景点分享信息，结果交给回调处理 */
    static void requestShare(MyScenicActivity activity, ShareCallback callback) {
        CancelableRequest cancelableRequest = new CancelableRequest();
        // showProgress receives the CancelableRequest before its handle is set; the handle is
        // filled in from execute's return value on the next statement.
        activity.showProgress("", true, cancelableRequest);
        // The share request carries the user's uuid and the scenic id; ShareResponseListener
        // receives the reply along with the caller's callback.
        cancelableRequest.handle = HttpClientManager.getInstance(activity)
                .execute(new ScenicShareRequest(activity.userUuid, activity.scenicId), new ShareResponseListener(activity, callback));
    }

    /** 分享到新浪微博，未安装或版本过低时提示下载 */
    static void shareToWeibo(MyScenicActivity activity, String url, Bitmap bitmap) {
        int supportApi = activity.weiboApi.getWeiboAppSupportAPI();
        // Sending needs Weibo to be installed and its support API value to be above 10350;
        // otherwise the download prompt is shown instead.
        if (activity.weiboApi.isWeiboAppInstalled() && supportApi > 10350) {
            // The app is registered with Weibo immediately before each send.
            activity.weiboApi.registerApp();
            WeiboMultiMessage message = new WeiboMultiMessage();
            TextObject textObject = new TextObject();
            String content = String.format(activity.getResources().getString(R.string.share_wb_content),
                    activity.scenicName);
            ImageObject imageObject = new ImageObject();
            // The shared text is the formatted share_wb_content, a space, then the url.
            textObject.text = content + " " + url;
            // An image is attached only when a bitmap was given, so a null thumbnail still lets a
            // text-only post go out.
            if (bitmap != null) {
                imageObject.setImageObject(bitmap);
                message.imageObject = imageObject;
            }
            message.textObject = textObject;
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = message;
            activity.weiboApi.sendRequest(request);
        } else {
            if (activity.weiboInstallDialog == null) {
                activity.weiboInstallDialog = new MyCommonConfirmAlertDialog(activity.context);
                activity.weiboInstallDialog.setTipMsg("您尚未安装新浪微博是否安装？");
                activity.weiboInstallDialog.setOKText("去下载");
                activity.weiboInstallDialog.setCancleText("不用了");
                activity.weiboInstallDialog.setOkBtnListener(new WeiboDownloadClickListener(activity));
            }
            activity.weiboInstallDialog.show();
        }
    }
  	
    /** 转发前判断是否还有未上传图片，有则提示并返回true */
    public final boolean warnIfUnuploaded() {
        boolean hasUnuploaded = false;
        StringBuffer sqlBuffer = new StringBuffer();
        // Counts the rows for this user and scenic spot whose upLoaded flag is 0; the values are
        // bound through "?" placeholders, not concatenated.
        sqlBuffer.append("select * from path_photo where user_id =").append("?").append(" and scenic_id =").append("?").append(" and upLoaded = 0");
        SqlInfo sqlInfo = new SqlInfo(sqlBuffer.toString(), String.valueOf(userId), String.valueOf(scenicId));
        DbUtils dbUtils = DatabaseManager.getDbUtils(context);
        try {
            List<DbModel> listPhoto = dbUtils.findDbModelAll(sqlInfo);
            // Any single unuploaded photo is enough to show the toast and block sharing.
            if (listPhoto!=null&&listPhoto.size() > 0){
                Toast.makeText(context, "不能分享未上传的旅行专辑", Toast.LENGTH_LONG).show();
                hasUnuploaded = true;
            } else {
                hasUnuploaded = false;
            }
        } catch (DbException e) {
            e.printStackTrace();
            hasUnuploaded = false;
        }
        return hasUnuploaded;
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

    	// 通过WXAPIFactory工厂，获取IWXAPI的实例
    	wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
    	// The WeChat API is registered here so that later isWXAppInstalled and sendReq calls in
    	// shareToWeChat can use it.
    	wxApi.registerApp("YOUR_WECHAT_APP_ID");
    	
    	weiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
    	
        // requestWindowFeature must be called before setContentView; Android throws if the order
        // is reversed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.myscenic_fragment);
        context = MyScenicActivity.this;
        
        bitmapUtils = new BitmapUtils(context);
        userUuid = "";
        userId = "";
        if(BaseApplication.isLoggedIn()){
        	userUuid = BaseApplication.instance.loginUser.uuid;
        	userId = BaseApplication.instance.loginUser.esId;
        }
        
        Intent intent = getIntent();
		if(intent != null){
			// The extras bundle must carry clickIndex, scenicId and scenicName; a missing key
			// yields null, and the title then shows nothing.
			Bundle bundle = intent.getExtras();
			clickIndex = bundle.getString("clickIndex");
			scenicId = bundle.getString("scenicId");
			scenicName = bundle.getString("scenicName");
		}
		
		scrollView = (ScrollView)findViewById(R.id.myscr);
		dataLayout = (LinearLayout)findViewById(R.id.data_rl);
		titleView = (TextView) findViewById(R.id.tv_header_title);
		titleView.setText(scenicName);
		headerLeftButton = (RelativeLayout) findViewById(R.id.btn_header_left);
		headerLeftButton.setOnClickListener(new HeaderLeftClickListener(MyScenicActivity.this));
		headerRightButton = (RelativeLayout) findViewById(R.id.btn_header_right);
		headerRightButton.setOnClickListener(new HeaderRightClickListener(MyScenicActivity.this));
		
		sendTrackerEvent("/photo/browse/index");
		
		// When the activity is recreated (savedInstanceState is set), the Weibo reply that came
		// with the launching intent is handled here; replies to an existing instance arrive
		// through onNewIntent.
		if (savedInstanceState != null)
            weiboApi.handleWeiboResponse(getIntent(), this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    // Weibo returns to an existing instance with a new intent, so its reply is parsed here and
	    // passed to onResponse.
	    weiboApi.handleWeiboResponse(intent, this);
	}
    
	 @Override
	    public void onResponse(BaseResponse baseResp) {
	        // Code 0 shows the success toast and code 2 shows the errcode_deny toast; any other
	        // code, such as 1, shows nothing.
	        switch (baseResp.errCode) {
	        case 0:
	        	showMyToast(getResources().getString(R.string.share_success));
	            break;
	        case 2:
	        	showMyToast(getResources().getString(R.string.errcode_deny));
	            break;
	        default:
	            break;
	        }
	    }
	 
	 /**
	  * Both listeners are created in field initializers with this, so they exist before onCreate
	  * runs and hold a reference to the activity.
	  */
	 public View.OnClickListener clickListener = new MyScenicClickListener(this); 
	 
	 public View.OnClickListener photoClickListener = new MyScenicPhotoClickListener(this);
		@Override
		public void onBackPressed() {
			Intent intent = new Intent();
			intent.putExtra("pos", clickIndex);
			// Back finishes with RESULT_OK rather than the default cancel, so the caller always
			// gets "pos" back.
			this.setResult(RESULT_OK, intent);
			this.finish();
		}
		@Override
		protected void onResume() {
			super.onResume();
			
			// onResume runs on every return to this screen, so the old groups and views are
			// removed first; otherwise each resume would append a second copy.
			if(photoList!=null&&photoList.size()>0){
				photoList.clear();
				dataLayout.removeAllViews();
			}
			
			context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			//数据
			DbUtils dbUtils = DatabaseManager.getDbUtils(context);
			try {
				//分组
				StringBuffer sqlBuffer2 = new StringBuffer();
				// Groups this spot's photos by date and spot_id, newest date first;
				// count(scenic_id) gives the number of photos in each group.
				sqlBuffer2.append("select spot,spot_id,date,province,city,count(scenic_id) from path_photo where user_id =").append("?").append(" and scenic_id =").append("?").append(" group by date,spot_id order by date Desc");
				SqlInfo sqlInfo2 = new SqlInfo(sqlBuffer2.toString(), String.valueOf(userId), String.valueOf(scenicId));
				List<DbModel> listPhoto2 = dbUtils.findDbModelAll(sqlInfo2);
				if (listPhoto2!=null&&listPhoto2.size()>0) {
					photoList = new ArrayList<PathPhoto>();
					for (DbModel item : listPhoto2) {
						PathPhoto photy = new PathPhoto();
						String spot = item.getString("spot");
						String spot_id = item.getString("spot_id");
						String date = item.getString("date");
						String province = item.getString("province");
						String city = item.getString("city");
						// The column is read by the literal expression text "count(scenic_id)", so
						// changing the SELECT would require changing this key too.
						int count = item.getInt("count(scenic_id)");
						photy.setDate(date);
						photy.setSpotId(spot_id);
						photy.setSpot(spot);
						photy.count = count;
						photoList.add(photy);
					}
				}
				// An empty result also leaves the old list empty after the clear above, which
				// leads to the else branch that closes the screen.
				if (photoList != null && photoList.size() > 0) {
					for (int i = 0; i < photoList.size(); i++) {
						//分割线
			            View line = new View(context);
			            LayoutParams params = new RelativeLayout.LayoutParams(
		                        LayoutParams.FILL_PARENT, (int) (context.getResources().getDimension(R.dimen.dp_1)));
		                line.setLayoutParams(params);
		                line.setBackgroundColor(context.getResources().getColor(R.color.setting_divider_color));
			            // Each group begins with a 1dp divider in the setting_divider_color.
			            dataLayout.addView(line);
			            
						RelativeLayout groupRl = new RelativeLayout(context);
						RelativeLayout.LayoutParams groupParams = new RelativeLayout.LayoutParams(
								LayoutParams.FILL_PARENT,
								context.getResources().getDimensionPixelSize(R.dimen.dp_40));
						groupRl.setLayoutParams(groupParams);
						TextView timeDayTv = new TextView(context);
						TextView timeDtailTv = new TextView(context);
						RelativeLayout.LayoutParams timeDayParams = new RelativeLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								context.getResources().getDimensionPixelSize(R.dimen.dp_40));
						// The date sits on the right with 12dp of right padding; the spot name
						// goes on the left with two leading spaces.
						timeDayParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
						timeDayTv.setPadding(0,
								0,
								context.getResources().getDimensionPixelSize(R.dimen.dp_12),
								0);
						timeDayTv.setLayoutParams(timeDayParams);
						timeDayTv.setGravity(Gravity.CENTER_VERTICAL);
						timeDayTv.setText(photoList.get(i).date);
						timeDayTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								context.getResources().getDimensionPixelSize(R.dimen.sp_13));
						timeDayTv.setTextColor(Color.parseColor("#807970"));
						timeDtailTv.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								context.getResources().getDimensionPixelSize(R.dimen.dp_40)));
						timeDtailTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
						timeDtailTv.setText("  "+photoList.get(i).spot);
						timeDtailTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								context.getResources().getDimensionPixelSize(R.dimen.sp_16));
						timeDtailTv.setTextColor(Color.parseColor("#36312a"));
						timeDayTv.setVisibility(View.VISIBLE);
						
						groupRl.addView(timeDayTv);
						groupRl.addView(timeDtailTv);
						dataLayout.addView(groupRl);
						
						StringBuffer sqlBuffer = new StringBuffer();
						// A group's photos are found by user, spot_id and date (scenic_id is not
						// used here), newest timestamp first.
						sqlBuffer.append("select * from path_photo where user_id =").append("?").append(" and spot_id =").append("?").append(" and date=").append("?").append(" order by timestamp Desc");
						SqlInfo sqlInfo = new SqlInfo(sqlBuffer.toString(), String.valueOf(userId),
								String.valueOf(photoList.get(i).getSpotId()), String.valueOf(photoList.get(i).getDate()));
						List<DbModel> listPhoto = dbUtils.findDbModelAll(sqlInfo);
						
						// Photos are laid out in blocks of five, followed by one partial block for
						// the rest. For example, 13 photos give firstForSize 2 and remainder 3, so
						// indices 0–9 fill two full blocks and indices 10–12 go to the three-photo
						// case.
						int firstForSize = listPhoto.size()/5;
						int remainder = listPhoto.size()%5;
						
						WaterfullLayout layout;
						for (int i1=0;i1<firstForSize;i1++){   
							layout = new WaterfullLayout(context);
							ImageView imageView;
							LinearLayout.LayoutParams params2 = null;
							
							for (int i2=0;i2<5;i2++){   
								imageView = new ImageView(context);   
								imageView.setScaleType(ScaleType.CENTER_CROP);
								// Slot heights within a block are 150, 150, 100 and 212dp, and the
								// fifth slot is wrap_content. Every slot stores its index in the
								// group and the whole group list as tags, so photoClickListener
								// can find the tapped photo.
								switch(i2){
								case 0: 
									// The index is i1*5+i2; for example, the fourth slot of the
									// second block stores 8.
									imageView.setTag(R.id.tag_first,i1*5+i2);
									imageView.setTag(R.id.tag_second,listPhoto);
									imageView.setOnClickListener(photoClickListener);
									params2 = new LinearLayout.LayoutParams(
											LayoutParams.FILL_PARENT,
											context.getResources().getDimensionPixelSize(R.dimen.dp_150));
									break;
								case 1: 
									imageView.setTag(R.id.tag_first,i1*5+i2);
									imageView.setTag(R.id.tag_second,listPhoto);
									imageView.setOnClickListener(photoClickListener);
									params2 = new LinearLayout.LayoutParams(
											LayoutParams.FILL_PARENT,
											context.getResources().getDimensionPixelSize(R.dimen.dp_150));
									break;
								case 2: 
									imageView.setTag(R.id.tag_first,i1*5+i2);
									imageView.setTag(R.id.tag_second,listPhoto);
									imageView.setOnClickListener(photoClickListener);
									params2 = new LinearLayout.LayoutParams(
											LayoutParams.FILL_PARENT,
											context.getResources().getDimensionPixelSize(R.dimen.dp_100));
									break;
								case 3: 
									imageView.setTag(R.id.tag_first,i1*5+i2);
									imageView.setTag(R.id.tag_second,listPhoto);
									imageView.setOnClickListener(photoClickListener);
									params2 = new LinearLayout.LayoutParams(
											LayoutParams.FILL_PARENT,
											context.getResources().getDimensionPixelSize(R.dimen.dp_212));
									break;
								case 4: 
									imageView.setTag(R.id.tag_first,i1*5+i2);
									imageView.setTag(R.id.tag_second,listPhoto);
									imageView.setOnClickListener(photoClickListener);
									params2 = new LinearLayout.LayoutParams(
											LayoutParams.WRAP_CONTENT,
											LayoutParams.WRAP_CONTENT);
									// The fifth slot also gets the plain tag "balance", separate
									// from the keyed tags above.
									imageView.setTag("balance");
									break;
								}
								
								// Thumbnails are decoded synchronously on the UI thread, one file
								// per image.
								imageView.setImageBitmap(loadThumbnail(listPhoto.get(i1*5+i2).getString("photo_path")));
								
								imageView.setLayoutParams(params2);
								
								layout.addView(imageView);
							}   

							dataLayout.addView(layout);
						}
						
						// A remainder of 0 adds nothing, and the full blocks above have already
						// placed every photo.
						switch(remainder){
						case 1:
							layout = new WaterfullLayout(context);
							ImageView imageView = new ImageView(context);   
							imageView.setScaleType(ScaleType.CENTER_CROP);
							imageView.setLayoutParams(new LinearLayout.LayoutParams(
									LayoutParams.FILL_PARENT,
									context.getResources().getDimensionPixelSize(R.dimen.dp_150)));
							
							// With a single leftover photo, its index is firstForSize*5, the first
							// one after the full blocks.
							imageView.setTag(R.id.tag_first,firstForSize*5);//储存构成专辑的图片集合
							imageView.setTag(R.id.tag_second,listPhoto);
							imageView.setOnClickListener(photoClickListener);
						
								imageView.setImageBitmap(loadThumbnail(listPhoto.get(firstForSize*5).getString("photo_path")));

							layout.addView(imageView);
							dataLayout.addView(layout);
							break;
						case 2:
							layout = new WaterfullLayout(context);
							
							for(int j=0;j<2;j++){
								ImageView imageView2 = new ImageView(context);   
								imageView2.setScaleType(ScaleType.CENTER_CROP);
								imageView2.setLayoutParams(new LinearLayout.LayoutParams(
										LayoutParams.FILL_PARENT,
										context.getResources().getDimensionPixelSize(R.dimen.dp_150)));
								
								imageView2.setTag(R.id.tag_first,firstForSize*5+j);//储存构成专辑的图片集合
								imageView2.setTag(R.id.tag_second,listPhoto);
								imageView2.setOnClickListener(photoClickListener);
								
									imageView2.setImageBitmap(loadThumbnail(listPhoto.get(firstForSize*5+j).getString("photo_path")));
								
								layout.addView(imageView2);
							}
							dataLayout.addView(layout);
							break;
						case 3:
							layout = new WaterfullLayout(context);
							LinearLayout.LayoutParams photoParams;
							for(int j=0;j<remainder;j++){
								
								ImageView imageView2 = new ImageView(context);   
								imageView2.setScaleType(ScaleType.CENTER_CROP);
								photoParams = new LinearLayout.LayoutParams(
										LayoutParams.FILL_PARENT,
										context.getResources().getDimensionPixelSize(R.dimen.dp_150));
								
								// In a three-photo remainder only the third image is tagged
								// "balance"; the two-photo and four-photo cases set no such tag.
								if(j==2)
									imageView2.setTag("balance");
								imageView2.setTag(R.id.tag_first,firstForSize*5+j);//储存构成专辑的图片集合
								imageView2.setTag(R.id.tag_second,listPhoto);
								imageView2.setOnClickListener(photoClickListener);
								
								imageView2.setImageBitmap(loadThumbnail(listPhoto.get(firstForSize*5+j).getString("photo_path")));
								
								imageView2.setLayoutParams(photoParams);
								layout.addView(imageView2);
							}
							dataLayout.addView(layout);
							break;
						case 4:
							layout = new WaterfullLayout(context);
							for(int j=0;j<remainder;j++){
								
								ImageView imageView2 = new ImageView(context);   
								imageView2.setScaleType(ScaleType.CENTER_CROP);
								imageView2.setLayoutParams(new LinearLayout.LayoutParams(
										LayoutParams.FILL_PARENT,
										context.getResources().getDimensionPixelSize(R.dimen.dp_150)));
								
								imageView2.setTag(R.id.tag_first,firstForSize*5+j);//储存构成专辑的图片集合
								imageView2.setTag(R.id.tag_second,listPhoto);
								imageView2.setOnClickListener(photoClickListener);
								
									imageView2.setImageBitmap(loadThumbnail(listPhoto.get(firstForSize*5+j).getString("photo_path")));

								layout.addView(imageView2);
							}
							dataLayout.addView(layout);
							break;
						}
						
						
						
						 //小组分割
			            View line2 = new View(context);
			            LayoutParams params2 = new RelativeLayout.LayoutParams(
		                        LayoutParams.FILL_PARENT, (int) (context.getResources().getDimension(R.dimen.dp_15)));
			            line2.setLayoutParams(params2);
			            line2.setBackgroundColor(Color.TRANSPARENT);
			            dataLayout.addView(line2);
					}
				}else{//返回
					// When the spot has no photo groups, the screen closes and returns
					// selectedPhoto and clickIndex to the caller.
					Intent intent = new Intent();
					intent.putExtra("pp", selectedPhoto);
					intent.putExtra("pos", clickIndex);
					this.setResult(RESULT_OK, intent);
					this.finish();
				}
				
				} catch (DbException e) {
				// A database error is only printed, and whatever views have been added up to that
				// point stay on screen.
				e.printStackTrace();
			}
		}
}
