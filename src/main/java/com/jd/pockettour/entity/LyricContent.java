package com.jd.pockettour.entity;

/**
 * 一句歌词
 */
public class LyricContent {
}
