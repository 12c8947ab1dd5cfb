/* Stand-in for ResideMenu (the side menu library; not served by any registry), a small working replacement written from this app's call sites only. The call sites use short names; each is commented. */
package com.special.ResideMenu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One menu row: an icon and a title. */
public class ResideMenuItem extends LinearLayout {
    private static final int SELECTED_BACKGROUND = 0x33FFFFFF;

    private final ImageView icon;
    private final TextView title;

    public ResideMenuItem(Context context, int iconRes, String titleText) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad * 2, pad, pad, pad);
        icon = new ImageView(context);
        icon.setImageResource(iconRes);
        addView(icon, new LayoutParams(pad * 2, pad * 2));
        title = new TextView(context);
        title.setText(titleText);
        title.setTextSize(18);
        title.setTextColor(Color.WHITE);
        title.setPadding(pad, 0, 0, 0);
        addView(title);
        setClickable(true);
    }

    /** Highlights the row and shows the pressed icon when selected, else the normal icon. */
    public void setIsSel(boolean selected, int normalIconRes, int pressedIconRes) {
        setSelected(selected);
        icon.setImageResource(selected ? pressedIconRes : normalIconRes);
        setBackgroundColor(selected ? SELECTED_BACKGROUND : Color.TRANSPARENT);
        title.setTextColor(selected ? 0xFFFFD54F : Color.WHITE);
    }
}
