/*
 * Describes an available app version: download address, version, notes and name, plus a mandatory
 * flag whose string constants are "1" for forced and "0" for optional updates.
 */
package com.jd.pockettour.entity;

import java.io.Serializable;

/**
 * 新版本
 */
public class UpdateVersionInfo implements Serializable {

    private static final long serialVersionUID = -5973164168914766165L;

    //强制更新
    public static final String MANDATORY_FLAG_YES="1";
    //非强制更新
    public static final String MANDATORY_FLAG_NO="0";

    // 下载地址
    public String address;
    // 版本号
    public String version;
    // 版本描述信息
    public String remark;
    // 是否强制更新
    public String mandatoryFlag;
    //版本名称
    public String name;
}
