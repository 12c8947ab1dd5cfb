/*
 * Broadcast receiver that starts CheckNewVersionService with isFirst set to true, after checking
 * that the start is allowed.
 */
package com.jd.pockettour.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jd.pockettour.BaseApplication;
import com.jd.pockettour.util.AppUtil;

public class CheckVersionReceiver
  extends BroadcastReceiver
{
  private UpdateManager updateManager = UpdateManager.getInstance();
  
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    // No check is started when there is no network connection, when the manager's isChecking flag
    // is set, or when the application run state is 0.
    if(!AppUtil.isNetworkConnected(paramContext) || this.updateManager.isChecking 
    		|| ((BaseApplication) BaseApplication.appContext).getRunState() == 0) return;
    Intent i = new Intent(paramContext, CheckNewVersionService.class);
    i.putExtra("isFirst", true);
    paramContext.startService(i);
  }
}
