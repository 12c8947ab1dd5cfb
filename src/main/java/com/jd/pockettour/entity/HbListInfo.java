/*
 * One page of list results: start, size, number and total counts along with that page's entries.
 */
package com.jd.pockettour.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class HbListInfo implements Serializable {
    private static final long serialVersionUID = 9042360747486107322L;

    public int start;
    public int pageSize;
    public int pageNum;
    public int totalCount;
    public int pageCount;
    public ArrayList<HbListEntity> data;
}
