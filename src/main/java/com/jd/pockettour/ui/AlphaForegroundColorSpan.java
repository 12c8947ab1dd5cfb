/*
 * A foreground colour span whose alpha comes from its own float field, while the red, green and
 * blue come from the span's colour.
 */
package com.jd.pockettour.ui;

import android.graphics.Color;
import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

public class AlphaForegroundColorSpan extends ForegroundColorSpan {
	
    private float alpha;

    @Override
    public void updateDrawState(TextPaint ds) {
    	int foregroundColor = getForegroundColor();
    	// Alpha is scaled to 0–255 and truncated, so 0.5 gives 127.
    	ds.setColor(Color.argb((int)(alpha * 255), Color.red(foregroundColor), Color.green(foregroundColor), Color.blue(foregroundColor)));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Alpha is written after the parent's fields, so any reader must take it last.
        dest.writeFloat(alpha);
    }

	protected AlphaForegroundColorSpan() {
        super(0);
    }
}
