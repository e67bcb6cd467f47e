/*
 * Maps annotated beans to SQLite tables by reflection: each call resolves the table name from the
 * class, creates the table once per open database, then runs the query, insert, update or delete
 * on it. The column list comes from the class's own declared fields, so columns inherited from a
 * superclass are not stored. mTables remembers which tables were created and is emptied whenever
 * the database is reopened.
 */
package org.fenvedor.library.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.fenvedor.library.debug.DEBUG;

/**
 * Stores beans in SQLite: the table is named by @Table, a column is each @Column field under its
 * own name (String as TEXT; int, long and boolean as INTEGER), and the @Primary field is the key.
 * Tables are made on first use. Where clauses are SQL over the field names.
 */
public class DBHelper {

	private static final String TAG = "DBHelper";

	private final Context mContext;
	private final String mName;
	private SQLiteDatabase mDB;
	/**
	 * Names of the tables whose CREATE TABLE has already run on the current database handle.
	 */
	private final HashSet<String> mTables = new HashSet<String>();

	public DBHelper(Context context, String name) {
		mContext = context.getApplicationContext();
		mName = name;
	}

	public DBHelper openDBHelper() {
		if (mDB == null || !mDB.isOpen()) {
			// Reopening clears mTables, so each table's CREATE TABLE IF NOT EXISTS runs again on
			// the new handle.
			mDB = mContext.openOrCreateDatabase(mName, Context.MODE_PRIVATE, null);
			mTables.clear();
		}
		return this;
	}

	public <T> T queryBean(Class<T> clazz, String where) {
		Cursor c = queryList(clazz, where, null);
		try {
			// Only the first matching row becomes a bean; no match gives null, and the cursor is
			// closed either way.
			return c.moveToFirst() ? cursor2Bean(c, clazz) : null;
		} finally {
			c.close();
		}
	}

	public Cursor queryList(Class<?> clazz, String where, String orderBy) {
		return table(clazz).query(tableName(clazz), null, where, null, null, null, orderBy);
	}

	public long insert(Object bean) {
		return table(bean.getClass()).insert(tableName(bean.getClass()), null, values(bean));
	}

	public int update(Object bean, String where) {
		return table(bean.getClass()).update(tableName(bean.getClass()), values(bean), where, null);
	}

	public int delete(Class<?> clazz, String where) {
		return table(clazz).delete(tableName(clazz), where, null);
	}

	public static <T> T cursor2Bean(Cursor c, Class<T> clazz) {
		try {
			T bean = clazz.newInstance();
			for (Field f : columns(clazz)) {
				int i = c.getColumnIndex(f.getName());
				// A missing or null column leaves the field at its initial value, such as an empty
				// string or 0.
				if (i < 0 || c.isNull(i)) {
					continue;
				}
				Class<?> t = f.getType();
				if (t == String.class) {
					f.set(bean, c.getString(i));
				} else if (t == int.class) {
					f.setInt(bean, c.getInt(i));
				} else if (t == long.class) {
					f.setLong(bean, c.getLong(i));
				} else if (t == boolean.class) {
					f.setBoolean(bean, c.getInt(i) != 0);
				}
			}
			return bean;
		} catch (Exception e) {
			DEBUG.e(TAG, e);
			return null;
		}
	}

	private SQLiteDatabase table(Class<?> clazz) {
		openDBHelper();
		String name = tableName(clazz);
		if (!mTables.contains(name)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
			List<Field> fields = columns(clazz);
			for (int i = 0; i < fields.size(); i++) {
				Field f = fields.get(i);
				// Any type other than String becomes INTEGER, so long and boolean fields share
				// that column type.
				sql.append(i > 0 ? ", " : "").append(f.getName())
						.append(f.getType() == String.class ? " TEXT" : " INTEGER")
						.append(f.isAnnotationPresent(Annotation.Primary.class) ? " PRIMARY KEY" : "");
			}
			mDB.execSQL(sql.append(")").toString());
			mTables.add(name);
		}
		return mDB;
	}

	private static String tableName(Class<?> clazz) {
		// For a class without @Table, getAnnotation returns null and this line throws
		// NullPointerException.
		return clazz.getAnnotation(Annotation.Table.class).name();
	}

	private static List<Field> columns(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : clazz.getDeclaredFields()) {
			if (f.isAnnotationPresent(Annotation.Column.class)) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static ContentValues values(Object bean) {
		ContentValues cv = new ContentValues();
		try {
			for (Field f : columns(bean.getClass())) {
				Object v = f.get(bean);
				if (v instanceof Boolean) {
					cv.put(f.getName(), (Boolean) v ? 1 : 0);
				} else if (v != null) {
					// Non-boolean values are written as their toString text; SQLite's INTEGER
					// affinity turns "5" back into a number.
					cv.put(f.getName(), v.toString());
				}
			}
		} catch (IllegalAccessException e) {
			DEBUG.e(TAG, e);
		}
		return cv;
	}
}
