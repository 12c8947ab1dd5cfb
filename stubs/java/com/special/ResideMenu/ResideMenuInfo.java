/* Stand-in for ResideMenu (the side menu library; not served by any registry), a small working replacement written from this app's call sites only. The call sites use short names; each is commented. */
package com.special.ResideMenu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The menu's user header: an avatar (id image_icon), the user name (tv_username), a label for
 * the account page and the city (tv_city). The ids are the host app's, as a library's merged resources would give them.
 */
public class ResideMenuInfo extends LinearLayout {
    private final TextView userName;

    public ResideMenuInfo(Context context, String titleText) {
        super(context);
        setOrientation(VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad * 2, pad * 3, pad, pad * 2);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        ImageView icon = new ImageView(context);
        icon.setId(id(context, "image_icon"));
        icon.setImageResource(android.R.drawable.sym_def_app_icon);
        row.addView(icon, new LayoutParams(pad * 4, pad * 4));
        userName = new TextView(context);
        userName.setId(id(context, "tv_username"));
        userName.setTextColor(Color.WHITE);
        userName.setTextSize(16);
        userName.setPadding(pad, 0, pad, 0);
        row.addView(userName);
        addView(row);
        TextView account = new TextView(context);
        account.setText("我的帐号 >");
        account.setTextColor(Color.WHITE);
        row.addView(account);
        TextView city = new TextView(context);
        city.setId(id(context, "tv_city"));
        city.setTextColor(Color.WHITE);
        city.setPadding(0, pad, 0, 0);
        addView(city);
        setTitle(titleText);
    }

    private static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public void setTitle(String titleText) {
        userName.setText(titleText);
    }
}
