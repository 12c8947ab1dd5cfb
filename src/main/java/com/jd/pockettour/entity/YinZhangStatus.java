/*
 * xUtils DbUtils row of the yinzhang_status table linking user, scenic and spot ids with an upload
 * flag. All four fields are String columns, and the accessors copy values without checks.
 */
package com.jd.pockettour.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "yinzhang_status")
public class YinZhangStatus extends EntityBase implements Serializable {
	private static final long serialVersionUID = -4711613871905147529L;
	
	
	@Column(column = "user_id")
	public String user_id;
	
	@Column(column = "spot_id")
	public String spot_id;
	
	@Column(column = "scenic_id")
	public String scenic_id;
	
    /**
     *是否上传
     */
	@Column(column = "is_uploaded")
	public String is_uploaded;
	
	public String getIs_uploaded() {
		return is_uploaded;
	}
	public String getScenic_id() {
		return scenic_id;
	}
	public String getSpot_id() {
		return spot_id;
	}
	public String getUser_id() {
		return user_id;
	}
	
	
	public void setIs_uploaded(String is_uploaded) {
		this.is_uploaded = is_uploaded;
	}
	public void setScenic_id(String scenic_id) {
		this.scenic_id = scenic_id;
	}
	
	public void setSpot_id(String spot_id) {
		this.spot_id = spot_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
	
}
