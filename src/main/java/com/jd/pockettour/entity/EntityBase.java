/*
 * Gives each xUtils database entity an int primary key, mapped to column "id", that subclasses
 * inherit with its getter and setter.
 */
package com.jd.pockettour.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

/**
 * 数据库实体基类：自增主键 id
 */
public class EntityBase implements Serializable {

    @Id
    @Column(column = "id")
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
