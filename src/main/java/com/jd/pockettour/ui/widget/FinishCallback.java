package com.jd.pockettour.ui.widget;

/**
 * Declares no methods. PowerImageView only checks whether one is set.
 */
public interface FinishCallback {
}
