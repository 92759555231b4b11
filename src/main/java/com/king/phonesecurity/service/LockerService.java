package com.king.phonesecurity.service;

import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.king.phonesecurity.otherclasses.DemoDeviceAdminReceiver;

/**
 * Started when the don't-touch alarm arms. Locks the device while the app's device admin is
 * active; without it, does nothing.
 */
public class LockerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(this, DemoDeviceAdminReceiver.class);
        if (devicePolicyManager.isAdminActive(admin)) {
            devicePolicyManager.lockNow();
        }
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
