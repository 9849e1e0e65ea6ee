/*
 * Each MediaListener callback becomes one blocking binder call on the held IMultiScreenService.
 * The field is checked for null first, and any RemoteException is printed and then dropped, so a
 * dead or absent service never breaks into the player's own flow. setService may be called again
 * at any time to swap or clear the target. getStartedPosition is the only call that returns data,
 * and it falls back to 0 when there is no service or the call fails.
 */
package com.youku.multiscreen;

import android.os.RemoteException;

import com.youku.multiscreen.aidl.IMultiScreenService;

/**
 * Player side of the casting service: hands the player's events to the IMultiScreenService set
 * with setService. Without a service the events are dropped.
 */
public class MultiScreenMediaListenerImpl implements MediaListener {

    /**
     * Null until setService is called, and setting it back to null stops all forwarding.
     */
    private IMultiScreenService service;

    public void setService(IMultiScreenService service) {
        this.service = service;
    }

    /**
     * Every forwarding method below has the same shape: a null check, one remote call, and a
     * RemoteException printed and swallowed, so on failure the event is simply lost.
     */
    @Override
    public void onStop() {
        if (service != null) {
            try {
                service.onStop();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPlayStart() {
        if (service != null) {
            try {
                service.onPlayStart();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPlay() {
        if (service != null) {
            try {
                service.onPlay();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        if (service != null) {
            try {
                service.onPause();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPositionChange(int position) {
        if (service != null) {
            try {
                // The position goes through unchanged, in seconds; no range check is made on this
                // side.
                service.onPositionChange(position);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDurationChanged(int duration) {
        if (service != null) {
            try {
                service.onDurationChanged(duration);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onVolumeChange(int volume) {
        if (service != null) {
            try {
                service.onVolumeChange(volume);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMute(boolean mute) {
        if (service != null) {
            try {
                service.onMute(mute);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPlayEnd() {
        if (service != null) {
            try {
                service.onPlayEnd();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLoading() {
        if (service != null) {
            try {
                service.onLoading();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getStartedPosition() {
        if (service != null) {
            try {
                // Blocks until the service has answered; the int it returns is passed straight
                // back to the player.
                return service.getStartedPosition();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Reached with no service or after a failed call. Zero seconds is the start, so a lost
        // link makes playback begin from the top instead of failing.
        return 0;
    }
}
