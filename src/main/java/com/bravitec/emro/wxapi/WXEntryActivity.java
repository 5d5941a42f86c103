/*
 * Entry activity whose callback handling is inherited entirely from WXCallbackActivity.
 */
package com.bravitec.emro.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
