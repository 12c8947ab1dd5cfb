/*
 * Lists coupons two per row in a refreshable, load-more list topped by a header with a share
 * button. Loading is paged through HbListRequest with pageNo and pageSize, and the callbacks, list
 * listener and uiHandler drive the flow through the static helpers, which all work on this
 * activity's fields. buildRowEntities turns listEntities into the rowEntities list the adapter was
 * built with, and openRedEnvelope sends GetHbRequest for a single coupon behind a progress
 * indicator. Sharing opens a picture popup only when the launching Intent set canShare, otherwise
 * a dialog explains why.
 */
package com.jd.pockettour.ui.hb;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jd.pockettour.BaseApplication;
import com.jd.pockettour.R;
import com.jd.pockettour.entity.HbListEntity;
import com.jd.pockettour.entity.HbListItemEntity;
import com.jd.pockettour.http.api.HttpRequestHolder;
import com.jd.pockettour.http.api.request.GetHbRequest;
import com.jd.pockettour.http.api.request.HbListRequest;
import com.jd.pockettour.http.client.HttpClient;
import com.jd.pockettour.ui.BaseActivity;
import com.jd.pockettour.ui.adapter.HbListAdapter;
import com.jd.pockettour.ui.widget.CPListView;
import com.jd.pockettour.ui.widget.HBSharaPicPopupWindow;
import com.jd.pockettour.ui.widget.HbCommonConfirmAlertDialog;
import com.jd.pockettour.util.NetworkUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HbListActivity extends BaseActivity implements View.OnClickListener {

	CPListView listView;
	HbListAdapter listAdapter;
	private ImageView backBtn;
	private LinearLayout titleArea;
	private RelativeLayout titleBar;
	private TextView ruleView;
	private LinearLayout shareBtn;
	ImageView belowHeaderImage;
	HBSharaPicPopupWindow sharePopup;
	IWXAPI wxApi;

	HbCommonConfirmAlertDialog confirmDialog;

	/**
	 * Its size gates loadNextPage: at least 10 items are needed before another page is requested.
	 */
	ArrayList<HbListEntity> entities = new ArrayList<HbListEntity>();
	private String defaultKeyword = "laomendong";
	int pageCount = 0;

	boolean canShare = false;

	HttpHandler requestHandler = null;

	Handler uiHandler = new HbListHandler(this);

	static int requestCode = 101;

	int pageNo = 1;
	int pageSize = 10;

	/**
	 * listEntities is the source that buildRowEntities reads; rowEntities is the list handed to
	 * the adapter in onCreate.
	 */
	ArrayList<HbListEntity> listEntities = new ArrayList<HbListEntity>();
	ArrayList<HbListItemEntity> rowEntities = new ArrayList<HbListItemEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(HbListActivity.this,
				"YOUR_WECHAT_APP_ID", false);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		try {
			// A missing extra or a failed read both leave sharing disabled.
			canShare = this.getIntent().getBooleanExtra("canShare", false);
		} catch (Exception e) {
			canShare = false;
			e.printStackTrace();
		}
		
		setContentView(R.layout.activity_hb_list);
		
		listAdapter = new HbListAdapter(this, rowEntities);
		listView = (CPListView) this.findViewById(R.id.hb_list);
		titleBar = (RelativeLayout) this.findViewById(R.id.hb_list_title_bar);
		titleArea = (LinearLayout) titleBar
				.findViewById(R.id.hb_list_title_area);
		backBtn = (ImageView) titleArea.findViewById(R.id.hb_list_back_btn);
		ruleView = (TextView) titleBar.findViewById(R.id.hb_list_hdgz);
		
		View hdscHeaderView = getLayoutInflater().inflate(R.layout.hb_list_header, null);
		shareBtn = (LinearLayout) hdscHeaderView.findViewById(R.id.hb_kdyl_share_btn);
		belowHeaderImage = (ImageView) hdscHeaderView.findViewById(R.id.hb_list_belowheader);
		listView.addHeaderView(hdscHeaderView);
		
		listView.setRefreshEnable(true);
		listView.setLoadEnable(true);
		
		listView.setAdapter(listAdapter);
		
		// When offline, message 2 is queued ahead of message 1, so uiHandler handles it first;
		// message 1 is sent in either case.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			uiHandler.sendEmptyMessage(2);
		}
		uiHandler.sendEmptyMessage(1);
		
		listView.setCPListViewListener(new ListRefreshListener(this));
		backBtn.setOnClickListener(this);
		ruleView.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
	}

	final void showConfirmDialog(String error) {
		// Any dialog still showing is dismissed first so only one confirmation is on screen at a
		// time.
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}
		confirmDialog = new HbCommonConfirmAlertDialog(this);
		confirmDialog.setTipMsg(error);
		confirmDialog.setOkBtnListener(new ConfirmOkListener(this));
		confirmDialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			finish();
		} else if (v == ruleView) {
			Intent mIntent = new Intent(HbListActivity.this,
					HbHdgzActivity.class);
			startActivity(mIntent);
		} else if (v == shareBtn) {
			if (canShare) {
				sharePopup = new HBSharaPicPopupWindow(HbListActivity.this,
						itemClickListener);
				sharePopup.showAtLocation(findViewById(R.id.main_layout),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				showConfirmDialog("没有下载红包暂时不能分享");
			}
		} 
	}
	
	/**
	 * Each array element is converted back to JSON text and mapped to HbListEntity with Gson. A
	 * JSONException stops the loop and returns the items parsed so far, e.g. malformed input
	 * yields an empty list.
	 */
	public static ArrayList<HbListEntity> parseEntities(String json) {
		ArrayList<HbListEntity> list = new ArrayList<HbListEntity>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				HbListEntity entity = new Gson().fromJson(object.toString(),
						HbListEntity.class);
				list.add(entity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	static void shareToWeChat(HbListActivity activity, int scene, String url) {
		if (!activity.wxApi.isWXAppInstalled()) {
			Toast.makeText(activity, "您还未安装微信客户端",
					Toast.LENGTH_SHORT).show();
		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "【智游门东】口袋游 5万个红包疯狂送！红包任性满天飞！";
			msg.description = "亲，阳春智游老门东，“口袋游”5万个红包疯狂送，快来跟我一起抢吧";
			InputStream thumbStream = activity.getResources().openRawResource(R.raw.hb_wx_img);
			// The raw stream is closed in finally whether or not decoding succeeds; unlike
			// HbGetActivity, the thumbnail is used at its decoded size.
			try {
				msg.setThumbImage(BitmapFactory.decodeStream(thumbStream));
			} finally {
				try {
					thumbStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = scene;
			activity.wxApi.sendReq(req);
		}
	}

	// pairs the loaded entities into rows of two (left and right)
	static void buildRowEntities(HbListActivity activity, boolean clear) {
		// Without clear, rows for every entry in listEntities are appended after the existing
		// rows.
		if (clear) {
			activity.rowEntities.clear();
		}
		HbListItemEntity row = null;
		for (int i = 0; i < activity.listEntities.size(); i++) {
			// Same test as i % 2 == 0. With 5 entries: 0+1 and 2+3 form full rows, and 4 is added
			// as a row with only a left item because it is last.
			if ((i + 2) % 2 == 0) {
				row = new HbListItemEntity();
				row.leftEntity = activity.listEntities.get(i);
				if (i == activity.listEntities.size() - 1) {
					activity.rowEntities.add(row);
					row = null;
				}
			} else {
				row.righEntity = activity.listEntities.get(i);
				activity.rowEntities.add(row);
				row = null;
			}
		}
	}

	/**
	 * Reverts to the first page of 10 and reloads it.
	 */
	static void resetPaging(HbListActivity activity) {
		activity.pageNo = 1;
		activity.pageSize = 10;
		activity.loadFirstPage();
	}

	/**
	 * Disables sharing and always returns false.
	 */
	static boolean clearCanShare(HbListActivity activity) {
		activity.canShare = false;
		return false;
	}

	static void loadNextPage(HbListActivity activity) {
		if (activity.entities.size() >= 10) {
			// pageNo is advanced before sending, so the request asks for the next page; userPhone
			// is refreshed from the logged-in user, empty otherwise.
			activity.pageNo++;
			activity.userPhone = "";
			if (BaseApplication.isLoggedIn()) {
				activity.userPhone = BaseApplication.instance.user.phone;
			}
			HttpClient.getInstance(activity).send(new HbListRequest("", activity.pageNo, activity.pageSize), new LoadMoreCallback(activity));
		}
	}
	
	String userPhone; // 保存用户手机号
	String pendingText;
	
	/**
	 * Sends the request for the current pageNo and pageSize and keeps the returned handler in
	 * requestHandler.
	 */
	public final void loadFirstPage(){
		userPhone = "";
		if(BaseApplication.isLoggedIn()){
			userPhone = BaseApplication.instance.user.phone;
		}
		requestHandler = HttpClient.getInstance(HbListActivity.this).send(new HbListRequest("", pageNo , pageSize), new ListLoadCallback(HbListActivity.this));
	}
	
	public final void openRedEnvelope(String couponNo, final int position) {
		// The holder is given to showProgress before the request exists; its httpHandler is filled
		// in once send returns. position is handed to OpenCallback along with the activity.
		final HttpRequestHolder requestHolder = new HttpRequestHolder();		
		showProgress("",true,requestHolder);
		requestHolder.httpHandler = HttpClient.getInstance(this).send(new GetHbRequest(couponNo), new OpenCallback(this, position));
	}

	/**
	 * Built during construction and used as the click listener of every share popup created in
	 * onClick.
	 */
	public View.OnClickListener itemClickListener = new ShareItemClickListener(HbListActivity.this);
}
