/*
 * OK handler of the mobile-data warning dialog. It carries the photo, upload list, position and
 * row view captured when the xiabu button was tapped, and on click it dismisses retryDialog and
 * starts the upload with them.
 */
package com.jd.pockettour.ui.fragment;

import android.view.View;

import com.jd.pockettour.entity.PathPhoto;

import java.util.List;

final class WifiConfirmClickListener implements View.OnClickListener {
        final TrajectoryItemClickListener parent;
        private final PathPhoto photo;
        private final List pathList;
        /**
         * Position comes from tag_third; view is the tapped xiabu button passed on to startUpload.
         */
        private final int position;
        private final View view;
        WifiConfirmClickListener(TrajectoryItemClickListener listener, PathPhoto photo, List pathList,
                int position, View view) {
            parent = listener;
            this.photo = photo;
            this.pathList = pathList;
            this.position = position;
            this.view = view;
        }
        @Override
        public final void onClick(View v) {
            parent.fragment.retryDialog.dismiss();
            parent.fragment.startUpload(photo, pathList, position, view);
        }
    }
