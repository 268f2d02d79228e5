/*
 * Data holder for a registration response that keeps the registered flag, the finished flag and an
 * illness id as public strings.
 */
package com.obvomex.frame.LoginFrame;

/** 
 * 注册返回信息的json的信息格式
 */
public class RegisterStatus {

	public String exist;//已经注册

	public String finished;

	/**
	 * This field has no getter, so it is read only through the public field or the toString
	 * output.
	 */
	public String illnessId;
	
	//判断用户是否已注册
	public String getExist() {
		return exist;
	}

	public void setExist(String exist) {
		this.exist = exist;
	}

	public String getFinished() {
		return finished;
	}

	public void setFinished(String finished) {
		this.finished = finished;
	}

	public void setIllnessId(String illnessId) {
		this.illnessId = illnessId;
	}


	@Override
	public String toString() {
		return "RegisterStateActivity ["
				+ "isExist=" + exist 
				+", isFinish=" + finished 
				+ ", illnessID="+ illnessId
				+"]";
	}

}
