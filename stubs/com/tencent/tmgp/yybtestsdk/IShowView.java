// Stand-in for the sign-in SDK's integration classes: no real service behind it.
package com.tencent.tmgp.yybtestsdk;

import com.tencent.tmgp.yybtestsdk.module.BaseModule;
import com.tencent.tmgp.yybtestsdk.module.YSDKDemoFunction;

/** The screen that the sign-in callbacks report to. */
public interface IShowView {
    void showModule(BaseModule module);

    void hideModule();

    void hideResult();

    void resetMainView();

    void showToastTips(String msg);

    void showProgressBar();

    void hideProgressBar();

    void showResult(String ret, YSDKDemoFunction function);

    void renderLogout();
}
