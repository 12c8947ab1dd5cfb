/*
 * Carries the uuid and esid sent when requesting a verification code.
 */
package com.jd.pockettour.entity;

import java.io.Serializable;

/**
 * 获取验证码的参数
 */
public class GetVCEntity implements Serializable {
	
	private static final long serialVersionUID = -4392770114918924194L;
	
	public String uuid;
	public String esid;

}
