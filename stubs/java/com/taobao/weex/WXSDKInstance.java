// Stand-in for the Weex renderer instance (com.taobao.weex.WXSDKInstance): fetches and runs no bundle; renderByUrl
// hands the listener an empty root view and reports success, and fired global events are logged and kept.
package com.taobao.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.taobao.weex.common.WXRenderStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXSDKInstance {

    private static final String TAG = "WXSDKInstance";
    private static final int MAX_EVENTS = 50;

    /** The last global events fired at the page: each entry is {eventName, params}. */
    public final List<Object[]> firedEvents = new ArrayList<>();

    /** The options of the last renderByUrl call (what the page's JS would read as its options). */
    public volatile Map<String, Object> renderOptions;

    private final Context mContext;
    private IWXRenderListener mRenderListener;
    private boolean mDestroyed;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    public void renderByUrl(String pageName, final String url, Map<String, Object> options, String jsonInitData,
            WXRenderStrategy flag) {
        Log.d(TAG, "renderByUrl " + pageName + " " + url);
        renderOptions = options == null ? null : new HashMap<String, Object>(options);
        final int width = intOption(options, "width");
        final int height = intOption(options, "height");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IWXRenderListener listener = mRenderListener;
                if (listener == null || mDestroyed) {
                    return;
                }
                listener.onViewCreated(WXSDKInstance.this, new FrameLayout(mContext));
                if (mRenderListener == listener && !mDestroyed) {
                    listener.onRenderSuccess(WXSDKInstance.this, width, height);
                }
            }
        });
    }

    private static int intOption(Map<String, Object> options, String key) {
        Object value = options == null ? null : options.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        Log.i(TAG, "fireGlobalEventCallback " + eventName + " " + params);
        synchronized (firedEvents) {
            if (firedEvents.size() >= MAX_EVENTS) {
                firedEvents.remove(0);
            }
            firedEvents.add(new Object[]{eventName,
                    params == null ? null : new HashMap<String, Object>(params)});
        }
    }

    /**
     * Start, resume, pause and stop do nothing in this stub; Weex passes them on to the page's
     * modules and components.
     */
    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        mDestroyed = true;
    }
}
