/*
 * Serializable bean of six String properties with plain getters and setters; money, amounts,
 * codes, statuses and times are all kept as text, and nothing here parses or validates them.
 */
package com.jd.pockettour.entity;

import java.io.Serializable;

public class HbEntity implements Serializable {

	private static final long serialVersionUID = 5217313271831890144L;
	/**
	 * Held as a String, so any numeric use needs parsing by the caller, which must handle null or
	 * malformed text itself.
	 */
	private String money;
	private String validEnd;
	private String wamount;
	private String wcode;
	private String wreceiveTime;
	private String wstatus;

	/**
	 * Static accessor that returns the serialVersionUID constant and reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getMoney() {
		return money;
	}

	public String getValidEnd() {
		return validEnd;
	}

	public String getWamount() {
		return wamount;
	}

	public String getWcode() {
		return wcode;
	}

	public String getWreceiveTime() {
		return wreceiveTime;
	}

	public String getWstatus() {
		return wstatus;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setValidEnd(String validEnd) {
		this.validEnd = validEnd;
	}

	public void setWamount(String wamount) {
		this.wamount = wamount;
	}

	public void setWcode(String wcode) {
		this.wcode = wcode;
	}

	public void setWreceiveTime(String wreceiveTime) {
		this.wreceiveTime = wreceiveTime;
	}

	public void setWstatus(String wstatus) {
		this.wstatus = wstatus;
	}

}
