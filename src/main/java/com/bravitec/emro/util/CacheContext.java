/*
 * Resolves the app's cache directories as path strings. A root is picked by getAvailableSDCard,
 * which prefers mounted primary external storage (checked by exitSDCard) and otherwise asks
 * StorageManager by reflection for the first mounted volume. When neither is found, the root falls
 * back to the application's internal cache directory. Each sub-path getter recomputes that root on
 * every call, appends its AppConfig sub-path, creates the directory if missing and returns it.
 * Every path depends on MyApplication.context being set before the first call.
 */
package com.bravitec.emro.util;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

public class CacheContext {

    /**
     * 获取缓存根路径
     * @return
     */
    public static String getCacheRootPath(){
        // An empty or null result means no mounted storage was found, so the internal cache
        // directory is used instead; both branches append the same AppConfig.CACHE_ROOT_PATH.
        String availableSDCard = getAvailableSDCard(MyApplication.context);
        if (TextUtils.isEmpty(availableSDCard)){
            return  MyApplication.context.getCacheDir().getPath()+ AppConfig.CACHE_ROOT_PATH;
        }else{
            return  availableSDCard+AppConfig.CACHE_ROOT_PATH;
        }
    }

    /**
     * 获取文件缓存路径
     * @return
     */
    public static String getFileCachePath(){
        String cacheRootPath = getCacheRootPath();
        if (TextUtils.isEmpty(cacheRootPath)){
            return null;
        }
        // The sub-path is joined to the root by plain string concatenation, so any separator
        // between them must come from the AppConfig values.
        File filePath = new File(cacheRootPath + AppConfig.FILE_CACHE_SUB_PATH);
        // mkdirs also creates missing parents; its result is not checked, so the path string is
        // returned even when the directory could not be created, for example when a plain file
        // already holds that name.
        if (!filePath.exists() || !filePath.isDirectory()){
            filePath.mkdirs();
        }
        return cacheRootPath + AppConfig.FILE_CACHE_SUB_PATH;
    }

    /**
     * 获取DB缓存路径
     * @return
     */
    public static String getDBCachePath(){
        String cacheRootPath = getCacheRootPath();
        if (TextUtils.isEmpty(cacheRootPath)){
            return null;
        }
        File filePath = new File(cacheRootPath + AppConfig.DB_CACHE_SUB_PATH);
        if (!filePath.exists() || !filePath.isDirectory()){
            filePath.mkdirs();
        }
        return cacheRootPath + AppConfig.DB_CACHE_SUB_PATH;
    }

    /**
     * 获取Img缓存路径
     * @return
     */
    public static String getImgCachePath(){
        String cacheRootPath = getCacheRootPath();
        if (TextUtils.isEmpty(cacheRootPath)){
            return null;
        }
        File filePath = new File(cacheRootPath + AppConfig.IMG_CACHE_SUB_PATH);
        if (!filePath.exists() || !filePath.isDirectory()){
            filePath.mkdirs();
        }
        return cacheRootPath + AppConfig.IMG_CACHE_SUB_PATH;
    }
    /**
     * 获取TakePic缓存路径
     * @return
     */
    public static String getTakePicPath(){
        String cacheRootPath = getCacheRootPath();
        if (TextUtils.isEmpty(cacheRootPath)){
            return null;
        }
        File filePath = new File(cacheRootPath + AppConfig.TAKEPIC_CACHE_SUB_PATH);
        if (!filePath.exists() || !filePath.isDirectory()){
            filePath.mkdirs();
        }
        return cacheRootPath + AppConfig.TAKEPIC_CACHE_SUB_PATH;
    }
    /**
     * 获取temp缓存路径
     * @return
     */
    public static String getTempPath(){
        String cacheRootPath = getCacheRootPath();
        if (TextUtils.isEmpty(cacheRootPath)){
            return null;
        }
        File filePath = new File(cacheRootPath + AppConfig.TEMP_CACHE_SUB_PATH);
        if (!filePath.exists() || !filePath.isDirectory()){
            filePath.mkdirs();
        }
        return cacheRootPath + AppConfig.TEMP_CACHE_SUB_PATH;
    }

    /**
     * 获取下载缓存路径
     * @return
     */
    public static String getDownloadPath(){
        String cacheRootPath = getCacheRootPath();
        if (TextUtils.isEmpty(cacheRootPath)){
            return null;
        }
        File filePath = new File(cacheRootPath + AppConfig.DOWNLOAD_CACHE_SUB_PATH);
        if (!filePath.exists() || !filePath.isDirectory()){
            filePath.mkdirs();
        }
        return cacheRootPath + AppConfig.DOWNLOAD_CACHE_SUB_PATH;
    }

    public static void deleteAllCache(){

    }
    public static void deleteSevenDayCache(){

    }

    public static String getAvailableSDCard(Context context){
        if(exitSDCard()){
            // Mounted primary external storage wins outright; the other volumes are only searched
            // when it is not mounted.
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }else{
            StorageManager storageManager = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
            try{
                // 通过反射获取所有存储卷路径，返回第一个已挂载的
                String[] paths = (String[])storageManager.getClass().getMethod("getVolumePaths").invoke(storageManager);
                for(int i=0;i<paths.length;i++){
                    // The state is fetched per path; any exception here, including a null state
                    // reaching equals, ends the search and the method returns null.
                    String state = (String)storageManager.getClass().getMethod("getVolumeState",String.class).invoke(storageManager, paths[i]);
                    if(state.equals(Environment.MEDIA_MOUNTED)){
                        return paths[i];
                    }
                }
            }catch(IllegalAccessException e){
                e.printStackTrace();
            }catch(IllegalArgumentException e){
                e.printStackTrace();
            }catch(InvocationTargetException e){
                e.printStackTrace();
            }catch(NoSuchMethodException e){
                e.printStackTrace();
            }catch(Exception e){

            }
        }
        // Reached when no volume is mounted or a reflective step fails; getCacheRootPath treats
        // this null as the signal to use internal storage.
        return null;
    }
    /**
     * 判断手机是否拥有Sd卡
     *
     * @return
     */
    public static boolean exitSDCard()
    {
        // True only for MEDIA_MOUNTED; read-only or removed states count as no card.
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED))
        {// 如果sd卡存在
            return true;
        }
        else
        {
            return false;
        }

    }
}
