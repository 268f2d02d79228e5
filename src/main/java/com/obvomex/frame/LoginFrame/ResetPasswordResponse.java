/*
 * Data holder for a password-reset response; the reset screen reads exists and result, while
 * message has only a setter.
 */
package com.obvomex.frame.LoginFrame;

/** 
 * 修改密码返回的json的信息格式
 */
public class ResetPasswordResponse {

	public String exists;//已经注册

	public String message;//通用消息内容
		
	public String result;
	
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
	
	public String getExists() {
		return exists;
	}

	public void setExists(String exists) {
		this.exists = exists;
	}


	//设置消息 message
	public void setMessage(String message) {
		this.message = message;
	}

}
