/*
 * Handler for MyTrajectoryFragment messages. what 1 reloads the trip list. what 2 resets the photo
 * at position arg1 to state 0, clears its upload list and redraws the list. Other codes are
 * ignored.
 */
package com.jd.pockettour.ui.fragment;

import android.os.Handler;
import android.os.Message;

final class TrajectoryHandler extends Handler {
        final MyTrajectoryFragment fragment;
        TrajectoryHandler(MyTrajectoryFragment aFragment) {
            // The no-argument constructor binds to the Looper of the thread that creates it, so
            // messages run on that thread.
            super();
            fragment = aFragment;
        }

        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == 1) {
                fragment.reloadTrajectories();
            } else if (msg.what == 2) {
                //更新上传的item
                int pos = msg.arg1;
                Object photos = msg.obj;
                // State 0 with an empty upload list makes the adapter hide that row's xiabu
                // button.
                fragment.pathPhotos.get(pos).setState(0);
                fragment.pathPhotos.get(pos).upLoadList.clear();
                fragment.trajectoryAdapter.notifyDataSetChanged();
            }
        }
    }
