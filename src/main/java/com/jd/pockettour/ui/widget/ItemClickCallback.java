/*
 * Empty callback type that LayoutItemClickListener reads from MyLinearLayout.
 */
package com.jd.pockettour.ui.widget;

public interface ItemClickCallback {
}
