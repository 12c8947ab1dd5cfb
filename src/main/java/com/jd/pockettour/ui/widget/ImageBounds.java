/*
 * Pixel rectangle of the displayed image, filled from the image matrix by ZoomTouchListener.
 */
package com.jd.pockettour.ui.widget;

final class ImageBounds
{

    float left;
    float top;
    float right;
    float bottom;
    float width;
    float height;
}
