package cn.gardario.vui.wakeup;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;

/**
 * Records 16 kHz mono 16-bit PCM from the microphone and puts each chunk read into the queue until
 * asked to stop. Reports the start, the stop, and a microphone that can't be opened or read.
 */
public class AudioRecorder extends Thread {
	private static final int SAMPLE_RATE = 16000;
	private BlockingQueue queue;
	private RecordingListener listener;
	private volatile boolean stopRequested = false;

	public AudioRecorder(BlockingQueue queue) {
		this.queue = queue;
	}

	public void setListener(RecordingListener listener) {
		this.listener = listener;
	}

	public void requestStop() {
		stopRequested = true;
	}

	/** Asks the loop to stop and drops the listener. */
	public void release() {
		requestStop();
		listener = null;
	}

	@Override
	public void run() {
		int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), 3200);
		AudioRecord record = null;
		try {
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, size * 2);
			record.startRecording();
		} catch (RuntimeException e) {
			e.printStackTrace();
			if (record != null) {
				record.release();
			}
			RecordingListener l = listener;
			if (l != null) {
				l.onRecordingError();
			}
			return;
		}
		RecordingListener l = listener;
		if (l != null) {
			l.onRecordingStart();
		}
		byte[] buffer = new byte[size];
		boolean failed = false;
		while (!stopRequested) {
			int n = record.read(buffer, 0, buffer.length);
			if (n < 0) {
				failed = true;
				break;
			}
			if (n > 0) {
				queue.offer(Arrays.copyOf(buffer, n));
			}
		}
		record.stop();
		record.release();
		l = listener;
		if (l != null) {
			if (failed) {
				l.onRecordingError();
			} else {
				l.onRecordingStop();
			}
		}
	}
}
