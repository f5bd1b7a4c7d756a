/*
 * Keeps entities in SQLite through the same calls as afinal's FinalDb, but its tables get no
 * primary key and a class needs no id field, whereas afinal refuses an entity class without one.
 */
package net.tsz.afinal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the afinal ORM's FinalDb (an outside library that cannot be had here), a working
 * replacement on android.database.sqlite with the calls the app makes. One table per entity class
 * (named after the class), one column per non-static field of a plain type (String, numbers,
 * boolean); rows keep their insertion order. The where strings are used as they are given.
 */
public class FinalDb {
	private static final String DB_NAME = "afinal.db";
	private static FinalDb instance;

	private final Context context;
	private final SQLiteOpenHelper helper;
	private final Set<String> tables = new HashSet<String>();

	private FinalDb(Context context) {
		this.context = context;
		helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** The database of the application the context belongs to. */
	public static synchronized FinalDb create(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new FinalDb(app);
		}
		return instance;
	}

	public synchronized void save(Object entity) {
		SQLiteDatabase db = table(entity.getClass());
		List<Field> fields = fields(entity.getClass());
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		Object[] values = new Object[fields.size()];
		for (int i = 0; i < fields.size(); i++) {
			Field field = fields.get(i);
			names.append(i == 0 ? "" : ",").append('"').append(field.getName()).append('"');
			marks.append(i == 0 ? "?" : ",?");
			try {
				Object value = field.get(entity);
				values[i] = value instanceof Boolean ? (((Boolean) value) ? 1 : 0) : value;
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		db.execSQL("INSERT INTO " + tableName(entity.getClass()) + " (" + names + ") VALUES (" + marks + ")", values);
	}

	public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		SQLiteDatabase db = table(clazz);
		List<T> result = new ArrayList<T>();
		Cursor cursor = db.rawQuery("SELECT * FROM " + tableName(clazz) + " WHERE " + where, null);
		try {
			while (cursor.moveToNext()) {
				result.add(read(clazz, cursor));
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	public synchronized void deleteByWhere(Class<?> clazz, String where) {
		table(clazz).execSQL("DELETE FROM " + tableName(clazz) + " WHERE " + where);
	}

	private SQLiteDatabase table(Class<?> clazz) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String name = tableName(clazz);
		if (!tables.contains(name)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
			List<Field> fields = fields(clazz);
			for (int i = 0; i < fields.size(); i++) {
				Field field = fields.get(i);
				Class<?> type = field.getType();
				String column = type == String.class ? "TEXT"
						: type == double.class || type == Double.class || type == float.class || type == Float.class ? "REAL"
						: "INTEGER";
				sql.append(i == 0 ? "" : ",").append('"').append(field.getName()).append("\" ").append(column);
			}
			db.execSQL(sql.append(")").toString());
			tables.add(name);
		}
		return db;
	}

	private static String tableName(Class<?> clazz) {
		return clazz.getName().replace('.', '_').replace('$', '_');
	}

	/**
	 * Only these types become columns here; a date field is dropped silently in this stub, while
	 * afinal also stores java.util.Date and java.sql.Date fields.
	 */
	private static boolean plain(Class<?> type) {
		return type == String.class || type == int.class || type == Integer.class || type == long.class
				|| type == Long.class || type == short.class || type == Short.class || type == boolean.class
				|| type == Boolean.class || type == double.class || type == Double.class || type == float.class
				|| type == Float.class;
	}

	/** The stored fields of the class and its parents. */
	private static List<Field> fields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
						&& plain(field.getType())) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	private static <T> T read(Class<T> clazz, Cursor cursor) {
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			T entity = constructor.newInstance();
			for (Field field : fields(clazz)) {
				int index = cursor.getColumnIndex(field.getName());
				if (index < 0 || cursor.isNull(index)) {
					continue;
				}
				Class<?> type = field.getType();
				if (type == String.class) {
					field.set(entity, cursor.getString(index));
				} else if (type == int.class || type == Integer.class) {
					field.set(entity, cursor.getInt(index));
				} else if (type == long.class || type == Long.class) {
					field.set(entity, cursor.getLong(index));
				} else if (type == short.class || type == Short.class) {
					field.set(entity, cursor.getShort(index));
				} else if (type == boolean.class || type == Boolean.class) {
					field.set(entity, cursor.getInt(index) != 0);
				} else if (type == double.class || type == Double.class) {
					field.set(entity, cursor.getDouble(index));
				} else {
					field.set(entity, cursor.getFloat(index));
				}
			}
			return entity;
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + clazz.getName(), e);
		}
	}
}
