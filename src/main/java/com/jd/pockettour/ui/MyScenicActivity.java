/*
 * Shows one scenic area's travel photos for the current user and lets them share the album to
 * WeChat or Weibo. onCreate reads the user id from preferences and the scenic id and name from the
 * launch extras, and sets up the two share SDK clients. Each onResume rebuilds the whole screen
 * from the local path_photo table: one query groups photos by date and spot, then a second query
 * per group fetches that group's photos, which are shown as thumbnails in rows of five. Sharing
 * goes through requestShareUrl, then shareToWeixin or shareToWeibo. Replies from the Weibo client
 * come back through onNewIntent to onResponse.
 */
package com.jd.pockettour.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.pockettour.R;
import com.jd.pockettour.entity.PathPhoto;
import com.jd.pockettour.http.ApiClient;
import com.jd.pockettour.net.request.HandlerHolder;
import com.jd.pockettour.net.request.spot.ShareRequest;
import com.jd.pockettour.ui.database.DbManager;
import com.jd.pockettour.ui.widget.AlertDialog;
import com.jd.pockettour.ui.widget.SharePopupWindow;
import com.jd.pockettour.ui.widget.WaterfullLayout;
import com.jd.pockettour.util.AppUtil;
import com.jd.pockettour.util.PrefStore;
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements IWeiboHandler.Response so that handleWeiboResponse, called in onCreate and
 * onNewIntent, can report share results to onResponse.
 */
public class MyScenicActivity extends BaseActivity implements IWeiboHandler.Response{
	Context context;
	private BitmapUtils bitmapUtils;
	private TextView titleView;
	private RelativeLayout leftButton;
	private RelativeLayout rightButton;
	private ScrollView scrollView;
	private LinearLayout dataLayout;

    IWXAPI wxApi;
    IWeiboShareAPI weiboApi;

	private List<PathPhoto> photoList = null;
	String scenicName;
	String scenicId;
	String clickIndex;
	String userId;
	AlertDialog wxInstallDialog,weiboInstallDialog;
	PathPhoto photo;
	SharePopupWindow sharePopup;
	
	/**
	 * Built during field initialisation, before onCreate runs, so the listener gets the activity
	 * reference while the context field is still null.
	 */
	public View.OnClickListener leftClickListener = new ShareClickListener(
			MyScenicActivity.this);

	/**
	 * When WeChat is missing, the install dialog is built on first use and then reused on later
	 * calls. Otherwise a webpage message is sent: its title is share_wx_title formatted with
	 * scenicName, and scene is passed through unchanged. The current time in milliseconds is used
	 * as the transaction string.
	 */
	void shareToWeixin(int scene, String webpageUrl, Bitmap thumb) {
		if (!wxApi.isWXAppInstalled()) {
			if (wxInstallDialog == null) {
				wxInstallDialog = new AlertDialog(context);
				wxInstallDialog.setTipText("您尚未安装微信是否安装？");
				wxInstallDialog.setOkText("去下载");
				wxInstallDialog.setCancelText("不用了");
				wxInstallDialog.setOkClickListener(new WeixinClickListener(MyScenicActivity.this));
			}
			wxInstallDialog.show();
		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = webpageUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = String.format(getResources().getString(R.string.share_wx_title), scenicName);
			msg.description = getResources().getString(R.string.share_wx_content);
			msg.setThumbImage(thumb);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = scene;
			wxApi.sendReq(req);
		}
	}

	/**
	 * The holder is created first and given to showLoading, then filled with the handler returned
	 * by the request. ShareResultCallback receives the channel this share was started for.
	 */
	void requestShareUrl(ShareChannel channel) {
		HandlerHolder holder = new HandlerHolder();
		showLoading("", true, holder);
		holder.handler = ApiClient.getInstance(MyScenicActivity.this).request(
				new ShareRequest(userId, scenicId),
				new ShareResultCallback(MyScenicActivity.this, channel));
	}

	void shareToWeibo(String url, Bitmap image) {
		// Both checks must pass: the Weibo client must be installed and must report a support API
		// above 10350. An installed client at or below that level falls through to the install
		// dialog, just as a missing client does.
		int supportApi = weiboApi.getWeiboAppSupportAPI();
		if (weiboApi.isWeiboAppInstalled() && supportApi > 10350) {
			weiboApi.registerApp();
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
			TextObject textObject = new TextObject();
			String content = String.format(getResources().getString(R.string.share_wb_content), scenicName);
			ImageObject imageObject = new ImageObject();
			// The share text is the formatted content, one space, then the URL; for example
			// content "abc" and url "u" give "abc u".
			textObject.text = content + " " + url;
			// The image is optional; with a null bitmap the message carries text only.
			if (image != null) {
				imageObject.setImageObject(image);
				weiboMessage.imageObject = imageObject;
			}
			weiboMessage.textObject = textObject;
			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = weiboMessage;
			weiboApi.sendRequest(request);
		} else {
			if (weiboInstallDialog == null) {
				weiboInstallDialog = new AlertDialog(context);
				weiboInstallDialog.setTipText("您尚未安装新浪微博是否安装？");
				weiboInstallDialog.setOkText("去下载");
				weiboInstallDialog.setCancelText("不用了");
				weiboInstallDialog.setOkClickListener(new WeiboClickListener(MyScenicActivity.this));
			}
			weiboInstallDialog.show();
		}
	}
	
	// Thumbnails are stored in a "Thumbnail" folder next to the original photo
	public static Bitmap loadThumbnail(String imagePath) {
		Bitmap bitmap =null;
		FileInputStream fis = null;
		try {
			String toChange=imagePath;
			// The thumbnail path is rebuilt by splitting on "/" and inserting "Thumbnail/" before
			// the last segment. For example, "/sdcard/a/b.jpg" splits into "", "sdcard", "a",
			// "b.jpg" and becomes "/sdcard/a/Thumbnail/b.jpg". A path with no "/" becomes
			// "Thumbnail/" followed by the whole path.
			String[] split = toChange.split("/");
			StringBuffer sb=new StringBuffer();
			for (int i = 0; i < split.length; i++) {
				if (i==split.length-1) {
					sb.append("Thumbnail/").append(split[i]);
				}else {
					sb.append(split[i]+"/");
				}
			}
			String thumbPath = sb.toString();
			fis = new FileInputStream(thumbPath);
			bitmap = BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) { 
		 	e.printStackTrace();
		}catch( Throwable e){
			
		} finally {
			// The stream is closed in finally so it is released whether decoding succeeded or
			// threw.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	 /**
	  * Returns true and shows a toast when at least one row for this user and scenic has upLoaded
	  * = 0. Returns false when every row is uploaded, and also when the query throws a
	  * DbException.
	  */
	 public final boolean warnIfUnuploaded()
	 {
		 boolean out=true;
		 StringBuffer sb = new StringBuffer();
			sb.append("select * from path_photo where user_id =").append("?")
			.append(" and ").append("scenic_id =").append("?").append(" and upLoaded = 0");
			// The two "?" placeholders are bound in order, userId then scenicId; String.valueOf
			// turns a null id into the text "null".
			SqlInfo sql = new SqlInfo(sb.toString(), String.valueOf(userId), String.valueOf(scenicId));
			DbUtils dbUtils = DbManager.getDbUtils(context);
			try {
				List<DbModel> dmList = dbUtils.findDbModelAll(sql);
				if (dmList!=null&&dmList.size()>0) {
					Toast.makeText(context, "不能分享未上传的旅行专辑", Toast.LENGTH_LONG).show();
				} else {
					out=false;
				}
			} catch (DbException e1) {
				out=false;
				e1.printStackTrace();
			}
			return out;
	 }
	 /**
	  * Back always finishes with RESULT_OK and returns the clickIndex received at launch under the
	  * key "pos".
	  */
	 @Override
	 public void onBackPressed() {
		 Intent data = new Intent();
		 data.putExtra("pos", clickIndex);
		 setResult(Activity.RESULT_OK,data);
		 finish();
	 }
	 @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
			wxApi.registerApp("YOUR_WX_APP_ID");
			weiboApi=WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
			// requestWindowFeature has to come before setContentView, or Android throws when the
			// feature is requested.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.myscenic_fragment);
			
			context = this;
			
			bitmapUtils=new BitmapUtils(context);
			// This id is bound into every path_photo query in the class, so every query is scoped
			// to the stored "uuid" user.
			userId=PrefStore.getString2(context, "uuid");
			Intent intent = getIntent();
			// clickIndex, scenicId and scenicName come from the launch extras; scenicId keys the
			// database queries and scenicName is both the title and part of the share text.
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				clickIndex = bundle.getString("clickIndex");
				scenicId=bundle.getString("scenicId");
				scenicName=bundle.getString("scenicName");
			}
			scrollView = (ScrollView) findViewById(R.id.myscr);
			dataLayout = (LinearLayout) findViewById(R.id.data_rl);
			
			titleView = (TextView) findViewById(R.id.tv_header_title);
			titleView.setText(scenicName);
			leftButton =  (RelativeLayout) findViewById(R.id.btn_header_left);
			leftButton.setOnClickListener(new ResultClickListener(MyScenicActivity.this)); 
			rightButton=  (RelativeLayout) findViewById(R.id.btn_header_right);
			rightButton.setOnClickListener(new SharePopupClickListener2(MyScenicActivity.this));
			String loadURL = AppUtil.getPlatformVersion(context)+"/photo/"+scenicId+"/browse/index";
			// Only on recreation is the launch intent handed to the Weibo SDK, which can then
			// deliver a pending reply to onResponse.
			if(savedInstanceState != null){
            	weiboApi.handleWeiboResponse(getIntent(), this);
	        }
		}

	 /**
	  * One listener instance is shared by every thumbnail. Each view carries its position in the
	  * list under tag_first and the list itself under tag_second.
	  */
	 public View.OnClickListener photoClickListener = new PhotoClickListener(MyScenicActivity.this);
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
      
        // A Weibo reply delivered to the running instance arrives here and is forwarded to
        // onResponse.
        weiboApi.handleWeiboResponse(intent, this);
    }
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Only error code 0, which shows share_success, and error code 2, which shows
		// errcode_deny, produce a toast; any other code is ignored.
		switch (baseResp.errCode) {
		case 0:
			showToast(getResources().getString(R.string.share_success) );
			break;
		case 2:
			showToast(getResources().getString(R.string.errcode_deny));
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The screen is rebuilt on every resume, so earlier rows and views are cleared first to
		// avoid duplicates. photoList is only non-null after a load that found rows.
		if (photoList!=null&&photoList.size()>0) {
			photoList.clear();
			dataLayout.removeAllViews();
		}
		this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DbUtils mDbUtils = DbManager.getDbUtils(context);
		try {
			StringBuffer sb = new StringBuffer();
			// Returns one row per (date, spot_id) pair together with its photo count, newest date
			// first; the count is read back under the literal column name "count(scenic_id)".
			sb.append("select spot,spot_id,date,province,city,count(scenic_id) from path_photo where user_id =").append(
					"?").append(" and scenic_id =").append("?").append(
					" group by date,spot_id order by date Desc");
			SqlInfo sql = new SqlInfo(sb.toString(), String.valueOf(userId), String.valueOf(scenicId));
			List<DbModel> dmList = mDbUtils.findDbModelAll(sql);
			if (dmList!=null&&dmList.size()>0) {
				photoList = new ArrayList<PathPhoto>();
				for (DbModel dm : dmList) {
					PathPhoto photo = new PathPhoto();
					String spot = dm.getString("spot");
					String spotId= dm.getString("spot_id");
					String date = dm.getString("date");
					String province = dm.getString("province");
					String city = dm.getString("city");
					int count = dm.getInt("count(scenic_id)");
					photo.setDate(date);
					photo.setSpotId(spotId);
					photo.setSpot(spot);
					photo.count = count;
					photoList.add(photo);
				}
				// Each group adds, in order, an optional date header, a spot title and then its
				// thumbnail rows, all to dataLayout.
				for (int j = 0; j < photoList.size(); j++) {
					TextView textpos = new TextView(this.context);
					TextView tvListTitle = new TextView(this.context);
					LayoutParams textlp = new LayoutParams(LayoutParams.FILL_PARENT, context.getResources()
							.getDimensionPixelSize(R.dimen.dp_35));
					textpos.setBackgroundColor(Color.parseColor("#fafafa"));
					textpos.setLayoutParams(textlp);
					textpos.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
					textpos.setText(photoList.get(j).date);
					textpos.setTextSize(18);
					textpos.setTextColor(Color.parseColor("#777777"));
					tvListTitle.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, context.getResources()
							.getDimensionPixelSize(R.dimen.dp_35)));
					tvListTitle.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
					tvListTitle.setText("  " + photoList.get(j).spot);
					tvListTitle.setTextSize(21);
					tvListTitle.setBackgroundColor(Color.WHITE);
					tvListTitle.setTextColor(Color.parseColor("#323232"));
					// The date header is added only for the first group or when the date differs
					// from the previous group, which works because the rows are sorted by date.
					// For example, dates D1, D1, D2 produce headers before groups 0 and 2 only.
					// Headers that are hidden are never added.
					if (j != 0) {
						if (photoList.get(j).date.equals(photoList.get(j - 1).date)) {
							textpos.setVisibility(View.GONE);
						} else {
							textpos.setVisibility(View.VISIBLE);
							dataLayout.addView(textpos);
						}
					} else {
						textpos.setVisibility(View.VISIBLE);
						dataLayout.addView(textpos);
					}
					dataLayout.addView(tvListTitle);
					StringBuffer anotherSb = new StringBuffer();
					// Fetches the photos of one group, matched by user, spot_id and date, newest
					// timestamp first; each group's list is bound to that group's thumbnails.
					anotherSb.append("select * from path_photo where user_id =").append("?").append(
							" and spot_id =").append("?")
							.append(" and date=").append("?")
							.append(" order by timestamp Desc");
					SqlInfo anotherSql = new SqlInfo(anotherSb.toString(), String.valueOf(userId),
							String.valueOf(photoList.get(j).getSpotId()), String.valueOf(photoList.get(j).getDate()));
					List<DbModel> anotherDmList = mDbUtils.findDbModelAll(anotherSql);
					// photos are laid out in rows of five, the remainder goes into one last row
					int count=anotherDmList.size();
					// For example, 12 photos give group = 2 and yu = 2, so two full rows cover
					// indices 0–9 and a final row holds 10 and 11.
					int group=count/5;
					int yu=count%5;
					
					// In a full row, slots 0–2 are dp_150 high, slot 3 is dp_286_7 high, and slot
					// 4 is wrap_content. The index 5*i+ii selects the photo and is also stored as
					// tag_first.
					for (int i = 0; i < group; i++) {
						WaterfullLayout lay = new WaterfullLayout(this.context);
						lay.setBackgroundColor(Color.WHITE);
						for (int ii = 0; ii < 5; ii++) {
							ImageView childView = new ImageView(this.context);
							childView.setScaleType(ScaleType.CENTER_CROP);
							LinearLayout.LayoutParams childlp = null;
							switch (ii) {
							case 0:
								childView.setTag(R.id.tag_first, 5 * i + ii);
								childView.setTag(R.id.tag_second, anotherDmList);
								childView.setOnClickListener(photoClickListener);
								childlp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, this.context
										.getResources().getDimensionPixelSize(R.dimen.dp_150));
								break;
							case 1:
								childView.setTag(R.id.tag_first, 5 * i + ii);
								childView.setTag(R.id.tag_second, anotherDmList);
								childView.setOnClickListener(photoClickListener);
								childlp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, this.context
										.getResources().getDimensionPixelSize(R.dimen.dp_150));
								break;
							case 2:
								childView.setTag(R.id.tag_first, 5 * i + ii);
								childView.setTag(R.id.tag_second, anotherDmList);
								childView.setOnClickListener(photoClickListener);
								childlp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, this.context
										.getResources().getDimensionPixelSize(R.dimen.dp_150));
								break;
							case 3:
								childView.setTag(R.id.tag_first, 5 * i + ii);
								childView.setTag(R.id.tag_second, anotherDmList);
								childView.setOnClickListener(photoClickListener);
								childlp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, this.context
										.getResources().getDimensionPixelSize(R.dimen.dp_286_7));
								break;
							case 4:
								childView.setTag(R.id.tag_first, 5 * i + ii);
								childView.setTag(R.id.tag_second, anotherDmList);
								childView.setOnClickListener(photoClickListener);
								childlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
										LayoutParams.WRAP_CONTENT);
								// This plain tag is stored separately from the keyed tag_first and
								// tag_second tags, so setting it does not overwrite them.
								childView.setTag("balance");
								break;
							}
							childView.setImageBitmap(loadThumbnail(anotherDmList.get(5*i+ii).getString("photo_path")));
							childView.setLayoutParams(childlp);
							lay.addView(childView);
						}
						dataLayout.addView(lay);
					}
					
					// Builds the leftover row of one to four dp_150 images, starting at index
					// 5*group. When yu is 0, no extra row is added.
					if (yu == 1) {
						WaterfullLayout layres = new WaterfullLayout(this.context);
						layres.setBackgroundColor(Color.WHITE);
						ImageView image = new ImageView(this.context);
						image.setScaleType(ScaleType.CENTER_CROP);
						image.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, this.context.getResources()
								.getDimensionPixelSize(R.dimen.dp_150)));
						image.setTag(R.id.tag_first, 5 * group);
						image.setTag(R.id.tag_second, anotherDmList);
						image.setOnClickListener(photoClickListener);
						image.setImageBitmap(loadThumbnail(anotherDmList.get(5*group).getString("photo_path")));
						layres.addView(image);
						dataLayout.addView(layres);
					} else if (yu == 2) {
						WaterfullLayout layres = new WaterfullLayout(this.context);
						layres.setBackgroundColor(Color.WHITE);
						for (int p = 0; p < yu; p++) {
							ImageView image = new ImageView(this.context);
							image.setScaleType(ScaleType.CENTER_CROP);
							image.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, this.context.getResources()
									.getDimensionPixelSize(R.dimen.dp_150)));
							image.setTag(R.id.tag_first, 5 * group + p);
							image.setTag(R.id.tag_second, anotherDmList);
							image.setOnClickListener(photoClickListener);
							image.setImageBitmap(loadThumbnail(anotherDmList.get(5*group+p).getString("photo_path")));
							layres.addView(image);

						}
						dataLayout.addView(layres);
					} else if (yu == 3) {
						WaterfullLayout layres = new WaterfullLayout(this.context);
						layres.setBackgroundColor(Color.WHITE);
						for (int p = 0; p < yu; p++) {
							ImageView image = new ImageView(this.context);
							image.setScaleType(ScaleType.CENTER_CROP);
							LinearLayout.LayoutParams childlp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
									this.context.getResources().getDimensionPixelSize(R.dimen.dp_150));
							// In a three-image remainder row, only the third image gets the
							// "balance" tag.
							if (p == 2) {
								image.setTag("balance");
							}
							image.setTag(R.id.tag_first, 5 * group + p);
							image.setTag(R.id.tag_second, anotherDmList);
							image.setOnClickListener(photoClickListener);
							image.setImageBitmap(loadThumbnail(anotherDmList.get(5*group+p).getString("photo_path")));
							image.setLayoutParams(childlp);
							layres.addView(image);
						}
						dataLayout.addView(layres);
					} else if (yu == 4) {
						WaterfullLayout layres = new WaterfullLayout(this.context);
						layres.setBackgroundColor(Color.WHITE);
						for (int p = 0; p < yu; p++) {
							ImageView image = new ImageView(this.context);
							image.setScaleType(ScaleType.CENTER_CROP);
							image.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, this.context.getResources()
									.getDimensionPixelSize(R.dimen.dp_150)));
							image.setTag(R.id.tag_first, 5 * group + p);
							image.setTag(R.id.tag_second, anotherDmList);
							image.setOnClickListener(photoClickListener);
							image.setImageBitmap(loadThumbnail(anotherDmList.get(5*group+p).getString("photo_path")));
							layres.addView(image);

						}
						dataLayout.addView(layres);
					}
				}
			}else {
				// When the user has no photos for this scenic, the activity finishes at once with
				// RESULT_OK, returning clickIndex under "pos".
				Intent data = new Intent();
				data.putExtra("pp", photo);
				data.putExtra("pos", clickIndex);
				setResult(Activity.RESULT_OK,data);
				finish();
			}
		} catch (DbException e) {
			// A DbException from any query is only printed, and any views added before it remain
			// on screen.
			e.printStackTrace();
		}
	}
}
