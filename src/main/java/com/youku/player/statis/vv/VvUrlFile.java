/*
 * Keeps a queue of report URLs in the app-private file "vv_url": writeUrl appends one URL per
 * line, and readUrls drains the file, returning every line and then deleting it. Both methods are
 * static synchronized, so within this process an append and a drain never interleave on the file.
 * VvUrlReporter writes here when a report fails, so the entries are reports waiting to be sent
 * again.
 */
package com.youku.player.statis.vv;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class VvUrlFile {

    public static final String FILE_NAME = "vv_url";
    /**
     * Lines are split again by readLine, which accepts "\r\n", so each stored URL comes back as
     * one entry.
     */
    private static final String LINE_SEPARATOR = "\r\n";

    public static synchronized boolean writeUrl(String vvUrl, Context context) {

        boolean isWriteSuccess = false;
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = context.openFileOutput(
                    FILE_NAME, Context.MODE_APPEND);
            // A URL that contains a line break would come back from readUrls as several entries.
            fileOutputStream.write(vvUrl.getBytes());

            fileOutputStream.write(LINE_SEPARATOR.getBytes());

            // Closing before the success flag is set means a failure while flushing still returns
            // false; the close in finally then has nothing left to do.
            fileOutputStream.close();

            isWriteSuccess = true;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } catch (Exception e) {
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
        }

        // False on any exception; none are logged.
        return isWriteSuccess;
    }

    // Reads all stored URLs, then deletes the file; returns null when nothing was read.
    public static synchronized ArrayList<String> readUrls(Context context) {
        ArrayList<String> list = new ArrayList<String>();
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = context.openFileInput(FILE_NAME);
            InputStreamReader inputStreamReader = new InputStreamReader(
                    fileInputStream);
            BufferedReader bufferedReader = new BufferedReader(
                    inputStreamReader);
            String str = null;
            while ((str = bufferedReader.readLine()) != null) {
                list.add(str);
            }
            bufferedReader.close();
            inputStreamReader.close();
            fileInputStream.close();

            // The file is deleted only after every line was read without an exception, so after a
            // failed read the URLs stay queued for the next call.
            context.deleteFile(FILE_NAME);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                }
            }
        }
        if (list.isEmpty()) {
            list = null;
        }
        return list;
    }

}
