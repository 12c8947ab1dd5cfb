/*
 * A database upgrade callback that does nothing when the version changes.
 */
package com.jd.pockettour.ui.database;

import com.lidroid.xutils.DbUtils;

final class NoOpUpgradeListener implements DbUtils.DbUpgradeListener {

    @Override
    public final void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
    }

}
