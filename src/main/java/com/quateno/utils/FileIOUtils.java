package com.quateno.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writing downloaded bytes to files.
 */
public class FileIOUtils {

    /**
     * Writes the bytes to the file (made with its folders when missing, replaced when there).
     */
    public static boolean writeFileFromBytesByStream(String filePath, byte[] bytes) {
        if (bytes == null || !createOrExistsFile(filePath)) {
            return false;
        }
        try (OutputStream os = new BufferedOutputStream(new FileOutputStream(filePath, false))) {
            os.write(bytes);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True when the file exists, or was made now with its parent folders.
     */
    public static boolean createOrExistsFile(String filePath) {
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        if (file.exists()) {
            return file.isFile();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
