/*
 * Compound tile that inflates view_discover_item into itself. It exposes the animated container
 * and the comment text so DiscoverFragment can animate them, and setDiscoverInfo fills the icon,
 * title and comment from resource ids. Only the XML constructor exists, so the tile is meant to be
 * declared in layouts.
 */
package com.jd.pockettour.ui.discover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.pockettour.R;

public class DiscoverItemLayout extends LinearLayout {
    private View animView;
    private ImageView icon;
    private TextView title;
    private TextView comment;

    public DiscoverItemLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_discover_item, this);

        animView = findViewById(R.id.ll_discover_item_anim);
        icon = (ImageView) findViewById(R.id.iv_discover_item_icon);
        title = (TextView) findViewById(R.id.tv_discover_item_title);
        comment = (TextView) findViewById(R.id.tv_discover_item_comment);
    }

    public final TextView getComment() {
        return comment;
    }

    public final View getAnimView() {
        return animView;
    }

    public void setDiscoverInfo(int iconRes, int titleRes, int commentRes) {
        icon.setImageResource(iconRes);
        title.setText(titleRes);
        comment.setText(commentRes);
    }
}
