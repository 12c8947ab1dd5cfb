/*
 * Response body for the food-guide city lookup, with the city entities held in the result list.
 */
package com.jd.pockettour.http.response;

import com.jd.pockettour.entity.foodguide.AuthEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 美食地图获取当前城市信息的response
 */
public class AuthResponse implements Serializable {
	private static final long serialVersionUID = 7862467880002850209L;
	public ArrayList<AuthEntity> result;
}
