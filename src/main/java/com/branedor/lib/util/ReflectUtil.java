/*
 * Reflection helpers that format a call as text, invoke a public method by name, and read field
 * values. Field reads can follow dotted paths through nested objects. invokeMethod returns null
 * when the target, the name or a matching method is missing.
 */
package com.branedor.lib.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectUtil {

	/**
	 * Builds text such as "Foo.bar(1,null)" from (Foo.class, "bar", 1, null).
	 */
	public static String getMethodString(Class<?> clss, String selector,
			Object... obj) {
		StringBuffer strBuf = new StringBuffer();
		if (obj != null && obj.length > 0) {
			for (Object o : obj) {
				if (strBuf.length() > 0) {
					strBuf.append(",");
				}
				if (o == null) {
					strBuf.append("null");
				} else {
					// An object whose toString returns null is shown by its simple class name.
					if (o.toString() == null) {
						strBuf.append(o.getClass().getSimpleName());
					} else {
						strBuf.append(o);
					}
				}
			}
		}
		return clss.getSimpleName() + "." + selector + "(" + strBuf.toString()
				+ ")";
	}

	/**
	 * 执行指定对象内的指定方法，及其参数
	 * 
	 * @param action
	 * @throws java.lang.reflect.InvocationTargetException
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 */
	public static Object invokeMethod(Object obj, String action, Object... paras)
			throws IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		Object rs = null;
		if (action != null && action.length() > 0 && obj != null) {
			Method[] methods = obj.getClass().getMethods();
			Method method = null;
			if (methods != null && methods.length > 0) {
				// The first public method with this name wins, including inherited ones. Overloads
				// are not told apart, so arguments that don't fit it make invoke throw
				// IllegalArgumentException.
				for (Method m : methods) {
					if (action.equals(m.getName())) {
						method = m;
						break;
					}
				}
			}
			if (method != null) {
				if (paras != null && paras.length > 0) {
					rs = method.invoke(obj, paras);
				} else {
					rs = method.invoke(obj);
				}
			}
		}
		return rs;
	}

	/**
	 * 获得对象属性的值
	 * 
	 * @param obj
	 * @param memberName
	 *            名称
	 * @throws java.lang.IllegalAccessException
	 * @throws java.lang.NoSuchFieldException
	 */
	public static Object getFieldValue(Object obj, String memberName)
			throws NoSuchFieldException, IllegalArgumentException,
			IllegalAccessException {
		if (obj == null || memberName == null || memberName.length() <= 0) {
			return null;
		}
		// A plain name is searched through the class and its superclasses by getDeclaredField.
		if (!memberName.contains(".")) {
			Field f = getDeclaredField(obj, memberName);
			if (f != null) {
				f.setAccessible(true); // 设置允许访问
				return f.get(obj);
			} else {
				return null;
			}
		} else {
			// For "a.b.c", field a is read from the object's own class only, and
			// NoSuchFieldException is thrown if it is absent. "b.c" is then resolved recursively
			// on a's value, and a null value along the path yields null.
			int index = memberName.indexOf(".");
			Class<?> cls = obj.getClass();
			Field field = cls.getDeclaredField(memberName
					.substring(0, index));
			if (field != null) {
				field.setAccessible(true);
				Object o = field.get(obj);
				return getFieldValue(o, memberName.substring(index + 1));
			} else {
				return null;
			}
		}
	}

	/**
	 * 获得指定属性或允许访问的特定属性
	 * 
	 * @param obj
	 * @param fieldName
	 */
	private static Field getDeclaredField(Object obj, String fieldName) {
		Field field = null;
		// Walks from the runtime class up to, but not including, Object. The first match is
		// returned, so a subclass field hides a superclass field of the same name.
		for (Class<?> clazz = obj.getClass(); Object.class != clazz; clazz = clazz
				.getSuperclass()) {
			try {
				field = clazz.getDeclaredField(fieldName);
				return field;
			} catch (NoSuchFieldException e) {
			}
		}
		return null;
	}
}
