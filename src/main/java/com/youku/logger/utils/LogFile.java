/*
 * Appends timestamped log lines to one file chosen by init, but only while file logging is
 * switched on. write and init lock on the LogFile class, which LogUploadUtils also takes while
 * trimming the file.
 */
package com.youku.logger.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Copies the log to a file (dir/name.log) while setLog2File(true) is on.
 */
public class LogFile {

    private static File file;
    private static boolean log2File = false;

    public static synchronized void init(String dir, String name) {
        File d = new File(dir);
        d.mkdirs();
        file = new File(d, name + ".log");
    }

    public static void setLog2File(boolean on) {
        log2File = on;
    }

    public static File getFile() {
        return file;
    }

    static synchronized void write(String level, String tag, String msg) {
        if (!log2File || file == null) {
            return;
        }
        try {
            // Append mode; FileWriter creates the file again if it was deleted after an upload.
            FileWriter w = new FileWriter(file, true);
            try {
                w.write(new SimpleDateFormat("MM-dd HH:mm:ss.SSS").format(new Date()) + " " + level + "/" + tag
                        + ": " + msg + "\n");
            } finally {
                w.close();
            }
        } catch (IOException e) {
            // Any write failure switches file logging off until setLog2File(true) is called again.
            log2File = false;
        }
    }
}
