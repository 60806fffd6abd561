/*
 * Stores and looks up saved login records in the login.db database through xUtils. Callers get the
 * shared instance from getIntance, then save, list, find or delete records keyed by username. Each
 * database error is printed and swallowed.
 */
package com.brivatra.db;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class LoginDb {

	private static LoginDb loginDb;
	/**
	 * Static, so every constructor call reopens the database and replaces the handle that all
	 * instances share.
	 */
	private static DbManager db;
	public static final String DB_NAME = "login.db";
	public static final int VERSION = 1;

	public LoginDb() {
		super();
		DbOpenHelper dbOpenHelper = new DbOpenHelper(DB_NAME, VERSION);
		db = x.getDb(dbOpenHelper.getDaoConfig());
	}

	public synchronized static LoginDb getIntance() {

		if (loginDb == null) {

			loginDb = new LoginDb();
		}
		return loginDb;

	}

	public void saveLogin(LoginData login) {
		try {
			db.save(login);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the query throws, so callers must check before iterating.
	 */
	public List<LoginData> getLogin() {
		List<LoginData> login_list = null;
		try {
			login_list = db.selector(LoginData.class).findAll();
		} catch (DbException e) {

			e.printStackTrace();
		}
		return login_list;
	}

	public LoginData getLoginByName(String username) {
		LoginData data = null;
		try {
			data = db.selector(LoginData.class)
					.where("username", "=", username).findFirst();
		} catch (DbException e) {

			e.printStackTrace();
		}
		return data;
	}

	public void deleteByName(String username) {
		try {
			db.delete(LoginData.class, WhereBuilder.b("username", "=", username));
		} catch (DbException e) {

			e.printStackTrace();
		}
	}
}
