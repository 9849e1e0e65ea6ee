package cn.gardario.proguard;

/**
 * Session events of a recognition round (no callbacks are defined yet).
 */
public interface RecognitionSessionCallback {
}
