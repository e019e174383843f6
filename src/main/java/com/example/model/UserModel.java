/*
 * Holds the user's id, nickname, head image, gener and phone. Only the nickname and gener can be
 * changed after parsing.
 */
package com.example.model;

/**
 * The signed-in user as the server's resData gives it; Gson fills the fields by their names.
 */
public class UserModel {

	private String userId;
	private String nickName;
	private String headImg;
	/**
	 * "0" male, "1" female.
	 */
	private String gener;
	private String phone;

	public String getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	/**
	 * An edit changes only this object; UserManager.storageUser must run afterwards to keep it.
	 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getGener() {
		return gener;
	}

	public void setGener(String gener) {
		this.gener = gener;
	}

	public String getPhone() {
		return phone;
	}
}
