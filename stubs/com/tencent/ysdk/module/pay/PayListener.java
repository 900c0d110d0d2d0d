// Stand-in for the sign-in SDK: no real service behind it (the stand-in never calls it).
package com.tencent.ysdk.module.pay;

public interface PayListener {
}
