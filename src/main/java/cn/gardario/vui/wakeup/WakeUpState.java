package cn.gardario.vui.wakeup;

public class WakeUpState {
	/** set once a RecognitionThread has been created */
	public static boolean recognitionCreated = false;
}
