/* Stand-in for ResideMenu (the side menu library; not served by any registry), a small working replacement written from this app's call sites only. The call sites use short names; each is commented. */
package com.special.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Wraps the activity's content. Opening slides the content to the right and shrinks it to the
 * scale value, showing the menu (header and items) behind it on the left; a tap on the shrunk
 * content or a swipe closes it again. A horizontal swipe from the content opens it, unless that
 * direction is disabled.
 */
public class ResideMenu extends FrameLayout {
    /** The menu on the left, opened by a swipe to the right. */
    public static final int DIRECTION_LEFT = 0;
    private static final long DURATION = 250;

    private final LinearLayout menuColumn;
    private final LinearLayout itemList;
    private View content;
    private c menuListener;
    private float scaleValue = 0.5f;
    private boolean opened;
    private boolean shadowVisible;
    private int disabledDirection = -1;
    private float downX;
    private float downY;
    private boolean swiping;
    private final int touchSlop;

    public ResideMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
        setBackgroundColor(0xFF2B4E6E);
        ScrollView scroll = new ScrollView(context);
        menuColumn = new LinearLayout(context);
        menuColumn.setOrientation(LinearLayout.VERTICAL);
        itemList = new LinearLayout(context);
        itemList.setOrientation(LinearLayout.VERTICAL);
        menuColumn.addView(itemList);
        scroll.addView(menuColumn);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scroll.setVisibility(INVISIBLE);
    }

    /** a(Activity): attaches the menu to the activity, wrapping its content view. */
    public void a(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        setShadowVisible(shadowVisible);
        decor.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** a(ResideMenuItem): adds a row below the rows already there. */
    public void a(ResideMenuItem item) {
        itemList.addView(item);
    }

    /** a(ResideMenuInfo): puts the user header at the top of the menu. */
    public void a(ResideMenuInfo info) {
        menuColumn.addView(info, 0);
    }

    /** a(int direction): opens the menu; the menu here is on the left (direction 0). */
    public void a(int direction) {
        if (opened || content == null) {
            return;
        }
        opened = true;
        menuColumnParent().setVisibility(VISIBLE);
        float width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        content.setPivotX(0);
        content.setPivotY(content.getHeight() / 2f);
        content.animate().scaleX(scaleValue).scaleY(scaleValue).translationX(width * 0.6f).setDuration(DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (menuListener != null) {
                            menuListener.a();
                        }
                    }
                }).start();
    }

    /** a(): closes the menu. */
    public void a() {
        if (!opened || content == null) {
            return;
        }
        opened = false;
        content.animate().scaleX(1f).scaleY(1f).translationX(0).setDuration(DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        menuColumnParent().setVisibility(INVISIBLE);
                        if (menuListener != null) {
                            menuListener.b();
                        }
                    }
                }).start();
    }

    /** b(): whether the menu is open. */
    public boolean b() {
        return opened;
    }

    private View menuColumnParent() {
        return (View) menuColumn.getParent();
    }

    public void setMenuListener(c listener) {
        menuListener = listener;
    }

    /** Whether the content casts a shadow on the menu. */
    public void setShadowVisible(boolean visible) {
        shadowVisible = visible;
        if (content != null) {
            content.setElevation(visible ? 12 * getResources().getDisplayMetrics().density : 0);
        }
    }

    /** The picture behind the menu; 0 or a transparent colour leaves the plain menu colour. */
    public void setBackground(int resId) {
        if (resId != 0 && resId != android.R.color.transparent) {
            setBackgroundResource(resId);
        }
    }

    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    /** Turns off swiping open the menu of one side (0 left, 1 right; this menu is the left one). */
    public void setDirectionDisable(int direction) {
        disabledDirection = direction;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > 2 * Math.abs(ev.getY() - downY)) {
                    if (!opened && dx > 0 && disabledDirection != DIRECTION_LEFT) {
                        swiping = true;
                        a(DIRECTION_LEFT);
                    } else if (opened && dx < 0) {
                        swiping = true;
                        a();
                    }
                    if (swiping) {
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                break;
            default:
                break;
        }
        return swiping || super.dispatchTouchEvent(ev);
    }

    /** While open, a touch on the shrunk content goes to this view: its click closes the menu. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return opened && ev.getX() >= content.getX();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && opened) {
            performClick();
        }
        return opened;
    }
}
