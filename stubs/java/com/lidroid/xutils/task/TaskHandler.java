/* Stand-in for xUtils 2 (not served by any registry): written from this app's call sites only. */
package com.lidroid.xutils.task;

/** Something whose background tasks can be paused and resumed. */
public interface TaskHandler {
    void pause();

    void resume();
}
