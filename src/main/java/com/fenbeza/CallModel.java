/*
 * Holds one recorded call as plain strings: caller name, number, call status, profile image name
 * and path, creation date and time, and recording file name and path. It also carries a checked
 * flag. Through Item it reports itself as an ordinary entry, not a section header. The class
 * applies no format or validation to these values, so callers must keep dates, times and paths
 * consistent themselves.
 */
package com.fenbeza;

public class CallModel implements Item {
	
	private String Phonestatus;
	private String UserName;
	private String ProfileImageName;
	private String ProfileImagepath;
	private String CreateTime;
	private String Filepath;
	private String Phonenumber;
	private String Createdate;
	private String FileName;
	/**
	 * The flag starts false until setIscheck is called; the model stores it and acts on nothing
	 * else.
	 */
	private boolean ischeck;
	
	
	
	public boolean isIscheck() {
		return ischeck;
	}
	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}
	public String getPhonestatus() {
		return Phonestatus;
	}
	public void setPhonestatus(String phonestatus) {
		Phonestatus = phonestatus;
	}
	
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getProfileImageName() {
		return ProfileImageName;
	}
	public void setProfileImageName(String profileImageName) {
		ProfileImageName = profileImageName;
	}
	public String getProfileImagepath() {
		return ProfileImagepath;
	}
	public void setProfileImagepath(String profileImagepath) {
		ProfileImagepath = profileImagepath;
	}
		
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getFilepath() {
		return Filepath;
	}
	public void setFilepath(String filepath) {
		Filepath = filepath;
	}
	public String getPhonenumber() {
		return Phonenumber;
	}
	public void setPhonenumber(String phonenumber) {
		Phonenumber = phonenumber;
	}

	public String getCreatedate() {
		return Createdate;
	}
	public void setCreatedate(String createdate) {
		Createdate = createdate;
	}
	public String getFileName() {
		return FileName;
	}
	public void setFileName(String fileName) {
		FileName = fileName;
	}
	@Override
	public boolean isSection() {
		return false;
	}
	
	

}
