package com.bravitec.emro.util;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信相关
 */
public class WeiXinUtils {

    public static boolean isWeChatAppInstalled(Context ctx, String appId) {
        // A new IWXAPI is made on every call, only for this check.
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, appId);
        return api.isWXAppInstalled();
    }
}
