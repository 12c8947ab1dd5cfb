/*
 * Describes a child region as a serializable record of names, coordinates, package details and GPS
 * corners, identified by uuid. Equality and hashing use the uuid when it is set, so two instances
 * with the same uuid match in sets and maps. Without a uuid they fall back to object identity.
 */
package com.jd.pockettour.entity;

import java.io.Serializable;

/**
 * 子区域配置
 */
public class ChildRegion implements Serializable {
    private static final long serialVersionUID = 6413943465949195970L;
    public String regionName;
    public String uuid;
    /**
     * Trigger range defaults to 30 unless a caller or deserialiser overwrites it.
     */
    public float triggerScope = 30;
    public String parentUuid;
    public String relativeX;
    public String relativeY;
    public String x;
    public String y;
    public String regionPackageName;
    public String regionPackageAddress;
    public LeftTopGps leftTopGps;
    public RightBottmGps rightBottomGps;
    public String mapAddress;
    public String regionCreatedTime;

    public ChildRegion(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ChildRegion) {
            ChildRegion t = (ChildRegion) o;
            // With a null uuid this falls back to identity, so such an instance equals only
            // itself.
            if (uuid == null) {
                return super.equals(o);
            } else {
                return uuid.equals(t.uuid);
            }
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return uuid == null ? super.hashCode() : uuid.hashCode();
    }

    public class LeftTopGps implements Serializable {
        public String lat;
        public String lng;
    }

    public class RightBottmGps implements Serializable {
        public String lat;
        public String lng;
    }
}
