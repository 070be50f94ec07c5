/*
 * User profile together with session fields: token, secret, refresh_token, expires and scope. It
 * is not a BaseEntity, and user_id is an int here but a string in UserInfo.
 */
package com.dordarix.travel.bean;

public class User {
	public int user_id;
	public String user_type;
	public String username;
	public String mobile;
	public String nickname;
	public String address;
	public String password;
	public String avatar;
	public String sex;
	public String experience;
	public String level;
	public String signature;
	public String push_status;
	public String token;
	public String secret;
	public String refresh_token;
	public String expires;
	public String scope;
}
