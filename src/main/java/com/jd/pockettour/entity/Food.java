/*
 * Serializable bean for one food entry: a name, a description, a uuid and a list of picture
 * strings, each behind a plain getter and setter.
 */
package com.jd.pockettour.entity;

import java.io.Serializable;
import java.util.List;

public class Food implements Serializable {

	private static final long serialVersionUID = 6074473997149268930L;
	private String food_desc;
	private String food_name;
	private List<String> food_picture;
	private String food_uuid;

	public String getFood_desc() {
		return food_desc;
	}

	public String getFood_name() {
		return food_name;
	}

	public List<String> getFood_picture() {
		return food_picture;
	}

	public String getFood_uuid() {
		return food_uuid;
	}

	public void setFood_desc(String food_desc) {
		this.food_desc = food_desc;
	}

	public void setFood_name(String food_name) {
		this.food_name = food_name;
	}

	/**
	 * Stores the caller's list reference as is, so later changes to that list show through
	 * getFood_picture; the field starts null.
	 */
	public void setFood_picture(List<String> food_picture) {
		this.food_picture = food_picture;
	}

	public void setFood_uuid(String food_uuid) {
		this.food_uuid = food_uuid;
	}
}
