/*
 * Saves, lists and deletes order records in order.db through xUtils, reading by user id and
 * deleting by order id. Callers obtain the single instance from getIntance, and database errors
 * are printed and swallowed.
 */
package com.brivatra.db;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class OrderDb {

	private static OrderDb orderDb;
	private static DbManager db;
	public static final String DB_NAME = "order.db";
	public static final int VERSION = 1;

	public OrderDb() {
		super();
		DbOpenHelper dbOpenHelper = new DbOpenHelper(DB_NAME, VERSION);
		db = x.getDb(dbOpenHelper.getDaoConfig());
	}

	public synchronized static OrderDb getIntance() {

		if (orderDb == null) {

			orderDb = new OrderDb();
		}
		return orderDb;

	}

	public void saveData(OrderData order) {
		try {
			db.save(order);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * On a DbException this returns null, not an empty list.
	 */
	public List<OrderData> getOrderListByUserId(String userId) {
		List<OrderData> list = null;
		try {
			list = db.selector(OrderData.class).where("userId", "=", userId).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * The where clause removes every record whose orderId matches, not only the first.
	 */
	public void deleteOrderbyId(String orderId) {
		try {
			db.delete(OrderData.class, WhereBuilder.b("orderId", "=", orderId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
