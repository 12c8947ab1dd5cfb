/*
 * Callback that receives the list position of a tapped photo, as PhotoClickListener2 captured it
 * when the row was bound.
 */
package com.jd.pockettour.ui;

public interface OnPhotoClickListener
{
	public abstract void onPhotoClick(int position);
}
