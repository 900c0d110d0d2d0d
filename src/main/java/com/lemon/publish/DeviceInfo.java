package com.lemon.publish;

import android.os.Build;

//设备信息
public class DeviceInfo {
    /** The device's brand in lower case, e.g. "xiaomi". */
    public static String brand = Build.BRAND.toLowerCase();
}
