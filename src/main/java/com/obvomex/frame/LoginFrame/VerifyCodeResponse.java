/*
 * Data holder for a verification-code response. The reset screen reads exists and code to decide
 * the outcome and stores random, which is later compared with the code the user types.
 */
package com.obvomex.frame.LoginFrame;

/** 
 * 验证码返回的json的信息格式
 */
public class VerifyCodeResponse {

	public String exists;//已经注册

	public String message;//通用消息内容
	
	/**
	 * This field has no setter here and appears only in the toString output.
	 */
	public String randomTime;//服务器随机时间戳
	
	public String random;// 随机数
	
	public String code;// 获取验证码自动发送的主要字段
	
	/**
	 * Only a setter exists for this field; nothing shown reads it back.
	 */
	public String  extra;
	
	//判断用户是否已注册
	public String getExists() {
		return exists;
	}

	public void setExists(String exists) {
		this.exists = exists;
	}

	
    public void setExtra(String extra){
    	this.extra = extra;
    }
    
  //获取验证码的程序中code码
	public String getCode() {
		return code;
	}
	
	
	public void setCode(String code){
		this.code = code;
	}
	//获取验证码的随机数字
	public String getRandom(){
		return random;
	}
		

		
	public void setRandom(String random){
		this.random = random;
	}
	

	//设置消息 message
	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "RegisterForVerifyActivity ["
				+ "code="+ code 
				+ ", isExis=" + exists 
				+ ", msg="+ message 
				+ ", random=" + random
				+ ", getRandomTime=" + randomTime 
				+"]";
	}

}
