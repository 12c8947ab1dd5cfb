/*
 * Serializable bean of ten String properties, each with a plain getter and setter and no
 * validation. Ids, amounts, statuses and times all enter and leave as text, so callers do any
 * parsing. HbListItemEntity groups two of these into one item.
 */
package com.jd.pockettour.entity;

import java.io.Serializable;

public class HbListEntity implements Serializable {

	private static final long serialVersionUID = 5205660222597574628L;
	/**
	 * The amount is text, so a caller turning it into a number must handle null and non-numeric
	 * values itself.
	 */
	private String amount;
	private String checkCouponId;
	private String code;
	private String memberId;
	private String receiveTime;
	private String resId;
	private String resName;
	private String status;
	/**
	 * Starts null, like every field here, until its setter runs.
	 */
	private String useTime;
	private String validEnd;

	/**
	 * Static, so it can be called without an instance; it only returns the class's
	 * serialVersionUID.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getAmount() {
		return amount;
	}

	public String getCheckCouponId() {
		return checkCouponId;
	}

	public String getCode() {
		return code;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getReceiveTime() {
		return receiveTime;
	}

	public String getResId() {
		return resId;
	}

	public String getResName() {
		return resName;
	}

	public String getStatus() {
		return status;
	}

	public String getUseTime() {
		return useTime;
	}

	public String getValidEnd() {
		return validEnd;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setCheckCouponId(String checkCouponId) {
		this.checkCouponId = checkCouponId;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public void setResName(String resName) {
		this.resName = resName;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUseTime(String useTime) {
		this.useTime = useTime;
	}

	public void setValidEnd(String validEnd) {
		this.validEnd = validEnd;
	}

}
