/*
 * Reports the outcome of a trajectory photo upload to MyTrajectoryFragment. Both callbacks map the
 * photo to its on-screen list row and close the upload progress dialog. Success hands the row
 * index and holder to callbackHandler as message 2 after 500 ms. Failure sets the photo's state to
 * 0, shows the row's xiabuLayout and shows a toast.
 */
package com.jd.pockettour.ui.fragment;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jd.pockettour.entity.PathPhoto;
import com.jd.pockettour.util.UploadListener;

final class TrajectoryUploadListener implements UploadListener {
    final MyTrajectoryFragment fragment;
    private final PathPhoto photo;

    TrajectoryUploadListener(MyTrajectoryFragment fragment, PathPhoto photo) {
        this.fragment = fragment;
        this.photo = photo;
    }

    @Override
    public final void onAllUploaded() {
        int firstVisiblePosition = fragment.trajectoryListView
                .getFirstVisiblePosition();
        int index = fragment.pathPhotos.indexOf(photo);
        // ListView children cover only visible rows, so the position is offset by the first
        // visible one: index 7 with first visible 5 gives child 2. An off-screen or missing photo
        // gives no child, and holder is then null.
        View child = fragment.trajectoryListView
                .getChildAt(index - firstVisiblePosition);
        Object tag = child != null ? child.getTag() : null;
        PhotoViewHolder holder = tag instanceof PhotoViewHolder ? (PhotoViewHolder) tag : null;

        if (fragment.uploadProgressDialog != null) {
            fragment.uploadProgressDialog.cancel();
            fragment.uploadProgressDialog = null;
        }

        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = index;
        msg.obj = holder;
        fragment.callbackHandler.sendMessageDelayed(msg, 500l);
    }

    @Override
    public final void onPhotoFailed(PathPhoto paramPathPhoto) {

        int firstVisiblePosition = fragment.trajectoryListView
                .getFirstVisiblePosition();
        int index = fragment.pathPhotos.indexOf(paramPathPhoto);
        if (index >= 0) {
            PathPhoto pathPhoto = fragment.pathPhotos.get(index);
            pathPhoto.setState(0);
        }
        View child = index >= 0 ? fragment.trajectoryListView
                .getChildAt(index - firstVisiblePosition) : null;
        Object tag = child != null ? child.getTag() : null;
        PhotoViewHolder holder = tag instanceof PhotoViewHolder ? (PhotoViewHolder) tag : null;
        if (holder != null) {
            holder.xiabuLayout.setVisibility(View.VISIBLE);
        }

        if (fragment.uploadProgressDialog != null) {
            fragment.uploadProgressDialog.cancel();
        }
        Toast.makeText(fragment.context, "上传异常", Toast.LENGTH_SHORT).show();
    }
}
