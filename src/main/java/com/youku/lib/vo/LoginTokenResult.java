/*
 * Login response carrying a status plus a token and session id.
 */
package com.youku.lib.vo;

public class LoginTokenResult {
    public String status;
    public String token;
    public String sessionid;
    
}
