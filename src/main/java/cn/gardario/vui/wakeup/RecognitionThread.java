/*
 * Consumes audio chunks from a queue shared with the recorder and feeds them to the wake-up engine
 * until a stop is requested. The engine is started with the configured keywords, and each chunk's
 * result string is parsed into a keyword and a score; a score above the global threshold fires
 * onWakeUp. A failed start, a missing engine or an interrupted wait is reported to the listener as
 * an error code. When the loop ends, the thread releases the engine it was given. When a record
 * path is set, the raw audio and every result line are also written to files.
 */
package cn.gardario.vui.wakeup;

import android.content.Context;
import android.text.TextUtils;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.WakeUpPreference;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class RecognitionThread extends Thread {
	private RecognitionListener listener = null;
	/**
	 * Volatile because requestStop is called from other threads while run keeps polling it.
	 */
	private volatile boolean stopRequested = false;
	private RecognitionEngine engine = null;
	boolean saveLog = false;
	private BlockingQueue audioQueue = null;

	public RecognitionThread(Context context, RecognitionEngine engine, BlockingQueue audioList) {
		this.engine = engine;
		this.audioQueue = audioList;

		WakeUpState.recognitionCreated = true;
		// File logging is decided here, so changing recordPath later does not affect a thread
		// already created.
		saveLog = !TextUtils.isEmpty(WakeUpPreference.recordPath);
	}

	private void writePcm(byte[] content, int offset, int length) {
		LogUtil.d("WakeUpRecognitionThread", "writePCM");
		// Opened in append mode under a name built from the current time string, so chunks written
		// at different times go to different .pcm files.
		FileOutputStream dout = WakeUpPreference.openOutputStream(WakeUpPreference.getTimeString(), ".pcm", true);
		try {
			try {
				dout.write(content, offset, length);
				dout.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} finally {
			try {
				dout.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void writeResult(byte[] content, int offset, int length) {
		LogUtil.d("WakeUpRecognitionThread", "writeResult");
		// Unlike writePcm, every result line is appended to one fixed file.
		FileOutputStream dout = WakeUpPreference.openOutputStream("Recognition_result", ".txt", true);
		try {
			try {
				dout.write(content, offset, length);
				dout.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} finally {
			try {
				dout.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private boolean startEngine() {
		boolean ret = false;
		String keys = "";
		if (WakeUpPreference.keywords != null && WakeUpPreference.keywords.size() > 0) {
			for (int index = 0; index < WakeUpPreference.keywords.size(); index++) {
				// Each keyword gets a trailing separator: keywords a and b give "a#b#", and a null
				// or empty list gives "".
				keys += (String) WakeUpPreference.keywords.get(index) + "#";
			}
		}

		int startRet = engine.start("", keys, "");
		LogUtil.d("WakeUpRecognitionThread", "Wakeup Command:" + keys);

		// Only a return of 0 counts as a successful start.
		if (startRet == 0) {
			ret = true;
			LogUtil.d("WakeUpRecognitionThread", "init RECOGNIZER_OK");
		} else {
			LogUtil.d("WakeUpRecognitionThread",
					"recogniton -> start error=" + startRet);
		}

		return ret;
	}

	public void requestStop() {
		stopRequested = true;
	}

	public void setListener(RecognitionListener list) {
		listener = list;
	}

	public void release() {
		requestStop();

		listener = null;
	}

	@Override
	public void run() {
		if (WakeUpPreference.engineReady) {
			// The engine is shared with the next thread that start creates: holding it until it is
			// released below makes that thread start it only after this one has let it go.
			synchronized (engine) {
				if (startEngine()) {
					try {
						while (!stopRequested) {
							// The 200 ms timeout bounds how long a stop request can go unnoticed
							// when no audio arrives.
							byte[] data = (byte[]) audioQueue.poll(200,
									TimeUnit.MILLISECONDS);
							if (data != null) {
								// write pcm to file
								if (saveLog) {
									writePcm(data, 0, data.length);
								}

								if (engine != null) {
									int iResult = engine.recognize(data, data.length);
									String result = engine.getResult();

									String appendResult = WakeUpPreference.getTimeString()
											+ ":Juc recognize result:" + result
											+ "\n";

									LogUtil.d("WakeUpRecognitionThread",
											"Juc recognize: result " + appendResult
													+ "; recognizeCode = "
													+ iResult);

									// append result
									if (saveLog) {
										try {
											writeResult(appendResult
													.getBytes("UTF-8"), 0, appendResult
													.getBytes("UTF-8").length);
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
									}

									if (iResult >= 0 && !TextUtils.isEmpty(result)) {
										// A match must look like keyword,score. With threshold
										// 0.5, "hello,0.8" fires onWakeUp("hello"), while
										// "hello,0.3" or a string without exactly one comma fires
										// nothing.
										String[] key = result.split(",");
										if (key != null && key.length == 2
												&& !TextUtils.isEmpty(key[1])
												&& Float.parseFloat(key[1]) > WakeUpPreference.threshold) {
											// Copied to a local so the null check and the call use
											// the same reference, even if release clears the field
											// in between.
											RecognitionListener currentListener = listener;
											if (currentListener != null) {
												LogUtil.d(
														"WakeUpRecognitionThread",
														"Juc recognize:result "
																+ result);
												currentListener.onWakeUp(key[0]);
											}
										}
									}

								} else {
									RecognitionListener currentListener = listener;
									if (currentListener != null) {
										currentListener.onError(-1006);
										break;
									}
								}
							}
						}
					} catch (InterruptedException ie) {
						LogUtil.e("WakeUpRecognitionThread", ie.getMessage());
						RecognitionListener currentListener = listener;
						if (currentListener != null) {
							currentListener.onError(-1006);
						}
					}
					LogUtil.d("WakeUpRecognitionThread",
							"Break out of recognition loop.");

					// Release
					if (engine != null) {
						// Released while the lock is still held; clearing the field leaves this
						// thread with no reference to the engine.
						engine.release();
						engine = null;
					}

					audioQueue = null;
				} else {
					RecognitionListener currentListener = listener;
					if (currentListener != null) {
						currentListener.onError(-1005);
					}
				}
			}
		} else {
			RecognitionListener currentListener = listener;
			if (currentListener != null) {
				currentListener.onError(-1005);
			}
		}
	}
}
