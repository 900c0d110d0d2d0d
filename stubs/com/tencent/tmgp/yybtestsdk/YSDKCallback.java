// Stand-in for the sign-in SDK's integration classes: no real service behind it.
package com.tencent.tmgp.yybtestsdk;

import com.tencent.tmgp.yybtestsdk.api.YSDKDemoApi;
import com.tencent.ysdk.module.antiaddiction.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

/** One object for every listener role; relays to YSDKDemoApi.sShowView. */
public class YSDKCallback implements UserListener, BuglyListener, PayListener, AntiAddictListener,
        AntiRegisterWindowCloseListener {
    @Override
    public void onLoginNotify(UserLoginRet ret) {
        IShowView view = YSDKDemoApi.sShowView;
        view.hideProgressBar();
        if (ret.ret == 0) {
            view.showToastTips("登录成功");
        } else {
            view.hideModule();
        }
    }

    @Override
    public void onLogoutNotify() {
        YSDKDemoApi.sShowView.renderLogout();
    }
}
