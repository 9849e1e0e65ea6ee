/*
 * Wraps the live service's AIDL binder and hides remote failures. Each call goes through the
 * binder when one is set and swallows any Exception or Error, returning a fixed fallback: -1, the
 * original url, "0", null or 0. PCDNManager sets the binder from its connection callbacks and the
 * client id from start.
 */
package com.youku.youkuacc;

public class YoukuLiveAcc
{
	/**
	 * The binder is null until the service connects and again after a disconnect, and every method
	 * checks it first.
	 */
	private IYoukuLiveAccAidlService binder = null;
	private String clientId = null;

	public void setClientId(String clientId)
	{
		this.clientId = clientId;
	}
	
	public void setBinder(IYoukuLiveAccAidlService binder)
	{
		this.binder = binder;
	}
	
	public int pause()
	{
		int v = -1;
		if (binder != null)
		{
			try
			{
				v = binder.pause();
			}
			catch (Exception e)
			{
			}
			catch (Error e)
			{
			}
		}
		return v;
	}
	
		
	public int resume()
	{
		int v = -1;
		if (binder != null)
		{
			try
			{
				v = binder.resume();
			}
			catch (Exception e)
			{
			}
			catch (Error e)
			{
			}
		}
		return v;
	}
	
	
	public String PCDNAddress(String url, String st)
	{
		String _url = url;
		if (binder != null)
		{
			try
			{
				_url = binder.PCDNAddress(url, st, 0, clientId);
			}
			catch (Exception e)
			{
			}
			catch (Error e)
			{
			}
		}
		return _url;
	}
	
	public String PCDNAddress(String url, String st, int speed)
	{
		String _url = url;
		if (binder != null)
		{
			try
			{
				_url = binder.PCDNAddress(url, st, speed, clientId);
			}
			catch (Exception e)
			{
			}
			catch (Error e)
			{
			}
		}
		return _url;
	}
	
	public String getVersion(){
		if (binder != null)
		{
			try
			{
				return binder.getVersion();
			}
			catch (Exception e)
			{
			}
			catch (Error e)
			{
			}
		}
		// "0" is returned when there is no binder or the remote call fails.
		return "0";
	}
	
	public String PCDNGet( String key )
	{
		if (binder != null)
		{
			try
			{
				return binder.PCDNGet( key );
			}
			catch (Exception e)
			{
			}
			catch (Error e)
			{
			}
		}
		return null;
	}
	
	public int PCDNSet( String keyvalue )
	{
		if (binder != null)
		{
			try
			{
				return binder.PCDNSet( keyvalue );
			}
			catch (Exception e)
			{
			}
			catch (Error e)
			{
			}
		}
		// The failure result is 0, which callers cannot tell apart from a remote result of 0.
		return 0;
	}
}
