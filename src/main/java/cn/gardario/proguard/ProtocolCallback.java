package cn.gardario.proguard;

/**
 * Protocol events of a recognition round (no callbacks are defined yet).
 */
public interface ProtocolCallback {
}
