// Stand-in for the sign-in SDK: no real service behind it.
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    None, QQ, WX
}
