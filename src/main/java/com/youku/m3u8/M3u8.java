/*
 * Holds one shared playlist state for a requested video: the video id, type, keyframe flag and ts
 * value parsed from the request URL, plus fields for the segment list, durations, server addresses
 * and discontinuity positions. Callers reach it through getInstance. initM3u8 must run for each
 * new URL, because it wipes the previous state through destoryM3u8 and then parses the URL.
 * isSameDiscontinuity reads the shared discontinuityList. SegUrl uses the same tsList and
 * discontinuityList shape, where each discontinuity entry is the tsList index at which a new
 * section starts.
 */
package com.youku.m3u8;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

public class M3u8 {

	/**
	 * Single instance, created lazily by getInstance, on which every static method works.
	 */
	private static M3u8 m3u8 = null;
	/* init from input url and key */
	public String url = null;
	public String vid = null;		//由前(v.youku.com)获取,pl.youku.com存在vid=
	public String type = null;		//由前端(v.youku.com)获取, pl.youku.com存在type=
	public String keyframe = null;  //"0"或"1"
	public String ts       = null;  //url中的ts参数
	
	/* parse from m3u8 */	
	public ArrayList<Ts> tsList = new ArrayList<Ts>();		 //ts片段列表
	public float totalDuration = 0; 		//总时间
	public float realTotalDuration = 0; 	//总out点到in点总时间减少精度误差
	public LinkedHashSet<String> server = new LinkedHashSet<String>(); //地址
	public boolean isEndList = false;   //是否存在#EXT-X-ENDLIST
	public boolean isValidateM3u8 = true; //是否能正常解析m3u8
	public int targetDuration = 0; 		// video max ts duration
	public boolean isExtM3U8 = false; 		
	public int version = 0;					
	public String comment  = null;
	
	// save discontinuity lineNumber list	
	public ArrayList<Integer> discontinuityList = null;
	
	/** Test */
	public static void main( String[] args ){
		System.out.println("aaaa====aaaa");
		m3u8 = M3u8.getInstance();
		String m3u8Url   = "http://v.youku.com/player/getRealM3U8/vid/XNjUwMDMxMDYw/type/mp4/ts/1387426474/useKeyframe/0/video.m3u8";
        System.out.println( m3u8Url );
        M3u8.initM3u8( m3u8Url );
        String puUrl = "http://pl.youku.com/playlist/m3u8?ts=1386353115&keyframe=0&vid=XNjQzMDMxMjM2&type=hd2";
       
        System.out.println( puUrl );
        M3u8.initM3u8( puUrl );        
	}
	
	private M3u8(){}
	
	public static synchronized M3u8 getInstance()
	{
		if( m3u8 == null )
		{
			m3u8 = new M3u8();
		}
		return m3u8;
	}
	
	/**
	 * Resets the instance to the field-initializer defaults without replacing it, and does nothing
	 * before getInstance has created it.
	 */
	public static synchronized void destoryM3u8()
	{
		if( m3u8 != null )
		{
			if( m3u8.tsList != null )
			{
				for( int i = 0; i < m3u8.tsList.size(); i++ )
				{
					if( m3u8.tsList.get(i).list != null )
					{
						m3u8.tsList.get(i).list.clear();
						m3u8.tsList.get(i).list = null;
					}
					m3u8.tsList.set(i, null);// set null
				}
				m3u8.tsList.clear();
			}
			else
			{
				m3u8.tsList = new ArrayList<Ts>();
			}
			
			if( m3u8.discontinuityList != null )
			{
				m3u8.discontinuityList.clear();
				m3u8.discontinuityList = null;
			}
			
			if( m3u8.server != null )
			{
				m3u8.server.clear();
			}
			else
			{
				m3u8.server = new LinkedHashSet<String>();
			}
			
			m3u8.vid                = null;
			m3u8.type               = null;
			m3u8.url                = null;
			m3u8.keyframe           = null;
			m3u8.ts                 = null;
			m3u8.totalDuration      = 0;
			m3u8.realTotalDuration  = 0;
			m3u8.isEndList          = false;
			m3u8.isValidateM3u8     = true;
			m3u8.isExtM3U8          = false;
			m3u8.version            = 0;
			m3u8.targetDuration     = 0;  
		    m3u8.comment            = null;
		}
	}
	
	@SuppressWarnings("static-access")
	public static synchronized void initM3u8( String url )
	{		
		// getInstance must run first, since destoryM3u8 skips a null instance and the writes below
		// would throw on it.
		getInstance();
		M3u8.destoryM3u8();	
		m3u8.url = url;
		// These defaults survive only when the host matches neither branch; a matching branch
		// overwrites type and keyframe with the parsed value, which is null when the key is
		// absent.
		m3u8.keyframe = "0";
		m3u8.type = "mp4";
		m3u8.totalDuration      = 0;
		m3u8.realTotalDuration  = 0;	
		m3u8.isEndList          = false;
		m3u8.isValidateM3u8     = true;
		m3u8.isExtM3U8          = false;
		m3u8.version            = 0;
		m3u8.targetDuration     = 0;  
		m3u8.comment            = null;
		m3u8.discontinuityList  = null;
		
		// Front-end URLs carry parameters as path pairs, so "/type/mp4/" gives "mp4"; the
		// configured domains use query pairs such as "type=hd2&".
		if( url.indexOf("v.youku.com") != -1 )
		{
			// 播放前端
			m3u8.vid = m3u8.findParam( url, "/vid/", "/" );
			m3u8.type = m3u8.findParam( url, "/type/", "/" );
			m3u8.keyframe = m3u8.findParam( url, "/useKeyframe/", "/" );
			m3u8.ts	  = m3u8.findParam( url, "/ts/", "/" );
		}
		else if( url.indexOf( ProxyConfig.YOUKU_DOMAIN ) != -1 
				|| url.indexOf( ProxyConfig.CIBN_DOMAIN ) != -1
				|| url.indexOf( ProxyConfig.YOUKU_DOMAIN2 ) != -1
				|| url.indexOf( ProxyConfig.CIBN_DOMAIN2 ) != -1)
		{
			// 拖动进度条url
			m3u8.vid = m3u8.findParam( url, "vid=", "&" );
			m3u8.type = m3u8.findParam( url, "type=", "&" );
			m3u8.keyframe = m3u8.findParam( url, "keyframe=", "&" );
			m3u8.ts	  = m3u8.findParam( url, "ts=", "&" );		
		}
		
		// Anything but "1" or "0", including null, becomes "0", so keyframe always holds one of
		// the two afterwards.
		if( m3u8.keyframe == null || !( m3u8.keyframe.equals("1") || m3u8.keyframe.equals("0")) )
		{
			 // if keyframe invalid, make it 0
			 m3u8.keyframe = "0";
		}
	}
	
	/**
	 * Returns the text after the first occurrence of key up to the next delimiter, or the whole
	 * rest when none follows. For example, "ts=1386353115&keyframe=0" with "ts=" and "&" gives
	 * "1386353115". Returns null when key is absent or url is null, because the exception is
	 * caught.
	 */
	public static synchronized String findParam( String url, String key, String delimiter )
	{
		String value = null;
		String srcStr = url;
		try
		{
			int index = srcStr.indexOf( key );
			if( index != -1 )
			{
				srcStr = srcStr.substring( index + key.length() );
				int lindex = srcStr.indexOf( delimiter );
				if( lindex != -1 )
				{
					value = srcStr.substring(0, lindex);
				}
				else
				{
					value = srcStr;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return value;
	}
	
	public static synchronized String findParam( String url, String key )
	{
		String value = null;
		String srcStr = url;
		try
		{
			int index = srcStr.indexOf( key );			
			if( index != -1 )
			{
				value = srcStr.substring( index + key.length() );
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * Arrays.binarySearch needs discontinuityList sorted ascending. With [5, 10], 3 and 4 both
	 * give -1, so the result is true. For 3 and 7, the results -1 and -2 differ, so it is false.
	 * For 5 and 7, the results 0 and -2 decode to insertion point 1, which equals 0+1, so it is
	 * true.
	 */
	public static boolean isSameDiscontinuity( int startSegNo,
				                               int endSegNo )
	{
		boolean ret = true;
		if( m3u8.discontinuityList == null || m3u8.discontinuityList.size() == 0 )
		{
			return true;
		}
		Object[] ary = m3u8.discontinuityList.toArray();
		int indexS = Arrays.binarySearch( ary, startSegNo );
		int indexE = Arrays.binarySearch( ary, endSegNo );
		// A miss encodes the insertion point as -(point+1); only the missing one is decoded, and
		// it must sit right after the found index.
		if( indexS < 0 && indexE >= 0 )
		{
			indexS = -( indexS + 1 );
			if( indexS == indexE + 1 )
			{
				ret = true;
			}
			else
			{
				ret = false;
			}
		}
		else if( indexE < 0 && indexS >= 0 )
		{
			indexE = -( indexE + 1 );
			if( indexE == indexS + 1 )
			{
				ret = true;
			}
			else
			{
				ret = false;
			}
		}
		else
		{
			if( indexS == indexE )
			{
				ret = true;
			}
			else
			{
				ret = false;
			}
		}
		return ret;
	}
}
