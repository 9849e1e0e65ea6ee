package com.hpplay.lelink;

/**
 * 
 * 这是一个回调接口。
 *         This is a callback interface.
 * 
 */

public interface RemoteListener {
}
