/*
 * Drives the claim screen in two steps. Message 1 plays the turn-out animation on the main layout,
 * slides both hand images and stores the received entity. When the turn-out ends, its listener
 * sends message 2, which hides the main layout, shows the result layout with its own animation,
 * enables the login button and shows the amount. Message 3 does nothing.
 */
package com.jd.pockettour.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jd.pockettour.R;
import com.jd.pockettour.entity.HbEntity;

/**
 * @ClassName: HbGetHandler
 * @Description: 领红包结果处理
 */
final class HbGetHandler extends Handler {

	final HbGetActivity activity;
	
	HbGetHandler(HbGetActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			//显示打开动画
			Animation slideInAnim = AnimationUtils.loadAnimation(activity, R.anim.hb_turnout);
			slideInAnim.setAnimationListener(new HbGetAnimationListener(HbGetHandler.this));
			activity.mainLayout.startAnimation(slideInAnim);
			//显示左手右手动画
			activity.leftSlideAnim.setFillAfter(true);
			// setFillAfter keeps each hand at its end position once the 1500 ms slide finishes.
			activity.leftSlideAnim.setDuration(1500);
			activity.rightSlideAnim.setFillAfter(true);
			activity.rightSlideAnim.setDuration(1500);
			activity.leftHandImage.startAnimation(activity.leftSlideAnim);
			activity.rightHandImage.startAnimation(activity.rightSlideAnim);
			activity.hbEntity = (HbEntity) msg.obj;
		} else if (msg.what == 2) {
			//显示领取结果
			activity.mainLayout.setVisibility(View.GONE);
			activity.openLayout.setVisibility(View.VISIBLE);
			Animation slideInAnim = AnimationUtils.loadAnimation(activity, R.anim.hb_showin);
			activity.openLayout.startAnimation(slideInAnim);
			activity.loginButton.setClickable(true);
			if(activity.hbEntity!=null){
				activity.amountText.setText(activity.hbEntity.getWamount()+"元");
			}
		} else if (msg.what == 3) {

		}
	}
}
