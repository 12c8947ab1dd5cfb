/*
 * Spinner dialog that loads the cp_progressdialog layout, which holds a rotating image and a
 * message. The rotation starts on show and is cleared on dismiss. setMessage returns the dialog so
 * calls can be chained.
 */
package com.jd.pockettour.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.pockettour.R;

public final class LoadingDialog extends Dialog {
    private ImageView loadingImage = null;
    private TextView messageText = null;
    private Animation rotateAnimation = null;

    public LoadingDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        setContentView(R.layout.cp_progressdialog);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        // Views are looked up after setContentView, because before that findViewById has nothing
        // to search.
        loadingImage = (ImageView) findViewById(R.id.loadingImageView);
        messageText = (TextView) findViewById(R.id.id_tv_loadingmsg);
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the rotation at a constant speed instead of easing on each
        // cycle.
        rotateAnimation.setInterpolator(lin);
    }

    public final LoadingDialog setMessage(String message) {
        if (messageText != null) {
            messageText.setText(message);
        }
        return this;
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        loadingImage.clearAnimation();
    }

    @Override
    public final void show() {
        super.show();
        // Clearing first restarts the rotation from its beginning on every show.
        loadingImage.clearAnimation();
        loadingImage.startAnimation(rotateAnimation);
    }
}
