package cn.gardario.proguard;

/**
 * A worker thread that can be stopped or cancelled; run() checks the flags.
 */
public class WorkerThread extends Thread {
	protected volatile boolean stopped;
	protected volatile boolean cancelled;

	public void requestStop() {
		stopped = true;
	}

	public void cancel() {
		cancelled = true;
	}
}
