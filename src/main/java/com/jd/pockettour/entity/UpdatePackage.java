/*
 * Adds getters for the address and name fields inherited from UpdateVersionInfo.
 */
package com.jd.pockettour.entity;

/**
 * 版本检查返回的新版本安装包
 */
public class UpdatePackage extends UpdateVersionInfo {

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }
}
