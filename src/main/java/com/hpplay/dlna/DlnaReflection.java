package com.hpplay.dlna;

/** Receives the DLNA renderer's actions from the native library and hands them to the listener. */
public class DlnaReflection {
	public interface ActionReflectionListener {
		void onActionInvoke(int actionId, String st1, String st2);
	}

	private static ActionReflectionListener listener;

	public static void setActionInvokeListener(ActionReflectionListener l) {
		listener = l;
	}

	/** Called by the native renderer for each action a controller invokes. */
	public static void onActionReflection(int actionId, String st1, String st2) {
		if (listener != null)
			listener.onActionInvoke(actionId, st1, st2);
	}
}
