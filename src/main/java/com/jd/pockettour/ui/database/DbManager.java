/*
 * Builds the database handle for the app's SQLite file. The first call creates one shared
 * configuration: file name, version 1 and an upgrade listener that does nothing. Later calls reuse
 * it.
 */
package com.jd.pockettour.ui.database;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

public final class DbManager {

    public static DbUtils.DaoConfig daoConfig = null;

	public static DbUtils getDbUtils(Context context) {
		if (daoConfig == null) {
			daoConfig = new DbUtils.DaoConfig(context);
			daoConfig.setDbName("pocket_tour.sqlite");
			daoConfig.setDbVersion(1);
			daoConfig.setDbUpgradeListener(new NoOpUpgradeListener());
		}
		// A new DbUtils is asked for on each call, always built from the same cached
		// configuration.
		return DbUtils.create(daoConfig);
	}

}
