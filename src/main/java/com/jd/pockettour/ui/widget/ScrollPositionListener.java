/*
 * Receives the vertical scroll offset that ScrollHandler reads on each poll.
 */
package com.jd.pockettour.ui.widget;

public interface ScrollPositionListener {

    public void onScrolled(int pos);
}
