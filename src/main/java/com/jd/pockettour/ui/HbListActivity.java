/*
 * Lists the user's red packets in a CPListView, two entries per row, with paging and a WeChat
 * share entry in the list header. Loading goes through an ActivityListRequest built from areaCode,
 * the stored phone, pageNo and pageSize, and HbListRefreshCallback or HbListLoadMoreCallback
 * handles the answer. parseHbList turns a JSON array response into entries, and buildItemEntries
 * pairs hbEntries into the itemEntries rows the adapter was built with. The static helpers take
 * the activity as a parameter and work on its package-visible fields. Sharing is gated by canShare
 * from the launching intent, and openHb fetches a share URL under a loading indicator before
 * HbListShareCallback handles it.
 */
package com.jd.pockettour.ui;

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
import com.jd.pockettour.R;
import com.jd.pockettour.entity.HbListEntity;
import com.jd.pockettour.entity.HbListItemEntity;
import com.jd.pockettour.http.ApiClient;
import com.jd.pockettour.net.request.HandlerHolder;
import com.jd.pockettour.net.request.spot.ActivityListRequest;
import com.jd.pockettour.net.request.spot.ShareUriRequest;
import com.jd.pockettour.ui.adapter.HbListAdapter;
import com.jd.pockettour.ui.widget.CPListView;
import com.jd.pockettour.ui.widget.ConfirmDialog;
import com.jd.pockettour.ui.widget.SharePopupWindow2;
import com.jd.pockettour.util.AppUtil;
import com.jd.pockettour.util.PrefStore;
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

public class HbListActivity extends BaseActivity implements View.OnClickListener
{
    HbListAdapter adapter;
    CPListView listView;
    IWXAPI wxApi;
   
    private ImageView backButton;
    private TextView rulesText;
    private LinearLayout titleArea;
    private LinearLayout shareButton;
    private RelativeLayout titleBar;
    
    ImageView belowHeaderImage;
    
    ConfirmDialog dialog;
    
    String userPhone;
    String lastMessage;
    /**
     * hbList decides whether loadMoreHbList pages further; hbEntries is what buildItemEntries
     * pairs into rows.
     */
    ArrayList<HbListEntity> hbList = new ArrayList<HbListEntity>();
    
    HttpHandler requestHandle = null;
    
    String areaCode = "laomendong";
    
    Handler handler = new HbListHandler(this);
    
    int selectedIndex = 0;
    
    /**
     * Page number and size sent with every list request. refreshHbList resets them to 1 and 10,
     * and loadMoreHbList advances pageNo.
     */
    int pageNo = 1;
    int pageSize = 10;
    
    boolean canShare = false;
    static int requestCode = 101;
    ArrayList<HbListEntity> hbEntries = new ArrayList<HbListEntity>();
    ArrayList<HbListItemEntity> itemEntries = new ArrayList<HbListItemEntity>();
    
    /**
     * Static form of the WeChat share. type picks the chat or moments scene, and without WeChat
     * installed only a toast appears.
     */
    static void shareWebpage(HbListActivity activity, int type, String url)
    {
    	if(!activity.wxApi.isWXAppInstalled())
    	{
    		Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
    	}
    	else
    	{
    		WXWebpageObject webpage = new WXWebpageObject();
    		webpage.webpageUrl = url;
    		WXMediaMessage msg = new WXMediaMessage(webpage);
    		msg.title = "【智游门东】口袋游 5万个红包疯狂送！红包任性满天飞！";
    		msg.description = "亲，阳春智游老门东，“口袋游”5万个红包疯狂送，快来跟我一起抢吧";
    		InputStream thumbStream = activity.getResources().openRawResource(R.raw.hb_wx_img);
    		try
    		{
    			msg.setThumbImage(BitmapFactory.decodeStream(thumbStream));
    		}
    		finally
    		{
    			try
    			{
    				thumbStream.close();
    			}
    			catch (IOException e)
    			{
    				e.printStackTrace();
    			}
    		}
    		SendMessageToWX.Req req = new SendMessageToWX.Req();
    		req.transaction = String.valueOf(System.currentTimeMillis());
    		req.message = msg;
    		req.scene = type;
    		activity.wxApi.sendReq(req);
    	}
    }
    
    // pairs the entries two per list row
    static void buildItemEntries(HbListActivity activity, boolean clear)
    {
    	// With clear set to false, rows built from the whole of hbEntries are appended after the
    	// rows already there.
    	if(clear)
    	{
    		activity.itemEntries.clear();
    	}
    	HbListItemEntity item = null;
    	for(int i=0;i<activity.hbEntries.size();i++)
    	{
    		// An even index opens a new row with the left entry, and an odd index fills the right
    		// side and closes the row. With 5 entries the rows are 0+1, 2+3, then 4 alone, added
    		// because it is the last index. An empty hbEntries adds nothing.
    		if(i % 2 == 0)
    		{
    			item = new HbListItemEntity();
    			item.leftEntity = activity.hbEntries.get(i);
    			if(i == activity.hbEntries.size() - 1)
    			{
    				activity.itemEntries.add(item);
    				item = null;
    			}
    		}
    		else
    		{
    			item.righEntity = activity.hbEntries.get(i);
    			activity.itemEntries.add(item);
    			item = null;
    		}
    	}
    }
    
    /**
     * Expects a JSON array of objects, each mapped by Gson onto HbListEntity. A JSONException, for
     * example on a response that is not an array, is logged, and the entries parsed before it are
     * returned. A bad response therefore yields an empty or partial list rather than an exception.
     */
    static public ArrayList<HbListEntity> parseHbList(String response)
	{
		ArrayList<HbListEntity> arrayList = new ArrayList<HbListEntity>();
		
		try {
			JSONArray jsonArray = new JSONArray(response);
			for(int i=0;i<jsonArray.length();i++)
			{
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				HbListEntity entity = new Gson().fromJson(jsonObject.toString(), HbListEntity.class);
				arrayList.add(entity);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return arrayList;
	}
    
    static void refreshHbList(HbListActivity activity)
    {
    	// Starts again from the first page with the default size, then sends the same request
    	// loadHbList always sends.
    	activity.pageNo = 1;
    	activity.pageSize = 10;
    	activity.loadHbList();
    }
    
    public View.OnClickListener shareClickListener = new HbListTypeClickListener(this);
    SharePopupWindow2 sharePopup;
    
    final void showMessageDialog(String msg)
	{
    	
    	// Any open dialog is dismissed first, so a second message does not stack on top of the
    	// first.
    	if(dialog != null&&dialog.isShowing())
    		dialog.dismiss();
		dialog = new ConfirmDialog(this);
		dialog.setTipText(msg);
		dialog.setOkClickListener(new HbListDismissListener(this));
		dialog.show();
	}
    
    static void disableShare(HbListActivity activity)
    {
    	activity.canShare = false;
    }
    
    static void loadMoreHbList(HbListActivity activity)
    {
    	// Paging only happens when hbList holds at least 10 entries. With 10, pageNo goes from 1
    	// to 2 before the request is sent; with 9, nothing is sent. pageNo advances before any
    	// response arrives.
    	if(activity.hbList.size() >= 10)
    	{
    		activity.pageNo++;
    		activity.userPhone = PrefStore.getString2(activity,"phone");
    		ApiClient.getInstance(activity).request(
    				new ActivityListRequest(activity.areaCode, activity.userPhone, activity.pageNo, activity.pageSize),
    				new HbListLoadMoreCallback(activity));
    	}
    }
    
    public final void openHb(String shareUri,int type)
    {
    	// The holder is handed to showLoading first, and its handler field is filled with the
    	// request handle once the request has been started.
    	HandlerHolder handerHolder = new HandlerHolder();
        super.showLoading("", true, handerHolder);
        ShareUriRequest request = new ShareUriRequest(shareUri);
        handerHolder.handler = ApiClient.getInstance(HbListActivity.this).request(request, new HbListShareCallback(this,type));
    }
    
    public final void loadHbList()
    {
    	// The phone is re-read from PrefStore on each load, and the returned handle is kept in
    	// requestHandle.
    	userPhone = PrefStore.getString2(this,"phone");
    	ActivityListRequest request = new ActivityListRequest(areaCode,userPhone, pageNo, pageSize);
        requestHandle = ApiClient.getInstance(this).request(request, new HbListRefreshCallback(this));
    }

    @Override
    public void onClick(View v) {
        if(v == backButton)
        {
            finish();
        }
        else if(v == rulesText)
        {
        	Intent intent = new Intent(this, HbHdgzActivity.class);
        	startActivity(intent);
        }
        else if(v == shareButton)
        {
        	// Without canShare, a message dialog is shown instead of the popup.
        	if(canShare)
        	{
        		sharePopup = new SharePopupWindow2(this,shareClickListener);
        		sharePopup.showAtLocation((View) this.findViewById(R.id.main_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        	}
        	else
        		showMessageDialog("没有下载红包暂时不能分享");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		wxApi.registerApp("YOUR_WX_APP_ID");
        try
        {
        	// The extra defaults to false, and any exception while reading it also leaves sharing
        	// disabled.
        	canShare = this.getIntent().getBooleanExtra("canShare",false);
        }
        catch(Exception e)
        {
        	canShare = false;
        	e.printStackTrace();
        }
        
        setContentView(R.layout.activity_hb_list);

        adapter = new HbListAdapter(this,itemEntries);
        
        
        listView = (CPListView)this.findViewById(R.id.hb_list);
        
        titleBar = (RelativeLayout)this.findViewById(R.id.hb_list_title_bar);
        titleArea = (LinearLayout)titleBar.findViewById(R.id.hb_list_title_area);
        backButton = (ImageView)titleArea.findViewById(R.id.hb_list_back_btn);
        rulesText = (TextView)titleBar.findViewById(R.id.hb_list_hdgz);
        
        // The share button and the below-header image live in the inflated header view, so they
        // are looked up there rather than in the activity layout.
        View view = this.getLayoutInflater().inflate(R.layout.hb_list_header, null);
        shareButton = (LinearLayout)view.findViewById(R.id.hb_kdyl_share_btn);
        belowHeaderImage = (ImageView)view.findViewById(R.id.hb_list_belowheader);
        listView.addHeaderView(view);
        listView.setRefreshEnable(true);
        listView.setLoadEnable(true);

        listView.setAdapter(adapter);
        
        // When offline, message 2 is queued ahead of message 1, so the handler sees 2 first.
        // Message 1 is sent in both cases.
        if(!AppUtil.isNetworkConnected(this))
        {
        	handler.sendEmptyMessage(2);
        }
        handler.sendEmptyMessage(1);
        // Pull-to-refresh and load-more events from the list go to HbListPopupListener, which is
        // given this activity.
        listView.setCPListViewListener( new HbListPopupListener(this) );

        backButton.setOnClickListener(this);
        rulesText.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }
}
