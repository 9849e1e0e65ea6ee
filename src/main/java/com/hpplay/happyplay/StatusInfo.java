package com.hpplay.happyplay;

/** Authorization state of one sender address. */
final class StatusInfo {
	String address = "";
	boolean authorized = false;
}
