/*
 * An EntityBase holding a module id, set at construction, and a title name.
 */
package com.jd.pockettour.entity;

public class Module extends EntityBase {
   
	private static final long serialVersionUID = 1L;
	public int moduleId;
	public String titleName;
    public Module(int moduleId){
    	this.moduleId = moduleId;
    }
}
