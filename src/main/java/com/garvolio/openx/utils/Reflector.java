/*
 * Caches reflective field lookups so objects can be read and written by field name. Fields are
 * stored in one concurrent map keyed by "className@fieldName", and each class's non-final field
 * names are stored as an array in a second map. getAllField fills both maps. getFieldType and
 * setValue rely on that scan. getValue also follows dotted paths and caches fields it finds by
 * walking up the hierarchy.
 */
package com.garvolio.openx.utils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Reflector {

	/**
	 * A class whose simple name contains this marker is treated as a generated subclass, so
	 * getInterface uses its superclass's interfaces instead.
	 */
	private static final String CGLIB_FLAG = "$$EnhancerByCGLIB$$";
	/**
	 * Fields stored here are already made accessible; the key uses the class the lookup started
	 * from, not the class that declares the field.
	 */
	private static Map<String, Field> FIELDS_BY_ID = new ConcurrentHashMap<String, Field>();
	/**
	 * The cached array itself is returned to callers, so changing its contents changes what later
	 * calls see.
	 */
	private static Map<String, String[]> FIELD_NAMES_BY_CLASS = new ConcurrentHashMap<String, String[]>();

	/** 是否存在 */
	public static boolean exists(String className) {
		try {
			// The one-argument forName also initializes the class, so static initializers run on
			// the first successful check.
			Class.forName(className);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	/** 获取对象实现的接口（CGLIB代理对象取其父类的接口） */
	public static final Class<?> getInterface(Object obj) {
		if (obj == null) {
			throw new NullPointerException();
		}
		Class<?> clazz = obj.getClass();
		if (clazz.getSimpleName().indexOf(CGLIB_FLAG) != -1) {
			clazz = clazz.getSuperclass();
		}
		// getInterfaces lists only interfaces declared directly on this class, not ones inherited
		// from superclasses.
		Class<?>[] interfaceClasses = clazz.getInterfaces();
		if (interfaceClasses.length == 0) {
			return null;
		}
		if (interfaceClasses.length == 1) {
			return interfaceClasses[0];
		}
		// With several interfaces, the first one outside java./javax. wins, e.g. implementing
		// Serializable and FooService returns FooService; if all are platform interfaces, the
		// first is returned.
		for (int i = 0, j = interfaceClasses.length; i < j; i++) {
			String cn = interfaceClasses[i].getName();
			if (cn.startsWith("java.") || cn.startsWith("javax.")) {
				continue;
			}
			return interfaceClasses[i];
		}
		return interfaceClasses[0];
	}

	public static Object createArray(Class<?> clazz, int length) {
		return Array.newInstance(clazz, length);
	}

	public static Object create(String className) {
		try {
			return create(Class.forName(className));
		} catch (Throwable e) {
			throw new RuntimeException("Can't new " + className, e);
		}
	}

	public static Object create(Class clazz) {
		try {
			// This needs an accessible no-argument constructor; any failure is rethrown as a
			// RuntimeException.
			return clazz.newInstance();
		} catch (Throwable e) {
			throw new RuntimeException("Can't new " + clazz, e);
		}
	}

	/** 获取所有非final字段 */
	public static String[] getAllField(Object obj) {
		return getAllField(obj.getClass());
	}

	public static String[] getAllField(Class<?> clazz) {
		String className = clazz.getName();
		String[] fieldNames = FIELD_NAMES_BY_CLASS.get(className);
		if (fieldNames != null) {
			return fieldNames;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		List<String> list = new ArrayList<String>();
		String prefix = "";
		// The walk goes from the class up to Object, and the prefix grows per level: "" for the
		// class, "p." for the parent, "p.p." for the grandparent. If Child and Parent both declare
		// id, the names are "id" and "p.id".
		while (clazz != null) {
			Field[] fields = clazz.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				if (!Modifier.isFinal(fields[i].getModifiers())) {
					String name = fields[i].getName();
					// 与子类重名的父类字段加 "p." 前缀
					if (map.containsKey(name)) {
						name = prefix + name;
					}
					list.add(name);
					map.put(name, null);
					// Making the field accessible here lets later get and set calls reach private
					// fields.
					fields[i].setAccessible(true);
					FIELDS_BY_ID.put(className + "@" + name, fields[i]);
				}
			}
			prefix = "p." + prefix;
			clazz = clazz.getSuperclass();
		}
		fieldNames = list.toArray(new String[list.size()]);
		FIELD_NAMES_BY_CLASS.put(className, fieldNames);
		return fieldNames;
	}

	/** 查询字段类型 */
	public static Class<?> getFieldType(Class<?> clazz, String fieldName) {
		String in = getFieldId(clazz, fieldName);
		Field f = FIELDS_BY_ID.get(in);
		if (f == null) {
			// The class is scanned only once, so a name that is still missing afterwards gives
			// null rather than an exception.
			if (!FIELD_NAMES_BY_CLASS.containsKey(clazz.getName())) {
				getAllField(clazz);
			}
			f = FIELDS_BY_ID.get(in);
		}
		return f == null ? null : f.getType();
	}

	public static void setValue(Object obj, String name, Object value) {
		if (obj == null) {
			return;
		}
		Class clazz = obj.getClass();
		try {
			String in = clazz.getName() + "@" + name;
			Field f = FIELDS_BY_ID.get(in);
			// Only names the scan produced, including "p." prefixed ones, can be set; dotted paths
			// are not followed here.
			if (f == null) {
				getAllField(obj);
			}
			// The field is read again because the scan may have just filled the cache.
			f = FIELDS_BY_ID.get(in);
			if (f == null) {
				throw new RuntimeException("Can't find field " + name);
			}
			f.set(obj, value);
		} catch (Throwable e) {
			throw new RuntimeException("Fail to get " + obj + " -> " + name, e);
		}
	}

	public static Object getValue(Object obj, String name) {
		if (obj == null) {
			return null;
		}
		Class clazz = obj.getClass();
		try {
			String in = clazz.getName() + "@" + name;
			Field f = FIELDS_BY_ID.get(in);
			if (f == null) {
				// On a cache miss, "address.city" reads address first and then city on the result;
				// a null middle value yields null. Prefixed names like "p.id" are split this way
				// unless getAllField already cached them.
				int i1 = name.indexOf('.');
				if (i1 > 0) {
					String field = name.substring(0, i1);
					String child = name.substring(i1 + 1);
					Object o2 = getValue(obj, field);
					return Reflector.getValue(o2, child);
				}
				// Unlike setValue, any declared name is found by searching up the hierarchy, and
				// it is cached under the requested name.
				f = getField(clazz, name);
				f.setAccessible(true);
				FIELDS_BY_ID.put(in, f);
			}
			return f.get(obj);
		} catch (Throwable e) {
			throw new RuntimeException("Fail to get " + obj + " -> " + name, e);
		}
	}

	/** 向上查找字段 */
	private static Field getField(Class clazz, String name) {
		// The nearest class wins, so a subclass field hides a parent field with the same name.
		while (clazz != null) {
			try {
				return clazz.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
				clazz = clazz.getSuperclass();
			}
		}
		// If no class in the chain declares the name, Enum's own declared fields are tried last.
		return getEnumField(name);
	}

	private static Field getEnumField(String name) {
		try {
			return Enum.class.getDeclaredField(name);
		} catch (Exception e) {
			throw new RuntimeException("Can't find filed " + name);
		}
	}

	private static String getFieldId(Class<?> clazz, String fieldName) {
		return clazz.getName() + "@" + fieldName;
	}

}
