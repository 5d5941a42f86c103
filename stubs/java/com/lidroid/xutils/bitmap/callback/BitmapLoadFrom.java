// Stand-in for xUtils2's BitmapLoadFrom (com.lidroid.xutils.bitmap.callback.BitmapLoadFrom).
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    MEMORY_CACHE, DISK_CACHE, URI
}
