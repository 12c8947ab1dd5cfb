package com.jd.pockettour.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "downloading_table")
public class DownloadingSA implements Serializable{


    private static final long serialVersionUID = -1015375381799010961L;

    /** 地区码 */
    @Id
    @NoAutoIncrement
    @Column(column = "region_uuid")
    public String region_uuid;
    
    /** 创建时间 */
    @Column(column = "create_time")
    public long createTime;
    
    public long getCreateTime() {
        return createTime;
    }
    
    public String getRegion_uuid() {
        return region_uuid;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setRegion_uuid(String region_uuid) {
        this.region_uuid = region_uuid;
    }

    public DownloadingSA(String region_uuid) {
        super();
        this.region_uuid = region_uuid;
    }

    /**
     * Needed because declaring the one-argument constructor removes Java's default one, and
     * reflective instantiation requires a no-argument constructor.
     */
    public DownloadingSA() {
        super();
    }
    

}
