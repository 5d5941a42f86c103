/*
 * Holds static cache path fragments, with the root under /emro/cache/ and the sub-folders for
 * files, images, temp, db, photos, downloads and data, plus compile-time flags that are all false.
 */
package com.bravitec.emro.util;

public class AppConfig {
	public static String FILE_CACHE_SUB_PATH = "file/";
	public static String IMG_CACHE_SUB_PATH = "imgs/";
	public static String TEMP_CACHE_SUB_PATH = "temp/";
	public static String DB_CACHE_SUB_PATH = "db/";
	public static String TAKEPIC_CACHE_SUB_PATH = "imgs/picture/";

	public static String CACHE_ROOT_PATH = "/emro/cache/";

	public static String DOWNLOAD_CACHE_SUB_PATH = "download/";

	public static String DATA_CACHE_SUB_PATH = "data/";

	public static final boolean DEBUG = false;
	/**
	 * 根据配置的动态打印任何地方的日志
	 * **/
	public static final boolean isShowLog = false;

	public static final boolean isShowNativeJs = false;
	
}
