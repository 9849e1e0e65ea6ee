/*
 * Login response: status, numeric code, description and the logged-in user's id, name, avatar and
 * VIP flag.
 */
package com.youku.lib.vo;

public class LoginResult {
    public String status;
    public int code;
    public User results;
    public String desc;
    
    public class User
    {
        public String userid;
        public boolean is_vip;
    	public String username;
    	public String avatar_url;
    }
}
