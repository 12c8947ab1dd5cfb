/*
 * Serializable holder for the day's temperature text and a nested pair of weather type codes,
 * filled by direct field assignment.
 */
package com.jd.pockettour.entity;

import java.io.Serializable;

/**
 * 当天天气（天气服务 result.today）
 */
public class Weather implements Serializable {

    public String temperature;
    public WeatherID weather_id;

    /** 天气类型码：fa 白天，fb 夜间 */
    public static class WeatherID implements Serializable {
        public String fa;
        public String fb;
    }
}
