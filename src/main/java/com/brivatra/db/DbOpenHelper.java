/*
 * Builds the xUtils settings for a named database at a given schema version with transactions
 * allowed; callers open the database from getDaoConfig.
 */
package com.brivatra.db;

import org.xutils.DbManager;

public class DbOpenHelper {

	private final DbManager.DaoConfig daoConfig;

	public DbOpenHelper(String dbName, int version) {
		daoConfig = new DbManager.DaoConfig()
				.setDbName(dbName)
				.setDbVersion(version)
				.setAllowTransaction(true);
	}

	public DbManager.DaoConfig getDaoConfig() {
		return daoConfig;
	}
}
