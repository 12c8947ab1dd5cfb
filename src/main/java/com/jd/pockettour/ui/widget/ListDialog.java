/*
 * Dialog that lists phone numbers as centred rows and dials the one tapped. The constructor builds
 * a TextView with a DialClickListener for each string, places divider lines between rows, and
 * centres the window. onCreate fixes the width at dp_286_7 and lets the height wrap the rows.
 */
package com.jd.pockettour.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.pockettour.R;

public final class ListDialog extends Dialog {

    String[] items = new String[0];

    /**
     * The list must be non-null. An empty array gives an empty dialog, and items[length - 1] is
     * never read.
     */
    public ListDialog(String[] list, Context context) {
        super(context, R.style.customlist_dialog);
        items = list;

        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_customlist, null);
        LinearLayout listArea = (LinearLayout) view.findViewById(R.id.list_area);

        for (String i : items) {
            TextView item = new TextView(context);
            item.setText(i);
            item.setTextColor(context.getResources().getColor(R.color.black));
            // getDimension already returns pixels, so the size is set in PX to avoid scaling the
            // sp value twice.
            item.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.sp_11));
            item.setGravity(Gravity.CENTER);
            listArea.addView(item);

            item.setOnClickListener(new DialClickListener(this, i, context));

            // Dividers are skipped by comparing text with the last item, not by index. For
            // {"A","B","A"}, only B gets a divider after it.
            if (!i.equals(items[items.length - 1])) {
                View line = new View(context);
                line.setBackgroundResource(R.color.downloading_color);
                LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) context.getResources().getDimension(R.dimen.dp_1));
                // Each dp_1-high divider has dp_10 of space above and below it.
                lineParam.topMargin = (int) context.getResources().getDimension(R.dimen.dp_10);
                lineParam.bottomMargin = (int) context.getResources().getDimension(R.dimen.dp_10);
                line.setLayoutParams(lineParam);
                listArea.addView(line);
            }
        }

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        onWindowAttributesChanged(params);
        setContentView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = getContext().getResources().getDimensionPixelSize(R.dimen.dp_286_7);
        // WRAP_CONTENT lets the window grow with the number of rows.
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.CENTER;
        getWindow().setAttributes(wl);
    }
}
