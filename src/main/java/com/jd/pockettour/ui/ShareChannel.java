/*
 * The three share targets that ShareClickListener and ShareResultCallback switch on.
 */
package com.jd.pockettour.ui;

public enum ShareChannel {//三个分享渠道：微信好友、微信朋友圈、新浪微博

	HAOYOU,
	
	PENGYOU,
	
	XINLANG;
	
}
