// Stand-in for the Weex constants (com.taobao.weex.common.Constants).
package com.taobao.weex.common;

public class Constants {

    public interface Name {
        String BUNDLE_URL = "bundleUrl";
    }
}
