/*
 * Checks the per-section media URLs supplied from the web against a parsed playlist's ts list and
 * can rewrite a section's ts URLs to a redirected server address. A section is the run of ts
 * between discontinuity positions: with discontinuityList [3, 8] and 10 ts, section 0 is ts 0–2,
 * section 1 is 3–7 and section 2 is 8–9, and section i pairs with segUrlList entry i.
 * checkSegUrlValid confirms the pairing by duration. modifySegCDN sets cdnModifyUrl and
 * isCDNModify for one section. restoreCdnModify flags a section with cdnModifyUrlError.
 */
package com.youku.m3u8;

import android.text.TextUtils;

import com.youku.logger.utils.Logger;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SegUrl {
	
	public static final String TAG = "SegUrl";
	
	public int    id;
	/**
	 * Starting address for the redirect lookup in modifySegCDN.
	 */
	public String url; 
	public String fileid;
	public long   size;
	/**
	 * Whole seconds, compared with the section's summed ts realDuration in checkSegUrlValid.
	 */
	public int    seconds; 
	
	/**
	 * Returns true when each section's summed realDuration, rounded, is within 2 of the paired
	 * SegUrl's seconds; for example, 61.6 rounds to 62, so 60 passes and 59 fails. needLogic, when
	 * given, is set true only when the section count differs from the SegUrl count.
	 */
	public static boolean checkSegUrlValid(
			         ArrayList<Ts> tsList, 
			 ArrayList<Integer> discontinuityList, 
			        ArrayList<SegUrl> segUrlList,
			        Boolean [] needLogic )
	{	
		if( segUrlList == null || segUrlList.size() == 0 || tsList == null || tsList.size() == 0 )
		{
			return false;
		}
		// With no discontinuities the playlist is one section, so exactly one SegUrl must match
		// it.
		if( discontinuityList == null && segUrlList.size() != 1 )
		{
			return false;
		}
		boolean result = true;		
		int segNo = 0;
	    int lastSegNo = 0;
	    float m3u8SegTotalDuration = 0;	
	    int m3u8DiscontinuityCount = 0;
	    int m3u8TsCount = 0;
	    int webSegTotalDuration = 0;
	    int webSegCount = 0;
	    
	    if( discontinuityList  != null )
	    {
	    	m3u8DiscontinuityCount = discontinuityList.size();
	    }
	    
	    if( segUrlList != null )
	    {
	    	webSegCount = segUrlList.size();    
	    }
	    
	    if( tsList != null )
	    {
	    	m3u8TsCount = tsList.size();
	    }	    
	    if( m3u8DiscontinuityCount + 1 != segUrlList.size() )
	    {
	    	if( needLogic != null )
	    	{
	    		needLogic[0] = true;
	    	}
	    	return false;
	    }
	    //m3u8可能存在discontinuity ts长度判断时统计discontinuity间的ts与parse返回对比
		try
		{
			for( int i = 0; i < segUrlList.size(); i++ )
			{
				// The last section runs to the end of tsList; earlier ones stop before their
				// discontinuity position, and lastSegNo carries the next start.
				if( i == segUrlList.size() - 1 )
				{
					segNo = tsList.size();
				}
				else
				{
					segNo = discontinuityList.get(i).intValue();
				}
				
				float m3u8SegDuration = 0;
				for( int j = lastSegNo; j < segNo; j++ )
				{
					m3u8SegDuration += tsList.get(j).realDuration;
				}
				
				m3u8SegTotalDuration += m3u8SegDuration;
				webSegTotalDuration += segUrlList.get(i).seconds;
				Logger.d( TAG, "==checkSegUrlValid== segNo: " + i + " m3u8SegDuration: " + m3u8SegDuration + 
						       " webSegDuration: " + segUrlList.get(i).seconds + " ");	
								
				if( Math.abs( Math.round( m3u8SegDuration ) - segUrlList.get(i).seconds ) > 2 )
				{
					result = false;
					break;
				}
				
				lastSegNo = segNo;
			}
		}
		catch( Exception e )
		{
			// An index past tsList's end or any other exception reports the lists as mismatched.
			e.printStackTrace();
			result = false;
		}
		
		Logger.d( TAG, "==checkSegUrlValid== m3u8TsCount: " + m3u8TsCount + " m3u8DiscontinuityCount: " + m3u8DiscontinuityCount + 
				       " webSegCount: " + webSegCount + " m3u8RealTotalDuration: " + m3u8SegTotalDuration + 
				       " webSegTotalDuration: " + webSegTotalDuration + " checkSegUrlValid: " + result );
		
	    return result;
	}
	 
	/**
	 * Finds currentSegno's section and requests its SegUrl url without following redirects. If the
	 * response comes from a server whose Server header starts with the expected prefix and carries
	 * a Location, each not-yet-rewritten ts in the section gets that host and path plus its own
	 * query string. Only then does it return true.
	 */
	public static boolean modifySegCDN( 
					 			ArrayList<Ts> tsList, 
					 ArrayList<Integer> discontinuityList, 
					        ArrayList<SegUrl> segUrlList,
					        int currentSegno
					 			)
	{
		boolean modifyCdn = false;
		if( tsList == null || tsList.size() == 0 || segUrlList == null || segUrlList.size() == 0 )
		{
			return modifyCdn;
		}	
		if( currentSegno < 0 || currentSegno >= tsList.size() ) // invalid range
		{	
			return modifyCdn;
		}
		
		int segUrlsIndex = -1;
		int i = 0;
		String cdnUrl = null;	
		HttpURLConnection conn = null;
		try
		{
			if( discontinuityList != null )
			{	
	    		// The first position above currentSegno gives the section: with [3, 8], segment 5
	    		// is section 1 and segment 2 is section 0; segment 9 finds none and becomes
	    		// section 2 below.
	    		for( i = 0; i < discontinuityList.size(); i++ )
	    		{
	    			int discontinuityIndex = discontinuityList.get(i);
	    			if( currentSegno < discontinuityIndex )
	    			{
	    				segUrlsIndex = i;
	    				break;
	    			}
	    		}
			}
			if( segUrlsIndex == -1 ) 
			{
				if( discontinuityList == null || discontinuityList.size() == 0 ) // m3u8 no discontinuity
				{
					segUrlsIndex = 0;
				}
				else
				{
					int discontinuityIndex = discontinuityList.get( discontinuityList.size() - 1 );
					if( currentSegno >= discontinuityIndex )
					{
						segUrlsIndex = discontinuityList.size();
					}
				}
			}
			if( segUrlsIndex != -1 )
			{
				cdnUrl = segUrlList.get( segUrlsIndex ).url;
			}
	    
    		int tryTimes = 0;
    		int jj = 0;
    		// Raising a non-positive limit to 1 ensures at least one request, and it changes the
    		// shared config value.
    		if( ProxyConfig.maxRedirectCount <= 0 )
    		{
    			ProxyConfig.maxRedirectCount = 1;
    		}
    		// jj counts redirect hops followed; tryTimes counts failed connections on the current
    		// URL.
    		while( !TextUtils.isEmpty( cdnUrl ) && jj < ProxyConfig.maxRedirectCount )
    		{
				Logger.d( TAG, "!!==!! Modify_CDN start redirect... tryCount = " + tryTimes + ", segUrl: " + cdnUrl );
				URL segURL = new URL( cdnUrl );
				conn = (HttpURLConnection) segURL.openConnection();
				conn.setInstanceFollowRedirects( false );
				conn.setUseCaches( false );
				conn.setRequestProperty("Cache-Control", "no-cache");
				conn.setConnectTimeout( 2000 ); //设置链接超时
				conn.setReadTimeout( 2000 );    //设置读取超时				
				if( !TextUtils.isEmpty( ProxyConfig.CDN_DISPATCH_IP ) )
				{
					conn.setRequestProperty("Remote-ip", ProxyConfig.CDN_DISPATCH_IP );//设置IP
				}
				conn.setRequestProperty("Connection", "close" );				
				
				int respCode;
				String server;
				String realUrl = null;
    			try
    			{
    				conn.connect();
    				respCode  = conn.getResponseCode();
    				server = conn.getHeaderField("Server");
    				if( respCode == 302 )  
    				{
    					realUrl = conn.getHeaderField("Location");
    				}
				} 
    			catch( Exception e )
				{
					e.printStackTrace();
					tryTimes++;
					Logger.d( TAG, "!!==!! Modify_CDN redirect fail, tryCount = " + tryTimes +  ", segUrl: " + cdnUrl );
					if( conn != null )
					{
						try
		        		{
		        			conn.disconnect();
		        		} 
		        		catch ( Exception failE )
		        		{
		        			e.printStackTrace();
		        		}
						conn = null;
					}
					// A failed connection retries the same URL once; a second failure ends the
					// loop with false.
					if( tryTimes >= 2 ) // try 2 times
					{
						break;  // break while
					}
					continue;
				}
				
				if( server != null && server.indexOf( "F_LIGHTY" ) == 0 )
				{
					if( !TextUtils.isEmpty( realUrl ) )
					{
						Logger.d( TAG, "!!==!! Modify_CDN segno: " + currentSegno +  " segUrls_index: " + segUrlsIndex + 
								       " server: " + ( server==null?"":server ) + " resp_code: " + respCode + " Location: " + realUrl );
						
						try // fix domain to ip
						{
							String regex = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";
							Pattern p = Pattern.compile( regex );
							Matcher m = p.matcher( realUrl );
							int lastStart = -1;
							while( m.find() )
							{
								lastStart = m.start();
							}
							if( lastStart >= 0 && lastStart < realUrl.length() )
							{
								realUrl = "http://" + realUrl.substring( lastStart, realUrl.length() );
							}
						}
						catch( Exception e )
						{
							e.printStackTrace();
						}
						
						try
						{
							// format "http://203.0.113.10/youku/6546747A52566A53200FC8AB/0200040700544ACC0DA46005CD05C3652FF5A7-D5F6-C697-1CBA-288576D9C5AC.flv"
    						String regex = "http://\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}/youku/[A-Z0-9]+/([A-Z0-9]+|-)+\\.(mp4|flv)";
    				        Pattern pattern = Pattern.compile( regex );
    				        Matcher matcher = pattern.matcher( realUrl );
    				        
    				        if( !matcher.matches() )
    				        {
    				        	modifyCdn = false;
    				        	break;  
    				        }
						}
						catch( Exception e )
						{
							e.printStackTrace();
						}
						
						// remove the "/youku" path segment, keep the following "/"
						int index = realUrl.indexOf("/youku/");
						if( index != -1 )
						{
							try
							{
								realUrl = realUrl.substring( 0, index ) + realUrl.substring( index + "/youku".length(), realUrl.length() );									
							}
							catch( Exception e )
							{
								e.printStackTrace();
							}
						}
						
						Logger.d( TAG, "!!==!! Modify_CDN 302 redirect segno: " + currentSegno + " segUrls_index: " + segUrlsIndex + 
								       " server: " + ( server==null?"":server ) + 
								       " resp_code: " + respCode + 
								       " cdn_url: " + cdnUrl + " real_url:" + ( TextUtils.isEmpty( realUrl )?"":realUrl ) );
						
						int start = 0;
	    				int end = 0;
	    				
	    				// Start is the previous discontinuity position, or 0 for the first
	    				// section; end is this section's position, or tsList size for the last.
	    				if( segUrlsIndex == 0 || discontinuityList == null  )
						{
							start = 0;
						}
						else
						{
							start = discontinuityList.get(segUrlsIndex-1);
						}
	    				
						end = tsList.size();
						if( discontinuityList != null && !(segUrlsIndex == discontinuityList.size() ))
						{
							end = discontinuityList.get(segUrlsIndex);
						}
	    				
	    				for( int tsIndex = start; tsIndex < end; tsIndex++ )
	    				{	
	    					// A ts already rewritten keeps its first cdnModifyUrl.
	    					if( !tsList.get( tsIndex ).isCDNModify ) // isCDNModify if modify ok, don't modify again
	    					{
    	    					try
    	    					{
    	    						// The query part starts at the ts url's first "?"; without one
    	    						// this throws, and that ts stays unchanged while the rest
    	    						// continue.
    	    						String param = tsList.get( tsIndex ).url.substring( tsList.get( tsIndex ).url.indexOf("?"), tsList.get( tsIndex ).url.length() );
    	    						tsList.get( tsIndex ).cdnModifyUrl = realUrl + param;									
    	    						tsList.get( tsIndex ).isCDNModify = true;    						
    	    					}
    	    					catch( Exception e )
    	    					{
    	    						e.printStackTrace();
    	    					}
	    					}
	    				}
						
						// Reported as success even when some ts in the section could not be
						// rewritten.
						modifyCdn = true;
					}
					else
					{
						Logger.e( TAG, "!!==!! Modify_CDN is not redirect resp_code:" + respCode + " server:" + ( server==null?"":server ) );
					}
				}
				else
				{
					Logger.e( TAG, "!!==!! Modify_CDN Can not modify ts url, server: " + ( server==null?"":server ) + " cdn_url: " + cdnUrl + " real_url:" + ( TextUtils.isEmpty( realUrl )?"":realUrl )  
							+ " resp_code: " + respCode +  " :(" );
					// A 302 from any other server restarts the loop on its Location with tryTimes
					// reset, for up to maxRedirectCount hops; an empty Location ends the loop
					// through its condition.
					if( respCode == 302 ) // 302
					{	
						jj++;
						if( jj< ProxyConfig.maxRedirectCount )
						{	
							tryTimes = 0;
							// restart with the redirected url
							cdnUrl   = realUrl;    	
							continue;
						}
					}
				}
				// Any other outcome ends after this one response.
				break;
    	    } 	    
		}
		catch( Exception e )
		{
			e.printStackTrace();
			modifyCdn = false;
		}
		finally
		{
			if( conn != null )
	       	{
	       		try
	       		{
	       			conn.disconnect();
	       		} 
	       		catch ( Exception e )
	       		{
	       			e.printStackTrace();
	       		}
	       	}
		}
		return modifyCdn;
	}
	
	/**
	 * Locates currentSegno's section the same way modifySegCDN does and marks every ts in it with
	 * cdnModifyUrlError, leaving cdnModifyUrl and isCDNModify as they are. A null tsList or an
	 * out-of-range currentSegno changes nothing, and exceptions are swallowed.
	 */
	public static void restoreCdnModify( ArrayList<Ts> tsList, 
										 ArrayList<Integer> discontinuityList, 
			        					 int currentSegno 	)
	{
		try
		{
			if( tsList == null || currentSegno < 0 || currentSegno >= tsList.size() )
			{
				return;
			}
			int segUrlsIndex = -1;
			if( discontinuityList != null )
			{	
	    		for( int i = 0; i < discontinuityList.size(); i++ )
	    		{
	    			int discontinuityIndex = discontinuityList.get(i);
	    			if( currentSegno < discontinuityIndex )
	    			{
	    				segUrlsIndex = i;
	    				break;
	    			}
	    		}
			}
			if( segUrlsIndex == -1 ) // can't find
			{
				if( discontinuityList == null || discontinuityList.size() == 0 ) // m3u8 no section
				{
					segUrlsIndex = 0;
				}
				else
				{
					int maxIndex = discontinuityList.get( discontinuityList.size() - 1 );
					if( currentSegno >= maxIndex )
					{
						segUrlsIndex = discontinuityList.size();
					}
				}
			}
			int start = 0;
			int end = 0;
			if( segUrlsIndex == 0 || discontinuityList == null  )
			{
				start = 0;
			}
			else
			{
				start = discontinuityList.get(segUrlsIndex-1);
			}
			 
			end = tsList.size();
			if( discontinuityList != null && !(segUrlsIndex == discontinuityList.size() ) )
			{
				end = discontinuityList.get(segUrlsIndex);
			}
			for( int index = start; index < end; index++ )
			{	
				tsList.get( index ).cdnModifyUrlError = true;
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

}
