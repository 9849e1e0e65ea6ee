package com.youku.youkuacc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.youku.lib.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The VOD accelerator service asks the stand-in content server for its online configuration when
 * it starts; without the native accelerator its binder hands play addresses back unchanged.
 */
@RunWith(RobolectricTestRunner.class)
public class YoukuVodAccServiceTest {

    @Test
    public void startTakesTheOnlineConfigAndAddressesPassThrough() throws Exception {
        stub.server.ContentServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.init(app);
        Intent intent = new Intent(app, YoukuVodAccService.class);
        intent.putExtra("clientId", "client");
        intent.putExtra("pid", "1");
        ServiceController<YoukuVodAccService> service =
                Robolectric.buildService(YoukuVodAccService.class, intent).create().startCommand(0, 1);

        for (int i = 0; i < 300 && ConfigManager.getVodNextCheck() != 1800; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1800, ConfigManager.getVodNextCheck());
        assertEquals(1, ConfigManager.getVodAccStart());

        IYoukuVodAccAidlService acc = IYoukuVodAccAidlService.Stub.asInterface(service.get().onBind(intent));
        String url = "http://127.0.0.1:18090/video/clip.mp4";
        assertEquals(url, acc.PCDNAddress(url, PCDNType.VOD, 0, "client"));
    }
}
