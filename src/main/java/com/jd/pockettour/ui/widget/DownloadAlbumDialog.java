/*
 * Download progress dialog built from download_album_dialog. The constructor finds the root
 * layout, the tip text and the PowerImageView progress image, then centres the window. Callers set
 * the tip text and a click listener on the root layout. Width dp_296 and height dp_140 are applied
 * to the window in onCreate.
 */
package com.jd.pockettour.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.pockettour.R;

public final class DownloadAlbumDialog extends Dialog {

    /**
     * Fixed at dp_140 in the constructor, since no setter changes it.
     */
    private int dialogHeight ;

    private PowerImageView progressImage;

    private TextView tipInfo;

    private RelativeLayout rootLayout;

    public DownloadAlbumDialog(Context context) {
        super(context, R.style.alert_dialog);
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.download_album_dialog, null);
        rootLayout = (RelativeLayout) view.findViewById(R.id.xia_rl);
        tipInfo = (TextView) view.findViewById(R.id.tip_info);
        progressImage = (PowerImageView) view.findViewById(R.id.cp_listview_header_progressbar);
        // setLayerType and LAYER_TYPE_SOFTWARE exist only from API 11, so older devices skip
        // forcing software rendering on the progress image.
        if (Build.VERSION.SDK_INT >= 11) {
            progressImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Touches outside the window do not close the dialog.
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        onWindowAttributesChanged(params);
        setContentView(view);
        dialogHeight = getContext().getResources().getDimensionPixelSize(R.dimen.dp_140);
    }
    
    /**
     * Lets the caller react to taps on the root layout; a null root layout is skipped.
     */
    public void setRootClickListener(View.OnClickListener listener) {
        if (rootLayout != null) {
            rootLayout.setOnClickListener(listener);
        }
    }
    
    public void setTipText(String text) {
        if (tipInfo != null)
            tipInfo.setText(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = getContext().getResources().getDimensionPixelSize(R.dimen.dp_296);
        wl.height = dialogHeight;
        wl.gravity = Gravity.CENTER;
        getWindow().setAttributes(wl);
    }

}
