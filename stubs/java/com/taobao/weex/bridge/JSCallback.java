// Stand-in for the Weex JS callback (com.taobao.weex.bridge.JSCallback).
package com.taobao.weex.bridge;

public interface JSCallback {

    void invoke(Object data);
}
