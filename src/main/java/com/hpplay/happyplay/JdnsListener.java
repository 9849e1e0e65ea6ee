package com.hpplay.happyplay;

/** Callback of the native mDNS library; JDNS.setListener does not keep it. */
public interface JdnsListener {
	void onEvent(int event);
}
