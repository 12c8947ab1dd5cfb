/*
 * Handles the side menu's two callbacks. a refreshes the home fragment. b updates the user title
 * unless the activity is paused, then switches to the current fragment.
 */
package com.jd.pockettour.ui;

//菜单关闭、打开监听
final class MainMenuListener implements com.special.ResideMenu.c {
    final MainActivity mainActivity;

    MainMenuListener(MainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public final void a() {
        mainActivity.refreshHomeFragment();
    }

    @Override
    public final void b() {
        if (!mainActivity.isPaused) {
            mainActivity.updateUserTitle();
        }
        mainActivity.switchFragment(mainActivity.currentFragment);
    }
}
