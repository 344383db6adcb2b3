package com.free.base.helper.util;

import com.blankj.utilcode.util.FileIOUtils;

/**
 * File reading; hands on to blankj FileIOUtils.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static String readFile(String path) {
        // Reads the whole file into one String in memory.
        return FileIOUtils.readFile2String(path);
    }
}
