/*
 * Share panel for Hb content that offers two channels, with ShareChannelSecond passed before
 * ShareChannelFirst. Choosing one logs a statistics event when enabled, then shares the
 * setShareInfo values as SHARE_HB.
 */
package com.jd.pockettour.share.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jd.pockettour.BaseApplication;
import com.jd.pockettour.config.AppConstants;
import com.jd.pockettour.share.ShareChannelFirst;
import com.jd.pockettour.share.ShareChannelSecond;
import com.jd.pockettour.share.ShareContentFactory;
import com.jd.pockettour.share.ShareDispatcher;
import com.jd.pockettour.share.ShareType;
import com.jd.pockettour.ui.adapter.ShareGridAdapter;
import com.tencent.stat.StatService;

/**
 * 红包的分享布局
 */
public class HbShareView extends BaseShareView {

	private String shareTitle = "" ;	//分享标题
	private String shareContent = "" ;	//分享内容
	private String shareUrl = "";		//分享链接
	
	public HbShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final ShareGridAdapter createAdapter() {
		// Only two channels are added, and no ShareChannelThird; the adapter receives them second
		// first.
		ShareGridAdapter shareGridAdapter = new ShareGridAdapter(activity, new ShareChannelSecond(activity, shareController),
				new ShareChannelFirst(activity, shareController));
		// With two channels, this gives two columns in one row.
		gridView.setNumColumns( shareGridAdapter.getCount() );
		return shareGridAdapter;
	}

	/**
	 * 分享
	 */
	@Override
	protected final void doShare( ShareDispatcher shareDispatcher) {
		// The event is logged only when AppConstants.STAT_ENABLED is true, and the share below
		// runs regardless.
		if(AppConstants.STAT_ENABLED)
			StatService.trackCustomEvent(BaseApplication.appContext, "/redPaper/share", "");
		// The title, text and link stay empty strings unless setShareInfo was called first.
		shareDispatcher.share(ShareContentFactory.create(shareTitle, shareContent, shareUrl, ShareType.SHARE_HB));
	}
	
	/**
	 * 设置分享内容
	 * @param shareTitle	标题
	 * @param shareContent	分享文字
	 * @param shareUrl		分享链接
	 */
	public void setShareInfo(String shareTitle, String shareContent, String shareUrl){
		this.shareTitle = shareTitle;
		this.shareContent = shareContent;
		this.shareUrl = shareUrl;
	}

}
