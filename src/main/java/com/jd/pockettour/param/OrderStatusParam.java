package com.jd.pockettour.param;

/**
 * The status a list is asked for: "0" unused, "1" used, "3" expired.
 */
public final class OrderStatusParam {

	public final String status;

	public OrderStatusParam(String status) {
		this.status = status;
	}
}
