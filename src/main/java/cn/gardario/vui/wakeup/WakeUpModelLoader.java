/*
 * Makes sure the wake-up model files exist on disk before the engine loads them. Each row of the
 * models table pairs a file name with its expected MD5, and initModel checks the rows in order. A
 * file that is missing or fails the MD5 check is rebuilt from the app's assets. The first failure
 * stops the loop and makes initModel return false.
 */
package cn.gardario.vui.wakeup;

import android.content.Context;

import cn.gardario.common.FileTool;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.WakeUpPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WakeUpModelLoader {
	private static WakeUpModelLoader instance;
    /**
     * Row order matters: initModel maps index 0 to the "am" asset directory and index 1 to
     * "wakeup".
     */
    private final String[][] models = new String[][] {
            {"am.dat", "91e3e63d6e182556f82e6e07b0354d8e"},
            {"wakeup.dat", "0c0bc0b745c89ce056ded4d036079dfd"}
    };
    
    public static WakeUpModelLoader getInstance() {
    	// Created on the first call and reused afterwards.
    	if (instance == null) {
    		instance = new WakeUpModelLoader();
    	}
    	return instance;
    }
    
    
    /**
     * Writes every file listed under the asset directory dirname, in listing order, into the
     * single output file filename, truncating it first. Returns true only when the whole copy
     * finishes without an exception.
     */
    public static boolean copyModelFromAssets(Context context, String dirname,
                                        String filename) {
        boolean ret = false;
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            FileTool.isPathValid(filename);
            File iFile = new File(filename);
            String[] files = context.getAssets().list(dirname);
            fos = new FileOutputStream(iFile);
            byte[] buffer = new byte[10240];
            int count = 0;
            // put all the file in this list to fos
            for (int i = 0; i < files.length; i++) {
                is = context.getAssets().open(dirname + "/" + files[i]);

                // read returns -1 at end of stream, which ends the loop; each pass copies up to 10
                // KB.
                while ((count = is.read(buffer, 0, buffer.length)) > 0) {
                    fos.write(buffer, 0, count);
                }
            }
            is.close();

            fos.close();
            fos = null;
            is = null;

            ret = true;
        } catch (Exception e) {
            LogUtil.d("WakeUpModelData", "init asr model error");
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }
        return ret;
    }

    public static boolean checkModel(Context context, String modelDir,
                               String modelName, String modelMD5,
                               boolean forceInitAsrData) {
        boolean ret = true;

        // The target path joins the global model directory with the file name. The modelDir
        // argument only names the asset directory to copy from.
        String modelPath = WakeUpPreference.modelDir + modelName;

        // Forcing skips the existence and MD5 checks and always recopies. Otherwise an existing
        // file with a matching MD5 is kept and the result stays true.
        if (forceInitAsrData) {
            ret = copyModelFromAssets(context, modelDir, modelPath);
        } else {
            File file = new File(modelPath);
            if (file.exists()) {
                // check md5
                if (Md5Util.checkMd5(modelMD5, file)) {
                    LogUtil.e("WakeUpModelData",
                            "checkMD5 model file " + modelPath + " is ok");
                } else {
                    LogUtil.e("WakeUpModelData", "reset model file " + modelPath);

                    ret = copyModelFromAssets(context, modelDir, modelPath);
                }
            } else {
                ret = copyModelFromAssets(context, modelDir, modelPath);
            }
        }

        return ret;
    }

    public boolean initModel(Context context) {
        boolean ret = false;
        String model = "";
        String modelDir = "";

        for (int index = 0; index < models.length; index++) {
            model = models[index][0];
            modelDir = "";
            if (index == 0) {
                modelDir = "am";
            } else if (index == 1) {
                modelDir = "wakeup";
            }
            // For index 0 this checks am.dat against the am assets, and for index 1 wakeup.dat
            // against the wakeup assets, without forcing a copy.
            if (checkModel(context, modelDir, model, models[index][1], false) == false) {
                LogUtil.d("WakeUpModelData", "ModelData initModel error:"
                        + model);

                return ret;
            }
        }
        ret = true;

        return ret;
    }
}
