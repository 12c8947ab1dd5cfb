/*
 * Animator listener for the slide-back animation. Only the end is handled: it posts message 6 to
 * the fragment's handler, which in FoodMapHandler restores the title area and hides the split
 * layout.
 */
package com.jd.pockettour.ui.fragment;

import com.nineoldandroids.animation.Animator;

final class HideAnimationListener implements Animator.AnimatorListener{
    final FoodMapHandler handler;
    HideAnimationListener(FoodMapHandler foodMapHandler){
      handler = foodMapHandler;
    }
	

    @Override
    public void onAnimationStart(Animator animation) {
    	
    }

    @Override
    public void onAnimationEnd(Animator animation) {
      handler.fragment.handler.sendEmptyMessage(6);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

	@Override
	public void onAnimationRepeat(Animator animation) {
	     
	}
  }
