package com.bravitec.emro.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载与保存
 */
public class FileUtils {

    /**
     * 下载 url 的内容，失败返回 null（在子线程调用）
     */
    public static byte[] getDateFrom(String path) {
        // Blocks on the network, so it must run off the main thread, where Android refuses network
        // access.
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(path).openConnection();
            // Connect limit 10 s, read limit 30 s: a stalled server fails here instead of blocking
            // indefinitely.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Reads in 4 KB chunks until end of stream, so the content length need not be known.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            is.close();
            return bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                // Runs on both success and failure.
                conn.disconnect();
            }
        }
    }

    /**
     * 把 bytes 写入 dir + fileName，目录不存在则创建；bytes 为 null 时不写
     */
    public static void byte2File(byte[] bytes, String dir, String fileName) {
        if (bytes == null) {
            return;
        }
        FileOutputStream fos = null;
        try {
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                // mkdirs also creates missing parents. Its result is not checked, so a failure
                // surfaces when the stream opens.
                dirFile.mkdirs();
            }
            // Overwrites any existing file of the same name.
            fos = new FileOutputStream(new File(dirFile, fileName));
            fos.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
