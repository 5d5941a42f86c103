// Stand-in for xUtils2's BitmapDisplayConfig (com.lidroid.xutils.bitmap.BitmapDisplayConfig).
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
