/*
 * Keeps the view-count URLs that could not be sent in an app-private file, one URL per line. write
 * appends one URL, and read returns every stored line and then deletes the file. Both lock on
 * VvUrlFile.class, so an append cannot interleave with a read-and-delete done by code that uses
 * the same lock.
 */
package com.youku.statistics;

import android.app.Activity;

import com.youku.logger.utils.Logger;
import com.youku.player.statis.vv.VvUrlFile;
import com.youku.tv.Youku;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class StatisticsDataManager_TV {
    private static final String TAG = "STATISTICSDATAMANAGER";
	public static final String DATANAME = "vv_url";//文件名
	/**
	 * Line terminator written after each URL; readLine in read splits on it.
	 */
	private static final String sENTER="\r\n";

	public static boolean write(String url){
		synchronized (VvUrlFile.class) {
			boolean isWriteSuccess = false;
			FileOutputStream out = null;
			try {
				// Append mode keeps the URLs from earlier failures instead of overwriting them.
				out = Youku.mContext.openFileOutput(DATANAME, Activity.MODE_APPEND);
				out.write(url.getBytes());
				out.write(sENTER.getBytes());
				out.close();
				isWriteSuccess = true;
			} catch (FileNotFoundException e) {
	            Logger.e(TAG, "StatisticsDataManager#write()", e);
			} catch (IOException e) {
	            Logger.e(TAG,"StatisticsDataManager#write()", e);
			} catch (Exception e) {
	            Logger.e(TAG,"StatisticsDataManager#write()", e);
			}
			return isWriteSuccess;
		}
	}
	
	
	/**
	 * Each stored URL is returned once, because the file is deleted after a full read. A missing
	 * file, or a file with no lines, gives null rather than an empty list.
	 */
	public static ArrayList<String> read(){
		synchronized (VvUrlFile.class) {
			ArrayList<String> data = new ArrayList<String>();
			try { 
				//打开文件
				FileInputStream in = Youku.mContext.openFileInput(DATANAME); 
				InputStreamReader isr = new InputStreamReader(in); 
				BufferedReader br = new BufferedReader(isr);
				String line = "";
				while ((line = br.readLine()) != null) {
					data.add(line);
				}
				br.close(); 
				isr.close(); 
				in.close();
				//删除文件
				Youku.mContext.deleteFile(DATANAME);
			} catch (FileNotFoundException e) { 
				e.printStackTrace(); 
			} catch (IOException e) { 
				e.printStackTrace(); 
			}
			// Callers must check for null; OfflineStatistics_TV.sendVV does.
			if (data.isEmpty()) {
				data = null;
			}
			return data;
		}
	}
	
}
