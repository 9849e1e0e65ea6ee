/*
 * Checks a server for a newer build of the player's native libraries, downloads it as a zip,
 * verifies it, unpacks it and loads it, and reports each stage to a LibLoadNotify. startSoUpdate
 * runs loadPlayerSoHttp on a worker thread, which stores the accepted update info in
 * mPlayerSoUpdate and calls onAskForDownload. The onComfirm callback then either reports failure
 * or starts LibDownloadRunnable on a new thread. That runnable reports back through
 * onProgressUpdate, onFailed and onDownloadonComplete, and the last of these runs the MD5 check,
 * unzip and library load in sequence. The URL, file name, save path and MD5 check all read
 * mPlayerSoUpdate, so they are only meaningful after a successful check.
 */
package com.youku.player.base.solib;

import android.content.Context;

import com.youku.player.YoukuLibLoadListener;
import com.youku.player.base.api.RequestParam;
import com.youku.player.base.api.ThreadTools;
import com.youku.player.base.api.YoukuPlayerClient;
import com.youku.player.base.logger.LG;
import com.youku.player.base.utils.FileUtil;
import com.youku.player.base.utils.MD5Utils;
import com.youku.player.base.utils.StringUtil;
import com.youku.player.base.utils.ZipUtil;
import com.youku.player.entity.PlayerSoUpdate;
import com.youku.player.entity.RequestResult;
import com.youku.player.manager.AppContext;
import com.youku.player.utils.SoUpdateUtils;
import com.youku.player.utils.SystemInfo;

import java.io.File;

public class SoUpdateManager implements DownloadLibComfirmListener{

	private static SoUpdateManager mInstance;
	private static final String TAG = SoUpdateManager.class.getSimpleName();
	
	public static final int DOWNLOAD_SUCCESS = 100;
	public static final int DOWNLOAD_FAILED = 101;
	
	public static boolean isSoPrepared = false;
	
	/**
	 * Set only inside getInstance to the app's internal files directory, which is the root for
	 * both the "sodownload" and "solib" folders.
	 */
	private static String mLibDownloadPath;
	public LibLoadNotify mLibloadListener;
	public Context mContext;

	/**
	 * Null until loadPlayerSoHttp accepts a server response, and reset to null on any failed or
	 * rejected check; the getters below fall back to empty strings while it is null.
	 */
	private PlayerSoUpdate mPlayerSoUpdate = null;
	
	private SoUpdateManager() {
	}

	/**
	 * Lazily creates the single instance under the class lock and captures the application context
	 * and files path the first time it runs.
	 */
	public static synchronized SoUpdateManager getInstance() {
		if (mInstance == null) {
			mInstance = new SoUpdateManager();
			mInstance.mContext = AppContext.getContext();
			
			mLibDownloadPath = AppContext.getContext().getFilesDir().getAbsolutePath();
		}
		return mInstance;
	}
	
	/**
	 * Must be called before startSoUpdate; every notification below is guarded by a null check, so
	 * without a listener all results are silently dropped.
	 */
	public void initSoLoadListener(YoukuLibLoadListener listener){
		mLibloadListener = new LibLoadNotify(listener);
	}
	
	private String buildAbsoluteDirPath(String parent, String dir){
		return parent + File.separator + dir;
	}
	
	/**
	 * The save path and URL are read once here from the current mPlayerSoUpdate and handed to the
	 * runnable, which does the transfer on a plain new Thread.
	 */
	private void startDownloadlibs(){
		
		LG.d(TAG, "mLidDownloadPath:"+mLibDownloadPath);
		Thread t = new Thread(new LibDownloadRunnable(this, getSoDownloadSaveFilePath(), getSoDownloadURL()));
		t.start();
	}
	
	/**
	 * A refusal ends the flow at once with a failed load result; no download is attempted.
	 */
	private void isAgreeDownload(boolean agree){
		LG.d(TAG, "isAgreeDownload:"+agree);
		if(agree){
			startDownloadlibs();
		}else {
			if(mLibloadListener != null){
				mLibloadListener.onLoadResult(false);
			}
		}
	}
	
	/**
	 * 下载so zip 文件的地址
	 * @return 下载地址，没有更新信息时为空字符串
	 */
	public String getSoDownloadURL(){
		return mPlayerSoUpdate != null ? mPlayerSoUpdate.url : "";
	}
	
	/**
	 * 下载so文件名字 version+".zip"
	 * @return 文件名，没有更新信息时为空字符串
	 */
	public String getSoDownloadFileName(){
		return mPlayerSoUpdate != null ? mPlayerSoUpdate.version+".zip" : "";
	}
	
	/**
	 * 下载so zip 文件保存位置（files目录下的 sodownload 文件夹）
	 * @return 文件绝对路径，创建失败时为空字符串
	 */
	public String getSoDownloadSaveFilePath(){
		
		String filePath = buildAbsoluteDirPath(mLibDownloadPath, "sodownload") + File.separator + getSoDownloadFileName();
		File f = FileUtil.makeDIRAndCreateFile(filePath);
		return null != f ? f.getAbsolutePath() : "";
	}
	
	/**
	 * Passes the downloaded and total byte counts through unchanged, in the order (downloaded,
	 * total).
	 */
	public void onProgressUpdate(DownloadProgressEntity progress){
		if(mLibloadListener != null){
			mLibloadListener.onProgressUpdate(progress.getDownloadedSize(), progress.getTotalSize());
		}
	}
	
	public void onFailed(){
		if(mLibloadListener != null){
			mLibloadListener.onFailed();
		}
	}
	
	/**
	 * Called once the zip is saved; download-complete is reported first, then MD5, unzip and load
	 * run in that order, and the first failing step reports onLoadResult(false) and skips the
	 * rest.
	 */
	public void onDownloadonComplete(){
		LG.d(TAG, "so download completed, going to unzipfile  and loadlibrary...");
		if(mLibloadListener != null){
			mLibloadListener.onDownloadComplete();
		}
		
		// 检查md5是否通过
		if(!checkSoMd5()){
			LG.e(TAG, " checkSoMd5 no pass!");

			// 校验失败，通知加载失败
			if(mLibloadListener != null){
				mLibloadListener.onLoadResult(false);
			}
		}else {
			boolean result = unZipFile(); // 解压文件
			LG.d(TAG, " unZipFile result : "+result);
			
			if(!result){
				if(mLibloadListener != null){
					mLibloadListener.onLoadResult(false);
				}
			}else{
				boolean loaded = true;
				// Only LinkageError is caught, which covers UnsatisfiedLinkError from System.load
				// and loadLibrary.
				try {
					loadLibSo();
				} catch (LinkageError e) {
					LG.e(TAG, "loadLibSo failed : " + e);
					loaded = false;
				}
				if(mLibloadListener != null){
					mLibloadListener.onLoadResult(loaded);
				}
			}
		}
	}
	
	/**
	 * Uses absolute paths with System.load when SoUpdateUtils gives a directory, and otherwise
	 * falls back to System.loadLibrary with the short names. The three libraries load in a fixed
	 * order, and an error on one stops the later ones because it propagates to the caller.
	 */
	private static void loadLibSo(){
		// TODO 需要考虑加载失败的处理
		String soPath = SoUpdateUtils.getSoLoadPath();
		if(!StringUtil.isEmpty(soPath)){
			String math_codecs_path = soPath + File.separator + "libmath_codecs.so";
			String smartlangdet_path = soPath + File.separator + "libsmartlangdet.so";
			String stream_ghost_path = soPath + File.separator + "libstream_ghost.so";
			
			LG.d(TAG, "soload specified path. math_codecs_path : "+math_codecs_path);
			LG.d(TAG, "soload specified path. smartlangdet_path : "+smartlangdet_path);
			LG.d(TAG, "soload specified path. stream_ghost_path : "+stream_ghost_path);
			
			System.load(math_codecs_path);
		    System.load(smartlangdet_path);
		    System.load(stream_ghost_path);
		}else{
			LG.d(TAG, "soload specified path.  package /data/data/lib default.");
			System.loadLibrary("math_codecs");
		    System.loadLibrary("smartlangdet");
		    System.loadLibrary("stream_ghost");
		}
		
	}
	
	/**
	 * Hashes the saved zip and requires an exact, case-sensitive String match with the server's
	 * md5; an empty digest or missing update info counts as a failure.
	 */
	private boolean checkSoMd5() {
		boolean result = false;
		File dFile = new File(getSoDownloadSaveFilePath());
		String downloadFileMd5 = MD5Utils.md5sum(dFile.getAbsolutePath());
		if (StringUtil.isEmpty(downloadFileMd5)) {
			LG.d(TAG, "checkSoMd5 downloadFileMd5 is null.");
		}else if(mPlayerSoUpdate == null){
			LG.d(TAG, "checkSoMd5 mPlayerSoUpdate is null.");
		}else {
			if (downloadFileMd5.equals(mPlayerSoUpdate.md5)) {
				LG.d(TAG, "downloadFileMd5 check success.");
				result = true;
			} else {
				LG.d(TAG, "downloadFileMd5 check failed.");
			}
		}
		
		return result;
	}
	
	public boolean unZipFile() {
		
		String zipFilePath = getSoDownloadSaveFilePath();
		// Target becomes "<filesDir>/solib/", and the trailing separator is kept for ZipUtil.
		String targetPath = buildAbsoluteDirPath(mLibDownloadPath, "solib")+ File.separator; // 注意要加"/"
		
		boolean createTargetDir = FileUtil.makeFolders(targetPath);
		LG.d(TAG, "zipFilePath : "+zipFilePath + " ,targetPath : "+targetPath + " ,createTargetDir : "+createTargetDir);
		
		// If the target folder cannot be made, unzipping is skipped and the caller reports a
		// failed load.
		if (!createTargetDir) {
			return false;
		}
		
		// 这里用了项目中一个小小的工具类
		return ZipUtil.unZipFile(zipFilePath, targetPath);
	}

	@Override
	public void onComfirm(boolean needDownload) {
		isAgreeDownload(needDownload);
	}

	public static class DownloadProgressEntity {
		
		public long totalSize;
		public long downloadedSize;
		
		public long getTotalSize() {
			return totalSize;
		}
		public void setTotalSize(long totalSize) {
			this.totalSize = totalSize;
		}
		public long getDownloadedSize() {
			return downloadedSize;
		}
		public void setDownloadedSize(long downloadedSize) {
			this.downloadedSize = downloadedSize;
		}
	}

	/**
	 * Runs the network check off the calling thread; the outcome arrives later through
	 * onAskForDownload.
	 */
	public void startSoUpdate() {
		ThreadTools.getInstance().startNormalThread(new Runnable(){
			@Override
			public void run() {
				loadPlayerSoHttp();
			}
		}, "startSoUpdate");
	}

	private void loadPlayerSoHttp(){
		try {
			RequestParam<RequestResult<PlayerSoUpdate>> param = YoukuPlayerClient.getLibVersion("2.0.0.000");
			RequestResult<PlayerSoUpdate> sohttp = AppContext.getInstance().getPlayerClient().request(param);
			if (sohttp.isSuccess()) {
				PlayerSoUpdate scfg = sohttp.getResult(PlayerSoUpdate.class);
				LG.d("loadPlayerSoHttp", "loadPlayerSoHttp success.");
				if(checkSoUpdateEnable(scfg)){
					mPlayerSoUpdate = scfg;
					if(mLibloadListener != null){
						mLibloadListener.onAskForDownload(true);
					}
					return;
				}
			} 
			
			LG.d("loadPlayerSoHttp", "loadPlayerSoHttp failed.");
		} catch (Exception e) {
			LG.e("loadPlayerSoHttp", "loadPlayerSoHttp Exception:");
		}
		
		mPlayerSoUpdate = null;
		if(mLibloadListener != null){
			mLibloadListener.onAskForDownload(false);
		}
		
	}
	
	private static int compareVersion(String v1, String v2){
		String[] a = v1.split("\\.");
		String[] b = v2.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? StringUtil.string2Int(a[i]) : 0;
			int y = i < b.length ? StringUtil.string2Int(b[i]) : 0;
			if (x != y) {
				return x > y ? 1 : -1;
			}
		}
		return 0;
	}
	
	/**
	 * 检查是否需要so更新，校验字段、机型并比较版本号
	 * @param scfg 服务端返回的更新信息
	 * @return 是否需要更新
	 */
	private boolean checkSoUpdateEnable(PlayerSoUpdate scfg){
		boolean result = false;
		
		if(scfg==null){
			LG.e(TAG, "checkSoUpdateEnable soUpdate is null.");
		}else if (StringUtil.isEmpty(scfg.version)) {
			LG.e(TAG, "checkSoUpdateEnable version is null.");
		}else if(StringUtil.isEmpty(scfg.user_agent)){
			LG.e(TAG, "checkSoUpdateEnable user_anent is null.");
		}else if(StringUtil.isEmpty(scfg.url)){
			LG.e(TAG, "checkSoUpdateEnable url is null.");
		}else if(StringUtil.isEmpty(scfg.md5)){
			LG.e(TAG, "checkSoUpdateEnable md5 is null.");
		}else if(!scfg.user_agent.equals(SystemInfo.getDeviceModel())){
			LG.e(TAG, "checkSoUpdateEnable ua no match.");
		}else{
			
			String tmpSoUpdate = scfg.version.replace(".", "");
			String tmpSoVersion = "2.0.0.000".replace(".", "");
			int soUp = StringUtil.string2Int(tmpSoUpdate);
			int soVer = StringUtil.string2Int(tmpSoVersion);

			if (soVer > 0 && soUp > 0) {
				if (compareVersion(scfg.version, "2.0.0.000") > 0) {
					LG.d(TAG, "checkSoUpdateEnable tmpSoUpdate: " + tmpSoUpdate
							+ " ,tmpSoVersion : " + tmpSoVersion+ " ,downlaodURl : " + scfg.url);
					result = true;
				} else {
					LG.d(TAG, "checkSoUpdateEnable no update.");
				}
			} else {
				LG.d(TAG, "checkSoUpdateEnable no update.");
			}
		}
		
		return result;
	}
	
}
