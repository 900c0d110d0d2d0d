// Stand-in for the sign-in SDK: no real service behind it.
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.ePlatform;

/** A login record: ret is 0 when logged in. */
public class UserLoginRet {
    public int ret = 1;
    public ePlatform platform = ePlatform.None;
}
