package com.king.phonesecurity.otherclasses;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin that SettingActivity asks the user to activate; its force-lock policy lets
 * LockerService lock the screen.
 */
public class DemoDeviceAdminReceiver extends DeviceAdminReceiver {
}
