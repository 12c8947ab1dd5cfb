/*
 * Shows the upload_album_dialog layout as a centred dialog holding a PowerImageView animation, a
 * tip text and a quit area whose click listener the caller supplies. The PathPhoto passed in stays
 * in a public field for callers to read back. The height comes from dp_140 in the constructor and
 * the width from dp_296 in onCreate. Both are applied to the window when the dialog is first
 * created.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.pockettour.R;
import com.jd.pockettour.entity.PathPhoto;

/**
 * <dl>
 * <dt>UploadAlbumDialog</dt>
 * <dd>Description:上传提示框</dd>
 * </dl>
 *
 */
public final class UploadAlbumDialog extends Dialog {

    public PathPhoto photo;

    public UploadAlbumDialog(Context context,PathPhoto photo) {
        super(context, R.style.alert_dialog);
        ViewGroup contentView =
                (ViewGroup) LayoutInflater.from(context).inflate(R.layout.upload_album_dialog, null);
        this.photo = photo;
        quitLayout = (RelativeLayout)contentView.findViewById(R.id.quit_rl);
        tipInfo = (TextView)contentView.findViewById(R.id.tip_info);
        progressImage = (PowerImageView)contentView.findViewById(R.id.cp_listview_header_progressbar);
        ImageView im = progressImage;
        // setLayerType exists only from API 11, hence the version check; on those versions the
        // animation view is drawn into a software layer.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            im.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Touches outside the dialog do not close it.
        this.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        onWindowAttributesChanged(lp);
        this.setContentView(contentView);
        // Kept in a field because the window size is only applied in onCreate.
        dialogHeight = getContext().getResources().getDimensionPixelSize( R.dimen.dp_140);
    }

    /**
     * Does nothing if the layout has no quit_rl; the quit area has no other click handling here,
     * so the listener decides whether to dismiss.
     */
    public final void setQuitClickListener(View.OnClickListener l){
        if (quitLayout != null) {
            quitLayout.setOnClickListener(l);
        }
    }


    private int dialogHeight;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = getContext().getResources().getDimensionPixelSize( R.dimen.dp_296);
        lp.height = dialogHeight;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    private RelativeLayout quitLayout;
    private TextView tipInfo;
    private PowerImageView progressImage;

}
