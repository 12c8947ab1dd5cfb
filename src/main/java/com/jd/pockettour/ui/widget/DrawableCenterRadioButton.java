/*
 * A RadioButton that centers its left icon and its text together as one block. Before each draw it
 * measures text plus icon plus padding, pushes the content left with right padding equal to the
 * spare width, then shifts the canvas right by half of that width.
 */
package com.jd.pockettour.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
* 图标与文字整体居中显示的RadioButton
*/
public class DrawableCenterRadioButton extends RadioButton {
	private int verticalTrans; 
	private Drawable[] drawables;
	public DrawableCenterRadioButton(Context context) {
		super(context);
	}

	public DrawableCenterRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawableCenterRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/*
	* 解决方式是drawables的宽度和字符串长度的一半应该等于整体的一半，
	* 因此先setPadding使drawables绘制在右边，然后平移画布到要绘制的位置
	* @see android.widget.TextView#onDraw(android.graphics.Canvas)
	*/
	@Override
	protected void onDraw(Canvas canvas) {
               // The compound drawables are read once and cached, so drawables set after the first
               // draw are not seen here.
               if (drawables == null) {
                         drawables = getCompoundDrawables();
                      }
                   if (drawables != null) {
                        // Index 0 of getCompoundDrawables is the left drawable.
                        Drawable drawableTop = drawables[0];
                        if (drawableTop != null) {
                              float textWidth = getPaint().measureText(getText().toString()); 
                              int drawablePadding = getCompoundDrawablePadding(); 
                              int drawableWidth =  drawableTop.getIntrinsicWidth(); 
                              float bodyWidth = textWidth + drawableWidth + drawablePadding; 
                              setPadding(0, 0, (int) (getWidth() - bodyWidth), 0); 
                               // Example: a width of 200 with text 60, icon 24 and padding 6 gives
                               // a body of 90, a right padding of 110 and a shift of 55, so the
                               // block spans 55 to 145.
                               canvas.translate((getWidth() - bodyWidth) / 2, verticalTrans); 
                       } 
               }
               super.onDraw(canvas); 
       }

}
