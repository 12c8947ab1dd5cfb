/*
 * Pairs two HbListEntity objects, leftEntity and righEntity, as one item; both start null.
 */
package com.jd.pockettour.entity;

public class HbListItemEntity {

	public HbListEntity leftEntity;

	public HbListEntity righEntity;

}
