/*
 * Copies one file's bytes to another and reports a status code instead of throwing.
 */
package com.lorneno.sdk.common.utils;

import com.lorneno.sdk.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * 把 src 复制到 dest，成功返回 0，失败返回 -1
     */
    public static int copyTo(File dest, File src) {
        // Missing parent folders are created first, since FileOutputStream cannot create them; if
        // mkdirs fails, the open throws an IOException and the method returns -1.
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // try-with-resources closes both streams even on failure; an existing dest is truncated
        // and overwritten.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at end of file, and each pass writes only the len bytes it read,
            // e.g. 8192 and then 1808 for a 10000-byte file.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return 0;
        } catch (IOException e) {
            Logger.print("FileUtils - copyTo", e.toString());
            return -1;
        }
    }
}
