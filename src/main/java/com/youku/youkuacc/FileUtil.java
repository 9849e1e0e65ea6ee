/*
 * Moves a file by copying it through buffered streams and deleting the source only after the copy
 * loop and flush finish without an exception. Any exception is logged under ErrorCode.TAG and not
 * rethrown, so callers get no signal when it fails.
 */
package com.youku.youkuacc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtil {

    // Copies src to dst and deletes src once the copy has completed.
    public static void copyFile(File src, File dst) {
        // An absent, non-regular or unreadable source returns at once and leaves dst untouched.
        if (!src.exists() || !src.isFile() || !src.canRead()) {
            return;
        }
        // dst needs a parent path, because getParentFile returns null for a bare file name.
        if (!dst.getParentFile().exists()) {
            dst.getParentFile().mkdirs();
        }

        // A writable existing dst is removed first; an unwritable one is left and FileOutputStream
        // then tries to open it.
        if (dst.exists() && dst.canWrite()) {
            dst.delete();
        }

        FileInputStream in = null;
        BufferedInputStream inb = null;
        FileOutputStream out = null;
        BufferedOutputStream outb = null;
        try {
            in = new FileInputStream(src);
            inb = new BufferedInputStream(in);
            out = new FileOutputStream(dst);
            outb = new BufferedOutputStream(out);

            int len = -1;
            // 1024 * 5 = 5120 bytes, so a 12000-byte file is read in chunks of 5120, 5120 and
            // 1760.
            byte[] buf = new byte[1024 * 5];
            while ((len = inb.read(buf)) != -1) {
                // Writes only len bytes, because the last read can fill just part of the buffer.
                outb.write(buf, 0, len);
            }
            // Pushes the buffered bytes into dst before the source is deleted.
            outb.flush();
            // The input streams are closed first so the source has no open handle when it is
            // removed.
            inb.close();
            in.close();

            // The boolean result is ignored; if deletion fails, the source stays alongside the
            // copy.
            src.delete();
        } catch (Exception e) {
            YoukuAccLog.d(ErrorCode.TAG, YoukuAccLog.toString(e));
        } finally {
            // Each close has its own try, because a stream that failed to open is still null and
            // its close throws NullPointerException. Catching that separately lets the remaining
            // streams still be closed, and closing the already-closed input streams again does no
            // harm.
            try {
                inb.close();
            } catch (Exception e) {
                YoukuAccLog.d(ErrorCode.TAG, YoukuAccLog.toString(e));
            }
            try {
                outb.close();
            } catch (Exception e) {
                YoukuAccLog.d(ErrorCode.TAG, YoukuAccLog.toString(e));
            }
            try {
                out.close();
            } catch (Exception e) {
                YoukuAccLog.d(ErrorCode.TAG, YoukuAccLog.toString(e));
            }
            try {
                in.close();
            } catch (Exception e) {
                YoukuAccLog.d(ErrorCode.TAG, YoukuAccLog.toString(e));
            }
        }
    }
}
