/*
 * Closes the install prompt dialog, then opens a fixed web address with ACTION_VIEW so the system
 * picks an app that can show it. The dialog is dismissed before the new screen starts.
 */
package com.jd.pockettour.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

//下载微博客户端监听器
final class WeiboClickListener implements View.OnClickListener {
    final MyScenicActivity activity;

    WeiboClickListener(MyScenicActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.weiboInstallDialog.dismiss();
        Intent intentWeibo = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://m.weibo.com/web/cellphone.php?topnav=1&wvr=4#android"));
        activity.startActivity(intentWeibo);
    }
}
