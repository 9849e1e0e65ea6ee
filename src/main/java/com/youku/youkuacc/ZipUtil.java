/*
 * Extracts only the first entry of a zip archive into the archive's own directory under the given
 * name, overwriting any file already there.
 */
package com.youku.youkuacc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

	public static void unzipSingleFileHereWithFileName(String filePath , String newfilename) throws Exception {
		File zipFile = new File(filePath);
		// Output goes next to the archive; e.g. /x/libs/a.zip with name b.so gives /x/libs/b.so.
		File unzipFile = new File(zipFile.getParent() + "/" + newfilename);
		
    	FileOutputStream unzipOut = null;
        ZipInputStream zipIn = null;
        ZipEntry zipEntry = null;
        try {
    		zipIn = new ZipInputStream(new FileInputStream(zipFile));
    		zipEntry = zipIn.getNextEntry();
    		// A directory as the first entry writes nothing and raises no error; later entries are
    		// never read.
    		if(!zipEntry.isDirectory()) {
    			unzipOut = new FileOutputStream(unzipFile);
                byte[] buffer = new byte[4096];
                int length = 0;
                // read returns -1 at the end of the current entry.
                while ((length = zipIn.read(buffer)) != -1) {
                	unzipOut.write(buffer, 0, length);
                }
    		}
    	} catch (Exception e) {
    		throw e;
    	} finally {
    		if (unzipOut != null) {
    			unzipOut.close();
    		}
    		if (zipIn != null) {
    			zipIn.close();
    		}
    	}
	}
}
