/*
 * Runs on its own thread to prepare the wake-up engine. It first makes sure the model files are on
 * disk, then creates and initializes a RecognitionEngine on the owner. Success sets the global
 * engineReady flag and posts message 4. A model failure or an init result of -1 posts message 5
 * carrying -1004.
 */
package cn.gardario.vui.wakeup;

import cn.gardario.preference.WakeUpPreference;

class EngineInitTask implements Runnable
{
    final WakeUpRecognizer owner;
    
    EngineInitTask(WakeUpRecognizer owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void run()
    {
        String modelDir = WakeUpPreference.modelDir;

        if (WakeUpModelLoader.getInstance().initModel(owner.context))
        {
            owner.engine = new RecognitionEngine();
            int initRet = owner.engine.init(modelDir, (short)0);
            // Only -1 counts as failure; any other return value is treated as ready.
            if (initRet == -1)
            {
                // error message with the engine init error code
                owner.postMessage(5, -1004);
            }
            else
            {
                WakeUpPreference.engineReady = true;
                // init done message
                owner.postEmptyMessage(4);
            }
        }
        else
        {
            owner.postMessage(5, -1004);
        }

    }
}
