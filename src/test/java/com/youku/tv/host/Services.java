/*
 * Keeps one Running record per live service in RUNNING and remembers which service each connection
 * is bound to in BOUND. The Requests and SelfStop shadows only resolve the intent and record
 * bindings on the caller's thread; the actual work is posted to the main looper. There, running
 * creates an instance on first use, and stop clears the started mark. release is the single place
 * where a service is destroyed, and it does so only when RUNNING says the service is not started
 * and BOUND holds no connection for it. Each create or destroy republishes the running list to the
 * shadow ActivityManager.
 */
package com.youku.tv.host;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowService;

/**
 * The system's part for the app's services, as the activity manager does it: one instance of a
 * service, created by the first startService or bind; each startService gives it onStartCommand,
 * each bind the binder of its onBind (one onBind per intent) in onServiceConnected; stopService or
 * stopSelf and the last unbind destroy it once it is neither started nor bound. Each request is
 * carried out on the main thread after the caller's turn, and getRunningServices lists the running
 * ones. A service declared with its own process is left alive: its onDestroy ends its process,
 * which here is the host's.
 */
final class Services {
    /**
     * One entry per created service, keyed by component. The concurrent maps let callers on any
     * thread read and write them while posted work runs on the main thread.
     */
    private static final Map<ComponentName, Running> RUNNING = new ConcurrentHashMap<>();
    /**
     * One entry per connection. Binding the same connection again overwrites its component, and
     * containsValue tells whether any connection still holds a service.
     */
    private static final Map<ServiceConnection, ComponentName> BOUND = new ConcurrentHashMap<>();

    private static final class Running {
        final ServiceController<? extends Service> controller;
        /**
         * Keyed by Intent.FilterComparison, so intents that match apart from their extras share
         * one onBind result.
         */
        final Map<Intent.FilterComparison, IBinder> binders = new HashMap<>();
        boolean started;
        /**
         * Counts up with each start of this instance, so the first onStartCommand gets 1.
         */
        int startId;

        Running(ServiceController<? extends Service> controller) {
            this.controller = controller;
        }
    }

    private Services() {
    }

    /** The app's service that the intent names, or null. */
    private static ServiceInfo resolve(Intent intent) {
        Context app = RuntimeEnvironment.getApplication();
        ResolveInfo r = app.getPackageManager().resolveService(intent, 0);
        // Also answers null for a service of another package, so only the app's own services are
        // handled here; callers then return null or false.
        return r == null || r.serviceInfo == null || !app.getPackageName().equals(r.serviceInfo.packageName) ? null : r.serviceInfo;
    }

    /**
     * Posting defers the work until the main looper next runs, after the caller's code has
     * returned.
     */
    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    @SuppressWarnings("unchecked")
    private static Running running(ServiceInfo info, Intent intent) {
        ComponentName name = new ComponentName(info.packageName, info.name);
        Running r = RUNNING.get(name);
        if (r == null) {
            try {
                r = new Running(Robolectric.buildService((Class<? extends Service>) Class.forName(info.name), intent));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            System.out.println("[host] create service " + info.name);
            RUNNING.put(name, r);
            listRunning();
            r.controller.create();
        }
        return r;
    }

    /** Destroys the service once it is neither started nor bound. */
    private static void release(ComponentName name) {
        Running r = RUNNING.get(name);
        // An unknown name does nothing, so a repeated stop has no effect; a started service, or
        // one any connection still holds, is kept.
        if (r == null || r.started || BOUND.containsValue(name)) {
            return;
        }
        ServiceInfo info = resolve(new Intent().setComponent(name));
        // A service whose process name differs from the app's stays in RUNNING even though it is
        // no longer started or bound.
        if (!info.processName.equals(info.applicationInfo.processName)) {
            System.out.println("[host] service " + name.getClassName() + " left alive in its process " + info.processName);
            return;
        }
        System.out.println("[host] destroy service " + name.getClassName());
        RUNNING.remove(name);
        // onUnbind runs once for each distinct intent that received an onBind, and all of them run
        // before onDestroy.
        for (Intent.FilterComparison bound : r.binders.keySet()) {
            r.controller.get().onUnbind(bound.getIntent());
        }
        r.controller.destroy();
        listRunning();
    }

    private static void stop(ComponentName name) {
        Running r = RUNNING.get(name);
        if (r != null) {
            // Clearing the mark first lets release destroy the service when no connection remains;
            // a bound service outlives the stop and goes with its last unbind.
            r.started = false;
            release(name);
        }
    }

    /**
     * Rebuilds the whole list from RUNNING each time, so getRunningServices reflects the current
     * set, or is empty when no service is running.
     */
    private static void listRunning() {
        List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
        for (ComponentName name : RUNNING.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = name;
            info.process = resolve(new Intent().setComponent(name)).processName;
            list.add(info);
        }
        Context app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
    }

    /** The requests of startService, stopService, bindService and unbindService. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class Requests extends ShadowContextImpl {
        @Implementation
        @Override
        protected ComponentName startService(Intent intent) {
            ServiceInfo info = resolve(intent);
            if (info == null) {
                return null;
            }
            // The component is returned at once, while creation and onStartCommand happen later on
            // the main looper; the pre-increment gives start ids 1, 2, 3 and so on.
            post(() -> {
                Running r = running(info, intent);
                r.started = true;
                r.controller.withIntent(intent).startCommand(0, ++r.startId);
            });
            return new ComponentName(info.packageName, info.name);
        }

        @Implementation
        @Override
        protected boolean stopService(Intent intent) {
            ServiceInfo info = resolve(intent);
            if (info == null) {
                return false;
            }
            ComponentName name = new ComponentName(info.packageName, info.name);
            post(() -> stop(name));
            // Answers from RUNNING at call time, before the posted stop runs: for example, two
            // stops in the same turn both answer true, and a service that was only bound also
            // gives true.
            return RUNNING.containsKey(name);
        }

        /** Every bind of the app asks BIND_AUTO_CREATE: the service is created if it isn't running. */
        @Implementation
        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            ServiceInfo info = resolve(intent);
            if (info == null) {
                return false;
            }
            ComponentName name = new ComponentName(info.packageName, info.name);
            // The connection is recorded at once, so an unbind in the same turn finds it and
            // removes it.
            BOUND.put(connection, name);
            post(() -> {
                // If the connection was unbound, or bound to another service, before this runs, it
                // gets no callback.
                if (!name.equals(BOUND.get(connection))) {
                    return;
                }
                Running r = running(info, intent);
                Intent.FilterComparison key = new Intent.FilterComparison(intent);
                // onBind runs once per distinct intent; later binds reuse the cached binder,
                // including a null one.
                if (!r.binders.containsKey(key)) {
                    r.binders.put(key, r.controller.get().onBind(intent));
                }
                IBinder binder = r.binders.get(key);
                if (binder != null) {
                    connection.onServiceConnected(name, binder);
                } else {
                    // A null binder from onBind is reported through onNullBinding instead of
                    // onServiceConnected.
                    connection.onNullBinding(name);
                }
            });
            return true;
        }

        @Implementation
        @Override
        protected void unbindService(ServiceConnection connection) {
            // An unknown connection throws, and so does a second unbind of the same connection,
            // since the first one removed it.
            ComponentName name = BOUND.remove(connection);
            if (name == null) {
                throw new IllegalArgumentException("Service not registered: " + connection);
            }
            // release checks the started mark and BOUND when it runs, not when unbind was called.
            post(() -> release(name));
        }
    }

    /** A service's stopSelf. */
    @Implements(Service.class)
    public static class SelfStop extends ShadowService {
        @RealObject
        private Service service;

        @Implementation
        @Override
        protected void stopSelf() {
            // The parent class still records its own stopSelf state before the host's stop is
            // queued.
            super.stopSelf();
            // The component is built from the running instance's own class.
            ComponentName name = new ComponentName(service, service.getClass());
            // The stop is posted, so a stopSelf called inside onStartCommand takes effect only
            // after that call returns.
            post(() -> stop(name));
        }
    }
}
