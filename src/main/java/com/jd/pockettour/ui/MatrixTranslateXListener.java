/*
 * Animates the map horizontally. On each frame it translates the shared matrix by the change in
 * animated value since the previous frame, applies it to mapView and reports the same offset to
 * touchListener. Example: values 0, 30 and 75 give steps of 30 and then 45.
 */
package com.jd.pockettour.ui;

import android.graphics.Matrix;

import com.nineoldandroids.animation.ValueAnimator;

final class MatrixTranslateXListener implements ValueAnimator.AnimatorUpdateListener {

	final LocationMapListener parentListener;
    private final Matrix matrix;
	/**
	 * Starts at 0 to match the animator's starting value.
	 */
	private float lastValue;

	MatrixTranslateXListener(LocationMapListener locationMapListener, Matrix matrix) {
		this.parentListener = locationMapListener;
		this.matrix = matrix;
		lastValue = 0;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float addNum = (Float)animation.getAnimatedValue() - lastValue;
		matrix.postTranslate(addNum,0);
		parentListener.activity.mapView.setImageMatrix(matrix);
		parentListener.activity.touchListener.onTranslate(addNum, 0);
		lastValue = (Float) animation.getAnimatedValue();
	}
}
