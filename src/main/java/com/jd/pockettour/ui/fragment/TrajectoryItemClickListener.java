/*
 * One click handler for the trip list and its popup, dispatched on view id. Tapping a row's order
 * text area stores its PathPhoto as selectedPhoto and opens the edit/delete popup. The delete case
 * opens the shared confirmation dialog wired to DeleteConfirmClickListener, and the edit case
 * opens UpdateCoverActivity1 for a result. The xiabu button starts uploading the row's photos,
 * asking first on mobile data when the Wi-Fi-only setting is on, and the cancel case stops the
 * current uploader and re-enables the row. Each action except the row tap records a tracking path
 * of platform version, /photo/, an id and an action name.
 */
package com.jd.pockettour.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.jd.pockettour.R;
import com.jd.pockettour.entity.PathPhoto;
import com.jd.pockettour.ui.UpdateCoverActivity1;
import com.jd.pockettour.ui.widget.AlertDialog;
import com.jd.pockettour.ui.widget.EditDeletePopupWindow;
import com.jd.pockettour.util.AppUtil;
import com.jd.pockettour.util.PrefStore;

import java.util.List;

final class TrajectoryItemClickListener implements View.OnClickListener {
        final MyTrajectoryFragment fragment;
        TrajectoryItemClickListener(MyTrajectoryFragment aFragment) {
            fragment = aFragment;
        }

        @Override
        public final void onClick(View v) {
            switch (v.getId()) {
                // Needs selectedPhoto from an earlier order_text_rl tap, because its scenic id
                // goes into the tracking path.
                case R.id.del_rl: 
                    //编辑/删除 点击删除进行图片的删除
                    fragment.uploadDialog.dismiss();
                    StringBuilder sb = new StringBuilder(
                            String.valueOf(AppUtil.getPlatformVersion(fragment.getActivity()))).append("/photo/");
                    sb.append(fragment.selectedPhoto.getScenicId());
                    sb.append("/delete");
                    fragment.trackEvent(sb.toString());
                    
                    //删除的时候 弹出提示框
                    if (fragment.processDialog == null) {
                        fragment.processDialog = new AlertDialog(fragment.context);
                        fragment.processDialog.setTipText(fragment.context.getString(R.string.delete_trajectory_tip));
                        fragment.processDialog.setOkClickListener(new DeleteConfirmClickListener(this));//确定回调
                    }
                    fragment.processDialog.show();
                    break;
                
                case R.id.edit_rl: 
                    //编辑/删除 点击编辑进行修改行程封面 与行程名称
                    fragment.uploadDialog.dismiss();
                    StringBuilder edit = new StringBuilder(
                            String.valueOf(AppUtil.getPlatformVersion(fragment.getActivity()))).append("/photo/");
                    edit.append(fragment.selectedPhoto.getScenicId());
                    edit.append("/modify");
                    fragment.trackEvent(edit.toString());
                    
                    // Request code 1; the only extra is the scenicId.
                    Intent intent = new Intent(fragment.getActivity(), UpdateCoverActivity1.class);
                    Bundle bundlecover = new Bundle();
                    bundlecover.putString("scenicId", fragment.selectedPhoto.getScenicId());
                    intent.putExtras(bundlecover);
                    fragment.startActivityForResult(intent,1);
                    
                    break;
                
                case R.id.quit_rl:
                    //点击重上传中的取消上传按钮 把上传的图片点击状态变为可点击
                    
                    
                    //点击取消上传之后，发取消的请求 根据行程id
                    if (fragment.photoUploader != null) {
                        // The cancel request is keyed by the uploader's uploadTag. The uploader is
                        // then flagged and its task cancelled.
                        StringBuilder url = new StringBuilder(String.valueOf(AppUtil.getPlatformVersion(fragment.getActivity())))
                            .append("/photo/").append(fragment.photoUploader.uploadTag)
                            .append("/cancleupload");
                        fragment.trackEvent(url.toString());
                        fragment.photoUploader.paused = true;
                        fragment.photoUploader.handler.cancel();
                    }

                    // 更新listview item状态 可点击 
                    int firstPos = fragment.trajectoryListView.getFirstVisiblePosition();
                    int index = fragment.pathPhotos.indexOf(fragment.uploadProgressDialog.photo);
                    View child = fragment.trajectoryListView.getChildAt(index - firstPos);
                    Object tag = child == null ? null : child.getTag();
                    PhotoViewHolder holder = null;
                    if (tag instanceof PhotoViewHolder) {
                        holder = (PhotoViewHolder) tag;
                    }
                    
                    if (holder != null) {
                        // Makes the row's xiabu button enabled and clickable again.
                        holder.xiabuLayout.setEnabled(true);
                        holder.xiabuLayout.setClickable(true);
                    }
                    // Closes the upload progress dialog after the row has been restored.
                    if (fragment.uploadProgressDialog != null) {
                        fragment.uploadProgressDialog.cancel();
                    }
                    break;
                
                case R.id.order_text_rl:
                    //点击行程取出行程实体类
                    fragment.selectedPhoto = (PathPhoto) v.getTag(R.id.tag_first);
                    //弹出编辑/删除 Popuowidow
                    fragment.uploadDialog = new EditDeletePopupWindow(fragment.getActivity(), fragment.uploadClickListener);
                    // Anchored to the view R.id.main at bottom center.
                    fragment.uploadDialog.showAtLocation((View) fragment.getActivity().findViewById(R.id.main), Gravity.BOTTOM
                            | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                    
                case R.id.xiabu_rl:
                    //判断用户登录的网络情况
                    //从item中获取每一个PathPhoto 和 包含待上传和以上传的图片List
                    PathPhoto photonow = (PathPhoto) v.getTag(R.id.tag_first); 

                    // The adapter sets tag_second to the row's upload list and tag_third to its
                    // position.
                    final List pathList = (List) v.getTag(R.id.tag_second);
                    final int position = (Integer) v.getTag(R.id.tag_third);

                    /** 判断是否设置为仅wifi上传 */
                    String qwork = PrefStore.getString2(fragment.context, "newWork");
                    
                    // Only the value "wifi" under newWork triggers the network check; any other
                    // value uploads directly.
                    if ("wifi".equals(qwork)) {
                        //wifi是否打开
                        ConnectivityManager connectManager = (ConnectivityManager) fragment.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connectManager.getActiveNetworkInfo();// 获取当前网络连接信息
                        // With no active network a toast is shown and nothing is uploaded; network
                        // types other than Wi-Fi or mobile also do nothing.
                        if (networkInfo == null) {
                            Toast.makeText(fragment.context, "请先连接网络", Toast.LENGTH_SHORT).show();
                        } else {
                            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                                fragment.startUpload(photonow, pathList, position, v);
                            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                                // The dialog is created once, but its OK listener is replaced each
                                // time so it carries the current photo, list, position and view.
                                if (fragment.retryDialog == null) {
                                    fragment.retryDialog = new AlertDialog(fragment.context);
                                    fragment.retryDialog.setTipText("当前不是Wi-Fi网络，上传照片将产生流量费用（具体资费情况请咨询当地运营商），确认继续下载吗？");
                                }
                                fragment.retryDialog.setOkClickListener(new WifiConfirmClickListener(this, photonow, pathList,
                                        position, v));//确定回调 确定继续上传照片
                                fragment.retryDialog.show();
                            }
                            
                        }
                    } else {
                        //直接上传
                        fragment.startUpload(photonow, pathList, position, v);
                    }
                    break;
                
                default:
                    break;
            }
        }
    }
