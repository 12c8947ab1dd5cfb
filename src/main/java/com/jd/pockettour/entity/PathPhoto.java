/*
 * Row of the path_photo table kept by xUtils DbUtils: fields marked @Column are stored under the
 * given column names, while fields marked @Transient hold values that live only in memory, such as
 * counts, state, upload progress and nested lists. The class also implements Serializable, so
 * whole instances can be passed between components. Getters and setters only read and write the
 * public fields, with no checks, so direct field access and accessor calls are interchangeable.
 */
package com.jd.pockettour.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.table.DbModel;

import java.io.Serializable;
import java.util.List;

/**
 * 路径列表的图片
 * @ClassName PathPhoto
 */
@Table(name = "path_photo")
public class PathPhoto extends EntityBase implements Serializable {
	/**
	 * Fixed serial id; changing it makes earlier serialized PathPhoto instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 4702838468571599502L;
	
	
	@Column(column = "user_id")
	public String userId;//用来标示哪个人的
	
	@Column(column = "photo_path")
	public String photopath;
	
	@Column(column = "albumname")
	public String albumName;
	
	@Transient
	public List<DbModel> upLoadList;
	
	@Column(column = "province")
	public String province;
	
	@Column(column = "city")
	public String city;
	
	@Column(column = "scenic")
	public String scenic;
	
	@Column(column = "spot")
	public String spot;
	
	@Column(column = "date")
	public String date;
	
	@Column(column = "scenic_id")
	public String scenicId;
	
	@Column(column = "spot_id")
	public String spotId;
	
	/**
	 * count, state, progessNum and currentUploadNum are never written to the table, so an object
	 * read back from it holds 0 in them until set in memory.
	 */
	@Transient
	public int count;
	
	//当前状态
	@Transient
	public int state;
	
	//是否第一张图片
	@Column(column = "isdefaultimage")
	public boolean isDefaultImage;

	/**
	 * Nested PathPhoto list kept only in memory; it stays null unless a caller assigns it.
	 */
	@Transient
	public List<PathPhoto> dbModels;
	
	/**
	 * date and timestamp are both stored as free text; no format is checked here.
	 */
	@Column(column = "timestamp")
	public String timestamp;
	
	@Transient	
	public int progessNum;
	
	@Transient
	public int currentUploadNum;
	
	@Column(column = "server_photo_path")
	public String serverPhotoPath;//服务器存放图片的路径
	
	/**
	 * Stored as an int column; this class attaches no fixed meaning or range to its values.
	 */
	@Column(column = "upLoaded")
	public int upLoaded;
	
	/**
	 * Explicit no-argument constructor, so an instance can be built empty and filled field by
	 * field.
	 */
	public PathPhoto(){
		
	}
	
	public String getAlbumName() {
		return albumName;
	}
	public String getCity() {
		return city;
	}
	
	public int getCount() {
		return count;
	}
	
	public int getCurrentUploadNum(){
		return currentUploadNum;
	}
	
	public String getDate() {
		return date;
	}
	
	public String getPhotopath() {
		return photopath;
	}
	
	public int getProgessNum() {
		return progessNum;
	}
	
	public String getProvince() {
		return province;
	}
	
	public String getScenic() {
		return scenic;
	}
	
	public String getScenicId() {
		return scenicId;
	}
	
	public String getServerPhotoPath() {
		return serverPhotoPath;
	}
	
	public String getSpot() {
		return spot;
	}
	
	public String getSpotId() {
		return spotId;
	}
	
	public int getState() {
		return state;
	}
	
	public String getTimestamp() {
		return timestamp;
	}
	
	public int getUpLoaded() {
		return upLoaded;
	}
	
	public String getUserId() {
		return userId;
	}
	
	
	public boolean isDefaultImage() {
		return isDefaultImage;
	}

	
	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}
	public void setCity(String city) {
		this.city = city;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
	public void setCurrentUploadNum(int currentUploadNum) {
		this.currentUploadNum = currentUploadNum;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	
	/**
	 * Sets the isDefaultImage column; the accessor pair is isDefaultImage/setDefaultImage rather
	 * than get/set.
	 */
	public void setDefaultImage(boolean isDefaultImage) {
		this.isDefaultImage = isDefaultImage;
	}
	
	public void setPhotopath(String photopath) {
		this.photopath = photopath;
	}
	
	public void setProgessNum(int progessNum) {
		this.progessNum = progessNum;
	}
	
	public void setProvince(String province) {
		this.province = province;
	}
	
	public void setScenic(String scenic) {
		this.scenic = scenic;
	}
	
	public void setScenicId(String scenicId) {
		this.scenicId = scenicId;
	}
	
	public void setServerPhotoPath(String serverPhotoPath) {
		this.serverPhotoPath = serverPhotoPath;
	}
	
	public void setSpot(String spot) {
		this.spot = spot;
	}
	
	public void setSpotId(String spotId) {
		this.spotId = spotId;
	}
	
	public void setState(int state) {
		this.state = state;
	}
	
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	
	public void setUpLoaded(int upLoaded) {
		this.upLoaded = upLoaded;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
