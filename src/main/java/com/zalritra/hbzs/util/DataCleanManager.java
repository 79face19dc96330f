/*
 * Clears the app's cache and measures folders. clearAllCache always empties the internal cache
 * directory, and the external one only while external storage is mounted. deleteContents recurses
 * depth first, so each subdirectory is emptied before its own delete and the two cache directories
 * themselves are kept. getFolderSize adds up file lengths through every subdirectory, for example
 * to show the cache size before clearing.
 */
package com.zalritra.hbzs.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 缓存清理
 */
public class DataCleanManager {

    /**
     * 清空内部缓存目录和外部缓存目录里的文件
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * A null external cache directory, or a path that is not a directory, makes this a no-op.
     */
    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }

    /**
     * 目录（含子目录）里所有文件的字节数
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        // listFiles gives null for a plain file or an I/O error, so such a path counts as 0 bytes.
        File[] files = file.listFiles();
        if (files == null) {
            return 0;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                size += getFolderSize(f);
            } else {
                size += f.length();
            }
        }
        return size;
    }
}
