/*
 * Writes error logs under one fixed tag and empties the folder at ConstantData.PATH. The folder is
 * walked depth-first, so each child is removed before its parent directory.
 */
package com.pridevo.mi.util;

import android.util.Log;

import com.pridevo.mi.constant.ConstantData;

import java.io.File;

public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * 清空应用文件夹
     */
    public static void delFile() {
        delete(new File(ConstantData.PATH), false);
    }

    private static void delete(File file, boolean self) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f, true);
            }
        }
        // Only nested entries are passed true, so the root folder itself is kept and only its
        // contents go.
        if (self) {
            file.delete();
        }
    }
}
