/*
 * Background service that runs an app update check each time it is started. It reads the isFirst
 * flag from the start intent and passes it, with itself as context, to the shared UpdateManager.
 * Binding is not supported.
 */
package com.jd.pockettour.update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jd.pockettour.ui.widget.MyCommonConfirmAlertDialog;

public class CheckNewVersionService
  extends Service
{
  private MyCommonConfirmAlertDialog confirmDialog = null;
  
  public IBinder onBind(Intent paramIntent)
  {
    return null;
  }
  
  public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2)
  {
    // A null intent carries no flag, so no check is run for that start.
    if (paramIntent == null) {
      return super.onStartCommand(paramIntent, paramInt1, paramInt2);
    }
    // If the extra is missing, this defaults to true.
    boolean isFirst = paramIntent .getBooleanExtra("isFirst", true);
    UpdateManager.getInstance().checkNewVersion(this, isFirst);
    return super.onStartCommand(paramIntent, paramInt1, paramInt2);
  }
  
  public boolean onUnbind(Intent paramIntent)
  {
    return super.onUnbind(paramIntent);
  }
}
