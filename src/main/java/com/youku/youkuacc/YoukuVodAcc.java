/*
 * Wraps a remote VOD acceleration binder for client code, returning a fixed default whenever no
 * binder is set or the remote call throws. The other methods do nothing until setBinder has
 * supplied a binder. setClientId supplies the value sent as the last PCDNAddress argument.
 */
package com.youku.youkuacc;

public class YoukuVodAcc {
	private IYoukuVodAccAidlService binder = null;
	private String clientId = null;
	
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	
	public void setBinder(IYoukuVodAccAidlService binder) {
		this.binder = binder;
	}
	
	/**
	 * Returns 0 when unbound or on failure, unlike the -1 default of the live service's pause.
	 */
	public int pause() {
		int rs = 0;
		if (binder != null) {
			try {
				rs = binder.pause();
			} catch (Exception e) {
				
			} catch (Error e) {
				
			}
		}
		return rs;
	}
	
	public int resume() {
		int rs = 0;
		if (binder != null) {
			try {
				rs = binder.resume();
			} catch (Exception e) {
				
			} catch (Error e) {
				
			}
		}
		return rs;
	}
	
	public String PCDNAddress(String httpurl, String vid) {
		String rs = httpurl;
		if (binder != null) {
			try {
				// Delegates with mode 0; the original URL is returned when unbound or on failure.
				rs = binder.PCDNAddress(httpurl, vid, 0, clientId);
			} catch (Exception e) {
				
			} catch (Error e) {
				
			}
		}
		return rs;
	}
	
	public String PCDNAddress(String httpurl, String vid, int mode){
		String rs = httpurl;
		if (binder != null) {
			try {
				rs = binder.PCDNAddress(httpurl, vid, mode, clientId);
			} catch (Exception e) {
				
			} catch (Error e) {
				
			}
		}
		return rs;
	}
	
	/**
	 * Returns the string "0" when unbound or on failure.
	 */
	public String getVersion() {
		String version = "0";
		if (binder != null) {
			try {
				version = binder.getVersion();
			} catch (Exception e) {
				
			} catch (Error e) {
				
			}
		}
		return version;
	}
	
	public String PCDNGet(String key) {
		// Returns null rather than an empty string when unbound or when the call fails.
		String value = null;
		if (binder != null) {
			try {
				value = binder.PCDNGet(key);
			} catch (Exception e) {
				
			} catch (Error e) {
				
			}
		}
		return value;
	}
	
	public int PCDNSet(String keyvalue) {
		int rs = 0;
		if (binder != null) {
			try {
				rs = binder.PCDNSet(keyvalue);
			} catch (Exception e) {
				
			} catch (Error e) {
				
			}
		}
		return rs;
	}
}
