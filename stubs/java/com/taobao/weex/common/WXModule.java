// Stand-in for the Weex module base class (com.taobao.weex.common.WXModule).
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {

    public WXSDKInstance mWXSDKInstance;
}
