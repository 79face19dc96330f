/*
 * Static helpers that are used on their own: reading the installed package's version name and
 * code, turning a byte count into a short size string, and two image steps. The image steps are
 * usually chained: first a file is decoded at a reduced power-of-two sample size, then the Bitmap
 * is written as JPEG into the app cache directory so the File can be uploaded. All branches of the
 * size formatter round through one private helper.
 */
package com.zalritra.hbzs.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.xutils.x;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 版本号、缓存大小格式化、图片压缩
 */
public class Tools {

    /**
     * 版本名，取不到时为 ""
     */
    public static String getAppVersionName(Context context) {
        // Flag 0 asks for no extra package data. A null versionName is turned into "" so callers
        // always get a string.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 版本号，取不到时为 0
     */
    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 字节数格式化，例如 0 → "0K"，2048 → "2.00KB"，3145728 → "3.00MB"
     */
    public static String getFormatSize(double size) {
        // Each step divides by 1024 and returns as soon as the next unit would be below 1. So 1536
        // bytes gives 1.5 KB and "1.50KB", while anything under 1024 bytes, including 0 and
        // negative values, gives "0K".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return format(kiloByte) + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return format(megaByte) + "MB";
        }
        double teraByte = gigaByte / 1024;
        if (teraByte < 1) {
            return format(gigaByte) + "GB";
        }
        return format(teraByte) + "TB";
    }

    private static String format(double value) {
        // new BigDecimal(double) keeps the exact binary value, so 1.005 is stored just below 1.005
        // and HALF_UP still gives "1.00".
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 按比例缩小读取图片，长边不超过 maxSize（像素）
     */
    public static Bitmap compressImageFromFile(String path, float maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        // inSampleSize 只按 2 的幂生效，所以按 2 的幂取
        int sampleSize = 1;
        // Uses integer division. Example: 4000x3000 with maxSize 1000 goes 1, 2, 4, because 4000 /
        // 4 = 1000 is no longer greater, so the result is about 1000x750.
        while (longer / sampleSize > maxSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 把图片以 JPEG 写到缓存目录下的 fileName，返回这个文件（用于上传）
     */
    public static File compressImage(Bitmap bitmap, String fileName) {
        // The same fileName inside the xUtils app's cache directory is overwritten on each call.
        File file = new File(x.app().getCacheDir(), fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 80. Exceptions are printed and not rethrown, and the File object is returned
            // in every case.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }
}
