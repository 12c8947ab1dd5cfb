/*
 * Service connection for the main screen. Once bound, it casts the binder to ServiceBinder and
 * asks the service to check the version; disconnection is ignored. The cast throws if the service
 * returns another binder type.
 */
package com.jd.pockettour.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jd.pockettour.service.ServiceBinder;

//服务连接监听器
final class MainServiceConnection implements ServiceConnection {

    final MainActivity mainActivity;

    MainServiceConnection(MainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        ((ServiceBinder) binder).getService().checkVersion();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
    }
}
