/*
 * Stores the preference shareGuide as "true" whenever the dialog this listener is attached to is
 * cancelled, for example by the back key or a touch outside it.
 */
package com.jd.pockettour.ui.fragment;

import android.content.DialogInterface;

import com.jd.pockettour.util.PrefStore;

final class ShareGuideCancelListener implements DialogInterface.OnCancelListener {
        final MyTrajectoryFragment fragment;
        ShareGuideCancelListener(MyTrajectoryFragment aFragment) {
            fragment = aFragment;
        }
        @Override
        public void onCancel(DialogInterface dialog) {
            PrefStore.putString2(fragment.context, "shareGuide", "true");
        }
    }
