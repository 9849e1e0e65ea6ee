package com.youku.youkuacc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.youku.lib.AppConfig;
import com.youku.player.base.utils.P2PAcceleraterUtils;
import com.youku.player.base.utils.PlayerUACheckUtils;
import com.youku.player.manager.PlayDataParams;
import com.youku.player.manager.PlayerConfigLoader;
import com.youku.service.acc.AcceleraterLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/**
 * The VOD accelerator service asks the stand-in content server for its online configuration when
 * it starts; without the native accelerator its binder hands play addresses back unchanged. The
 * player starts it through PCDNManager and asks it for the address to play.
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

    @Test
    public void playerStartsTheAcceleratorsThroughPCDNManagerAndPlaysTheAddressItGives() throws Exception {
        stub.server.ContentServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, YoukuVodAccService.class);
        YoukuVodAccService service = Robolectric.buildService(YoukuVodAccService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, YoukuVodAccService.class),
                service.onBind(bind));

        // as the player does once the network is up
        AcceleraterLauncher.startAcc(app);
        shadowOf(Looper.getMainLooper()).idle();

        List<String> started = new ArrayList<String>();
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            started.add(i.getComponent().getClassName() + " " + i.getStringExtra("clientId"));
        }
        assertTrue(started.toString(), started.contains(YoukuVodAccService.class.getName() + " " + PlayDataParams.pid)
                && started.contains(YoukuLiveAccService.class.getName() + " " + PlayDataParams.pid));
        assertTrue(P2PAcceleraterUtils.getP2PAccVodIsStart() && P2PAcceleraterUtils.getP2PAccLiveIsStart());
        // the server's decode config for this player turns P2P play on, so a play asks for the address
        new PlayerConfigLoader().fetchPlayerDecodeConfig();
        assertTrue(PlayerUACheckUtils.isStartP2PVod());
        String url = "http://127.0.0.1:18090/player/hls/v201_1.m3u8";
        assertEquals("the bound service's fallback gives the plain address", url,
                P2PAcceleraterUtils.p2pAccGetPCDNAddressVod(url));
    }

    /** The options of the last start of the VOD service, draining the started services. */
    private static String lastVodExt(Application app) {
        String ext = null;
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            // the bind's intent, which carries no options, is listed too
            if (YoukuVodAccService.class.getName().equals(i.getComponent().getClassName()) && i.hasExtra("ext")) {
                ext = i.getStringExtra("ext");
            }
        }
        return ext;
    }

    @Test
    public void acceleratorRestartedAfterADisconnectGetsTheSameOptions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PCDNManager.start(app, PCDNType.VOD, "client", "device", null, null, "-v");
        String ext = lastVodExt(app);
        List<android.content.ServiceConnection> bound = shadowOf(app).getBoundServiceConnections();

        // the service's process dies: the manager starts it again once
        bound.get(bound.size() - 1).onServiceDisconnected(new ComponentName(app, YoukuVodAccService.class));
        assertEquals(ext, lastVodExt(app));
    }
}
