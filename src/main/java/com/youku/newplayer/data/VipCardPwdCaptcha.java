/*
 * Captcha response with a status and a result holding a session id and an image in Base64.
 */
package com.youku.newplayer.data;

public class VipCardPwdCaptcha {
	public String status;
	public Result results;
	
	public class Result{
		public String sessionid;
		public String img_base64;
	}
}
