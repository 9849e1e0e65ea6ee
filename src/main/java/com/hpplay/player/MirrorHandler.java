/*
 * Drives periodic work for the Mirror activity on the handler's thread; each polling message
 * reschedules itself. Message 1 samples the frame, byte and time counters from the shared state
 * every 2 s to update an optional stats line. Message 7 polls every 500 ms until frames arrive,
 * then hides the loading view. Message 5 polls every 200 ms and finishes the activity once
 * mirroring stops. Message 3 broadcasts the current mirror size and rotation. Message 6 applies
 * the overlay visibility flag.
 */
package com.hpplay.player;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.hpplay.happyplay.ReceiverLog;

final class MirrorHandler extends Handler {
    private Mirror mirror;
    MirrorHandler (Mirror mirror) {
        this.mirror = mirror;
    }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what){

                case 1:
                    // Each delta is the change since the previous sample, clamped at 0 so a
                    // counter that went backwards shows zero instead of a negative rate. The last*
                    // fields then store the new baseline.
                    mirror.frameDelta = mirror.state.frameCount - mirror.lastFrames;
                    if (mirror.frameDelta < 0)
                        mirror.frameDelta = 0;
                    mirror.lastFrames = mirror.state.frameCount;
                    mirror.byteDelta = mirror.state.byteCount - mirror.lastBytes;
                    if (mirror.byteDelta < 0)
                        mirror.byteDelta = 0;
                    mirror.lastBytes = mirror.state.byteCount;
                    mirror.timeDelta = mirror.state.elapsedTime - mirror.lastTime;
                    if (mirror.timeDelta < 0)
                        mirror.timeDelta = 0;
                    mirror.lastTime = mirror.state.elapsedTime;
                    if (mirror.state.showStats) {
                        if (mirror.statsView.getVisibility() == View.INVISIBLE) {
                            mirror.statsView.setVisibility(View.VISIBLE);
                        }

                        // Values cover the 2 s sampling window, so halving gives per-second
                        // figures, and dividing bytes by 2048 gives KB per second. For example, 60
                        // frames and 4,194,304 bytes in one sample show as 30 and 2048K.
                        mirror.statsView.setText((mirror.timeDelta / 2) + "/" + (mirror.frameDelta / 2) + "/" + (mirror.byteDelta / 2048) + "K");
                    } else {

                        if (mirror.statsView.getVisibility() == View.VISIBLE) {
                            mirror.statsView.setVisibility(View.INVISIBLE);
                        }
                    }

                    // Rescheduled whether or not stats are shown, so the baseline keeps advancing
                    // and the first displayed sample after stats are switched on covers only 2 s.
                    mirror.handler.sendEmptyMessageDelayed(1, 2000);
                    break;


                case 7:
                    // More than one decoded frame is required before the loading view hides.
                    if (mirror.state.frameCount > 1)
                        mirror.loadingView.setVisibility(View.INVISIBLE);
                    else
                        mirror.handler.sendEmptyMessageDelayed(7, 500);
                    break;

                case 5:
                    // Polls every 200 ms. Once isMirroring turns false, the activity finishes and
                    // the poll chain ends.
                    if (mirror.state.isMirroring) {

                        mirror.handler.sendEmptyMessageDelayed(5, 200);
                    } else {
                        ReceiverLog.info("MirrorPlayer", "Mirror Session Died, Should Finish");
                        mirror.finish();
                    }
                    break;


                case 3:
                    // Receivers get WIDTH, HEIGHT and ROTATION extras from the current state; this
                    // message does not repost itself.
                    Intent i = new Intent("com.hpplaysdk.happyplay.MIRROR_SIZE_CHANGED");
                    Bundle b = new Bundle();
                    b.putInt("WIDTH", mirror.state.mirrorWidth);
                    b.putInt("HEIGHT", mirror.state.mirrorHeight);
                    b.putInt("ROTATION", mirror.state.mirrorRotation);
                    i.putExtras(b);
                    mirror.sendBroadcast(i);
                    break;

                case 6:
                    if (mirror.overlayView != null) {
                        if (mirror.state.hideOverlay) {
                            mirror.overlayView.setVisibility(View.INVISIBLE);
                        } else {
                            mirror.overlayView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;

                default:
                    break;
            }

        }
}
