/*
 * Holds the views of one trip row in TrajectoryPhotoAdapter and is stored as the row's tag, so a
 * recycled row skips the view lookups. TrajectoryItemClickListener reads it back to re-enable
 * xiabuLayout.
 */
package com.jd.pockettour.ui.fragment;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class PhotoViewHolder {
    public ImageView image;
    public TextView city;
    public TextView date;
    public TextView countText;
    public TextView albumName;
    public ViewGroup progressArea;
    public RelativeLayout orderTextLayout;
    public RelativeLayout xiabuLayout;
    
    final TrajectoryPhotoAdapter adapter;
    
    PhotoViewHolder(TrajectoryPhotoAdapter adapter){
        this.adapter = adapter;
    }
}
