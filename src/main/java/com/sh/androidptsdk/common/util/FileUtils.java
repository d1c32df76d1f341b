package com.sh.androidptsdk.common.util;

import java.io.File;

/**
 * File system helpers.
 */
public class FileUtils {

    /**
     * Creates the folder of the path (the part before the last separator) with its parents.
     * Returns true when it exists afterwards.
     */
    public static boolean makeDirs(String filePath) {
        int index = filePath.lastIndexOf(File.separator);
        File folder = new File(index == -1 ? filePath : filePath.substring(0, index));
        return folder.exists() && folder.isDirectory() || folder.mkdirs();
    }
}
