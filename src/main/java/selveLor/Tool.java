package selveLor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

import android.util.Log;

/**
 * Small static helpers shared by the app and the library.
 */
public class Tool {
	static final String LogTag = Tool.class.getSimpleName();

	/**
	 * No trimming: callers trim first when they need to.
	 */
	public static boolean isStringEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isStringEqual(String a, String b) {
		// Two nulls are equal; null against a string is not.
		return Objects.equals(a, b);
	}

	/**
	 * Throws a RuntimeException when condition is false, whatever the -ea setting; callers catch
	 * it as a RuntimeException.
	 */
	public static void myAssert(boolean condition, String message) {
		if (!condition) {
			throw new RuntimeException(message);
		}
	}

	/**
	 * First matching index, or -1. A null val matches a null element.
	 */
	public static int indexOf(String[] ary, String val) {
		for (int i = 0; i < ary.length; i++) {
			if (Objects.equals(ary[i], val))
				return i;
		}
		return -1;
	}

	public static int indexOf(long[] ary, long val) {
		for (int i = 0; i < ary.length; i++) {
			if (ary[i] == val)
				return i;
		}
		return -1;
	}

	/**
	 * Index of the first map whose value under key equals val; numbers are compared by value, so
	 * an Integer from JSON matches a Long probe.
	 */
	public static int indexOf(List<? extends Map<String, ?>> list, String key, Object val) {
		for (int i = 0; i < list.size(); i++) {
			Map<String, ?> map = list.get(i);
			// Null maps are passed over, not matched.
			if (map == null)
				continue;
			Object o = map.get(key);
			if (o instanceof Number && val instanceof Number) {
				// Both values must agree so truncation can't match. Integer 3 matches Long 3L, but
				// Double 3.5 does not match Long 3L, though both give longValue 3.
				if (((Number) o).longValue() == ((Number) val).longValue()
						&& ((Number) o).doubleValue() == ((Number) val).doubleValue())
					return i;
			} else if (Objects.equals(o, val)) {
				return i;
			}
		}
		return -1;
	}

	public static boolean isIn(String val, String[] ary) {
		// null is never in, even if the array holds a null.
		return val != null && indexOf(ary, val) >= 0;
	}

	/**
	 * A missing map, key or value, or a value that is no number, gives defaultVal.
	 */
	public static int retrieveIntFromMap(Map<String, ?> map, String key, int defaultVal) {
		if (map == null)
			return defaultVal;
		Object o = map.get(key);
		if (o instanceof Number)
			return ((Number) o).intValue();
		if (o instanceof String)
			return NumberUtils.toInt(((String) o).trim(), defaultVal);
		return defaultVal;
	}

	public static boolean getBoolFromMapSimple(Map<String, ?> map, String key, boolean defaultVal) {
		if (map == null)
			return defaultVal;
		Object o = map.get(key);
		// Only a Boolean counts. The string "true" or the number 1 gives defaultVal.
		if (o instanceof Boolean)
			return (Boolean) o;
		return defaultVal;
	}

	/**
	 * null reads as 0; a numeric String (a DB column kept as text) is parsed.
	 */
	public static long convertLongFromNumber(Object o) {
		if (o == null)
			return 0;
		if (o instanceof Number)
			return ((Number) o).longValue();
		// Other text throws NumberFormatException, and so does a decimal such as "1.5".
		return Long.parseLong(o.toString().trim());
	}

	public static Date getDateFromSecond(long sec) {
		// Seconds to milliseconds: 90 gives 90000.
		return new Date(sec * 1000L);
	}

	public static Date getDateFromMicroSecond(long us) {
		// Microseconds to milliseconds, dropping the remainder: 1500 gives 1.
		return new Date(us / 1000L);
	}

	/**
	 * True only for a dotted IPv4 quad such as "192.168.0.101".
	 */
	public static boolean checkIsIp(String s) {
		if (isStringEmpty(s))
			return false;
		// Limit -1 keeps trailing empty parts, so "1.2.3." gives four parts, one of them empty,
		// and is refused.
		String[] parts = s.split("\\.", -1);
		if (parts.length != 4)
			return false;
		for (String part : parts) {
			// The 3-digit cap comes before parseInt, so a long digit run can't overflow. isNumeric
			// refuses a sign, so "-1" fails.
			if (part.length() == 0 || part.length() > 3 || !StringUtils.isNumeric(part))
				return false;
			if (Integer.parseInt(part) > 255)
				return false;
		}
		return true;
	}

	public static <T> ArrayList<T> convertFromArrayToList(T[] ary) {
		// null passes through as null.
		if (ary == null)
			return null;
		// Copied into an ArrayList because Arrays.asList is fixed-size and backed by the array.
		return new ArrayList<T>(Arrays.asList(ary));
	}

	public static <K, V> ArrayList<K> getKeysFromHashMap(Map<K, V> map) {
		return new ArrayList<K>(map.keySet());
	}

	public static ArrayList<Object> getFieldListFromHashMapList(List<? extends Map<String, ?>> list, String key) {
		ArrayList<Object> ret = new ArrayList<Object>();
		for (Map<String, ?> map : list) {
			// A map without the key adds null, so the result has one entry per map, in order.
			ret.add(map.get(key));
		}
		return ret;
	}

	public static String[] convertToStringArrayFromList(List<?> list) {
		String[] ary = new String[list.size()];
		for (int i = 0; i < ary.length; i++) {
			// A null element becomes the string "null".
			ary[i] = String.valueOf(list.get(i));
		}
		return ary;
	}

	/**
	 * Only casts each element; null gives null.
	 */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> convertObjectListToMapListSimple(List<Object> list) {
		if (list == null)
			return null;
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		for (Object o : list) {
			// Checks only that each element is a Map. A non-Map throws ClassCastException here,
			// but wrong key or value types are not checked.
			ret.add((Map<String, Object>) o);
		}
		return ret;
	}

	public static List<Double> convertNumberListToDoubleList(List<Object> list) {
		List<Double> ret = new ArrayList<Double>();
		for (Object o : list) {
			// Integer, Long and Double all become Double. A null or non-Number element throws.
			ret.add(((Number) o).doubleValue());
		}
		return ret;
	}

	public static String join(Collection<?> items, String sep) {
		return join(items, sep, false);
	}

	/**
	 * With skipEmpty, null and empty elements are left out.
	 */
	public static String join(Collection<?> items, String sep, boolean skipEmpty) {
		List<String> strs = new ArrayList<String>();
		for (Object o : items) {
			// Without skipEmpty, a null element becomes "null". An empty collection gives "".
			if (skipEmpty && (o == null || o.toString().length() == 0))
				continue;
			strs.add(String.valueOf(o));
		}
		return StringUtils.join(strs, sep);
	}

	public static String[] generateArrayWithFillItem(String item, int count) {
		String[] ary = new String[count];
		Arrays.fill(ary, item);
		return ary;
	}

	/**
	 * Sets each public field (inherited ones too) from the map key of the same name. Keys with no
	 * field, and values that cannot be converted, are skipped; fields with no key keep their value.
	 */
	public static void convertMapToStruct(Map<String, ?> map, Object struct) {
		if (map == null || struct == null)
			return;
		// getFields gives public fields only, inherited ones included.
		for (Field field : struct.getClass().getFields()) {
			// Static fields are class state, and final fields cannot be set through Field.set, so
			// both are skipped.
			if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers()))
				continue;
			// A missing key leaves the field as it is. A key mapped to null goes on below.
			if (!map.containsKey(field.getName()))
				continue;
			Object val = map.get(field.getName());
			try {
				// Only String, long, int and double fields are filled. Fields of other types,
				// boolean and boxed types included, keep their values.
				Class<?> type = field.getType();
				if (type == String.class) {
					field.set(struct, val == null ? null : val.toString());
				} else if (val == null) {
					// A primitive field cannot take null, so it keeps its value.
					continue;
				} else if (type == long.class) {
					field.setLong(struct, toLong(val));
				} else if (type == int.class) {
					// Cast from long: a value beyond int range wraps.
					field.setInt(struct, (int) toLong(val));
				} else if (type == double.class) {
					field.setDouble(struct, val instanceof Number ? ((Number) val).doubleValue()
							: Double.parseDouble(val.toString().trim()));
				}
			} catch (RuntimeException | IllegalAccessException e) {
				// A value that fails to parse skips only this field.
				Log.w(LogTag, "convertMapToStruct skips " + field.getName() + "=" + val + ": " + e);
			}
		}
	}

	static long toLong(Object val) {
		// true and false become 1 and 0, so a JSON boolean can fill a numeric field.
		if (val instanceof Boolean)
			return ((Boolean) val) ? 1 : 0;
		return convertLongFromNumber(val);
	}

	/**
	 * Public field name to value, inherited fields included.
	 */
	public static Map<String, Object> convertStructToMap(Object struct) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (struct == null)
			return map;
		for (Field field : struct.getClass().getFields()) {
			// Final fields are read too, unlike in convertMapToStruct.
			if (Modifier.isStatic(field.getModifiers()))
				continue;
			try {
				// Primitive values come back boxed.
				map.put(field.getName(), field.get(struct));
			} catch (IllegalAccessException e) {
				Log.w(LogTag, "convertStructToMap skips " + field.getName() + ": " + e);
			}
		}
		return map;
	}
}
