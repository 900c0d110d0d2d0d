// Stand-in for the sign-in SDK's integration classes: no real service behind it.
package com.tencent.tmgp.yybtestsdk.module;

public class BaseModule {
}
