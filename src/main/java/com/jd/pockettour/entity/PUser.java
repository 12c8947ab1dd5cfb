/*
 * Serializable class with no fields or methods beyond its serialVersionUID constant.
 */
package com.jd.pockettour.entity;

import java.io.Serializable;

/**
 * 用户实体类
 */
public class PUser implements Serializable {

    private static final long serialVersionUID = -4410811703806814314L;

}
