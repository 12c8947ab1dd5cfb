/*
 * Binder that CheckNewVersionService returns from onBind; bound clients call getService to reach
 * the service and then call checkVersion.
 */
package com.jd.pockettour.service;

import android.os.Binder;

public final class ServiceBinder extends Binder {
    
    final CheckNewVersionService service;
    
    public ServiceBinder(CheckNewVersionService checknewversionservice) {
        super();
        service = checknewversionservice;
    }

    public final CheckNewVersionService getService() {
        return service;
    }
}
