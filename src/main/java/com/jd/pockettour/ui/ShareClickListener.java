/*
 * Maps the three options in the share popup to their channels: haoyou_rl to HAOYOU, pengyou_rl to
 * PENGYOU and xinlang_rl to XINLANG. Each option also builds a tracking path from the platform
 * version and the scenic id.
 */
package com.jd.pockettour.ui;

import android.view.View;

import com.jd.pockettour.R;
import com.jd.pockettour.util.AppUtil;

//相册分享至各渠道监听器
final class ShareClickListener implements View.OnClickListener {
    final MyScenicActivity activity;

    ShareClickListener(MyScenicActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // sharePopup holds the share popup opened by SharePopupClickListener2. Each option
        // closes it and shares only when warnIfUnuploaded returns false.
        switch (view.getId()) {
        case R.id.haoyou_rl:
            // While warnIfUnuploaded returns true, the popup stays open and the user can pick
            // again.
            if (!activity.warnIfUnuploaded()) {
            	activity.sharePopup.dismiss();
            	activity.requestShareUrl(ShareChannel.HAOYOU);
            }
            // For example, version 3 and scenic id 12 give "3/photo/12/browse/share/wechat". The
            // path is built whether or not the share goes ahead.
            String trackUrl = (new StringBuilder(String.valueOf(AppUtil.getPlatformVersion(activity)))).append("/photo/").append(activity.scenicId)
                    .append("/browse/share/wechat").toString();
            break;

        case R.id.pengyou_rl:
            if (!activity.warnIfUnuploaded()) {
            	activity.sharePopup.dismiss();
            	activity.requestShareUrl(ShareChannel.PENGYOU);
            }
            // Same path shape, ending in "wechats" for this option.
            String trackUrl2 = (new StringBuilder(String.valueOf(AppUtil.getPlatformVersion(activity)))).append("/photo/").append(activity.scenicId)
                    .append("/browse/share/wechats").toString();
            break;

        case R.id.xinlang_rl:
            if (!activity.warnIfUnuploaded()) {
            	activity.sharePopup.dismiss();
            	activity.requestShareUrl(ShareChannel.XINLANG);
            }
            // Same path shape, ending in "sina".
            String trackUrl3 = (new StringBuilder(String.valueOf(AppUtil.getPlatformVersion(activity))))
                    .append("/photo/").append(activity.scenicId).append("/browse/share/sina").toString();
            break;
        default:
        	break;
        }
    }

}
