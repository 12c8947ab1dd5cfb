/*
 * Abstract share panel. The constructor inflates the layout and wires the dismiss button and the
 * background to hide the panel. Only when the context is an Activity does it fill the grid from
 * the subclass's createAdapter. A tapped grid item is passed to the adapter with shareController,
 * whose doShare forwards to the subclass's doShare. setVisibility is overridden so that showing
 * animates in at once, while hiding plays fade-out and slide-out animations and hides the view
 * only when the fade ends.
 */
package com.jd.pockettour.share.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.pockettour.R;
import com.jd.pockettour.share.ShareController;
import com.jd.pockettour.share.ShareDispatcher;
import com.jd.pockettour.ui.adapter.ShareGridAdapter;
import com.jd.pockettour.ui.widget.GrapeGridview;

/**
 * 分享布局的基类，显示和隐藏时带动画
 */
public abstract class BaseShareView extends RelativeLayout {

	protected View contentLayout;		//内容的布局
	protected View backgroundLayout;	//背景的布局
	protected Activity activity;
	private TextView dismissButton;		//隐藏分享布局的按钮
	protected GrapeGridview gridView;		//布局里面分享图标的GridView
	Animation alphaInAnimation;			//背景淡入动画
	Animation alphaOutAnimation;		//背景淡出动画
	
	// 分享的实现类对象
	protected ShareController shareController = new ShareController() {

		@Override
		protected void doShare(ShareDispatcher shareDispatcher) {
			// Forwards the dispatcher to the subclass, so each panel supplies its own content.
			BaseShareView.this.doShare(shareDispatcher);
		}
	};
	
	/**
	 * 构造方法
	 */
	public BaseShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate( R.layout.view_share_layout, this);
		contentLayout = findViewById(R.id.share_layout);
		backgroundLayout = findViewById(R.id.share_bg_layout);
		gridView = (GrapeGridview) findViewById(R.id.share_grid);
		dismissButton = (TextView) findViewById(R.id.share_dismiss_btn);
		
		//布局的背景被单击，布局消失
		backgroundLayout.setOnClickListener(backgroundClickListener);
		dismissButton.setOnClickListener(dismissClickListener);
		
		// The adapter and item listener are set only for an Activity context, because subclasses
		// build their channels with activity. With any other context the grid stays empty and
		// activity stays null.
		if(context instanceof Activity){
			activity = (Activity)context;
			// createAdapter runs inside this superclass constructor, before subclass field
			// initializers. The shown subclasses use only activity, gridView and shareController
			// here, and those are already set.
			gridView.setAdapter(createAdapter());
			
			//分享图标的的GridView的click事件监听器
			gridView.setOnItemClickListener(itemClickListener);
			
		}
		
	}

	//取消分享按钮的单击事件监听器
	private View.OnClickListener dismissClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Goes through the overridden setVisibility, so dismissing plays the hide animations.
			BaseShareView.this.setVisibility(View.GONE);
		}
	};
	
	//背景layout的单击事件监听器
	private View.OnClickListener backgroundClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			BaseShareView.this.setVisibility(View.GONE);
		}
	};
	
	//GridView的item的点击事件监听器
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
			// The cast requires that the grid only ever be given a ShareGridAdapter.
			final ShareGridAdapter shareGridAdapter = (ShareGridAdapter) adapterView.getAdapter();
			// Passes the tapped position and shareController to the adapter, which decides what
			// the tap does.
			shareGridAdapter.onItemClick(i, shareController);
		}
	};
	

	//继承该类的对象必须实现创建GridView的adapter
	protected abstract ShareGridAdapter createAdapter();
	/**
	 * Reached through shareController.doShare; subclasses build the content here and hand it to
	 * the dispatcher.
	 */
	protected abstract void doShare(ShareDispatcher shareDispatcher);
	
	/**
	 * 设置该布局的显示状态，重写该方法在显示和隐藏时添加动画
	 */
	@Override
	public void setVisibility(int visibility) {
		switch (visibility){
			// 0 is View.VISIBLE: the view is made visible first so the fade-in and slide-in can be
			// seen.
			case 0:
				super.setVisibility(visibility);
				alphaInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.share_alpha_anim_in);
				backgroundLayout.startAnimation(alphaInAnimation);
				Animation translateInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.share_translate_anim_in);
				contentLayout.startAnimation(translateInAnimation);
				break;
			// 8 is View.GONE: the view stays visible while the fade-out and slide-out run, and the
			// listener below hides it when the fade ends.
			case 8:
				alphaOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.share_alpha_anim_out);
				alphaOutAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						//动画结束后才真正隐藏布局
						alphaOutAnimation = null;
						// Calls super directly, because calling setVisibility(View.GONE) here would start
						// the fade-out again.
						BaseShareView.super.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
				});
				// Only the background fade carries the listener, so the moment of hiding is set by
				// the fade's duration alone.
				backgroundLayout.startAnimation(alphaOutAnimation);
				Animation translateOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.share_translate_anim_out);
				contentLayout.startAnimation(translateOutAnimation);
				break;
			// Other values, such as View.INVISIBLE, pass straight through without animation.
			default:
				super.setVisibility(visibility);
		}
	}
}
