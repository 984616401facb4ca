/*
 * Android Service that cannot be bound: onBind returns null, so clients can only start it.
 */
package com.zenrilor.supermarket.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推的自定义推送服务, 由 PushManager.initialize 指定, 推送进程运行在其中.
 */
public class GeTuiServer extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
