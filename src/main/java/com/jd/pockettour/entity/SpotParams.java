package com.jd.pockettour.entity;

import android.graphics.PointF;

/**
 * 精点参数
 */
public class SpotParams {
    //精点名称
    public String spotName;
    // 精点id
    public String spotId;
    // 判断精点是否被锁
    public String isBloack;
    // 精点位置
    public PointF spotPoint;
    // 精点偏移量点
    public PointF spotOffsetPoint;
    // 精点点击的像素半径
    public double spotClickRadiusPix;
}
