// Stand-in for the sign-in SDK: no real service behind it.
package com.tencent.ysdk.module.user;

public interface UserListener {
    void onLoginNotify(UserLoginRet ret);

    void onLogoutNotify();
}
