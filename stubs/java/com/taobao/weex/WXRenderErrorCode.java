// Stand-in for the Weex render error codes (com.taobao.weex.WXRenderErrorCode).
package com.taobao.weex;

public class WXRenderErrorCode {

    public enum DegradPassivityCode {
        WX_DEGRAD_ERR_NETWORK_BUNDLE_DOWNLOAD_FAILED("-1002"),
        WX_DEGRAD_ERR_NETWORK_CHECK_CONTENT_LENGTH_FAILED("-1003");

        private final String degradErrorCode;

        DegradPassivityCode(String degradErrorCode) {
            this.degradErrorCode = degradErrorCode;
        }

        public String getDegradErrorCode() {
            return degradErrorCode;
        }
    }
}
