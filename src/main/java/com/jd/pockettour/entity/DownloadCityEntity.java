/*
 * One city in the download catalogue, mapped by the xUtils database annotations to the table
 * city_table. The three @Column fields map to table columns. region_list has no annotation; it
 * holds the city's DownloadScenicAreaEntity regions in memory and starts empty.
 */
package com.jd.pockettour.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.ArrayList;

@Table(name = "city_table")
public class DownloadCityEntity implements Serializable {

    private static final long serialVersionUID = -4399770972567797539L;

    /* --------------------------以下字段入库--------------------------- */

    /** 主键id */
    @Id
    @NoAutoIncrement
    @Column(column = "city_id")
    public String city_id;

    /** 城市名称 **/
    @Column(column = "city_name")
    public String city_name;

    /** 整个城市列表地址信息转成的json字符串 **/
    @Column(column = "city_json_str")
    public String city_json_str;

    /* --------------------------以上字段入库--------------------------- */

    /** 地区列表 */
    public ArrayList<DownloadScenicAreaEntity> region_list = new ArrayList<DownloadScenicAreaEntity>();

    public String getCity_id() {
        return city_id;
    }

    public String getCity_json_str() {
        return city_json_str;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setCity_json_str(String city_json_str) {
        this.city_json_str = city_json_str;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

}
