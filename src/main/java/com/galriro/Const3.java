package com.galriro;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.sollavel.liban.Const2;

/**
 * The app's category lists and the DB column types. Each values array pairs index by index with
 * its descrptions array; lookups go by value.
 */
public class Const3 extends Const2 {

	/**
	 * Kinds of work, for jobs and workers alike. The value is also the label, and holds no ':'
	 * (SeperatorForType).
	 */
	public static final String[] Type_values = {
		"家政", "保洁", "维修", "搬运", "装修", "跑腿", "家教", "设计", "餐饮", "其他"
	};
	/**
	 * This is the same array object, not a copy, so a change to one array shows in the other.
	 */
	public static final String[] Type_descrptions = Type_values;

	/**
	 * "OneTime" is the default of a new job.
	 */
	public static final String[] TimeType_values = {
		"OneTime", "ShortTerm", "LongTerm", "PartTime"
	};
	/**
	 * Index i labels TimeType_values[i]: "ShortTerm" is "短期".
	 */
	public static final String[] TimeType_descrptions = {
		"一次性", "短期", "长期", "兼职"
	};

	/**
	 * Ordered codes, higher is a higher price band; -1 (negotiable) is the default of a new job.
	 * 0 is left out: in a search it means no bound.
	 */
	public static final long[] PriceType_values = {
		-1, 1, 2, 3, 4, 5
	};
	/**
	 * Index i labels PriceType_values[i]: value 2, at index 2, is "100-500元".
	 */
	public static final String[] PriceType_descrptions = {
		"面议", "100元以下", "100-500元", "500-2000元", "2000-10000元", "10000元以上"
	};

	/**
	 * The first entry ("" or 0) stands for all / no limit.
	 */
	public static final String[] Type_values_forSearch = {
		SearchCondition_All_ValStr, "家政", "保洁", "维修", "搬运", "装修", "跑腿", "家教", "设计", "餐饮", "其他"
	};
	public static final String[] Type_descrptions_forSearch = {
		Text_All_forSearch, "家政", "保洁", "维修", "搬运", "装修", "跑腿", "家教", "设计", "餐饮", "其他"
	};

	/**
	 * Same order as TimeType_values with the all entry put first, so every index here is one more
	 * than there.
	 */
	public static final String[] TimeType_values_forSearch = {
		SearchCondition_All_ValStr, "OneTime", "ShortTerm", "LongTerm", "PartTime"
	};
	public static final String[] TimeType_descrptions_forSearch = {
		Text_All_forSearch, "一次性", "短期", "长期", "兼职"
	};

	/**
	 * Same length and positions as PriceType_values, with only the negotiable -1 swapped for the
	 * no-limit value. Index i here and there has the same label apart from the first entry.
	 */
	public static final long[] PriceType_values_forSearch = {
		SearchCondition_All_ValLong, 1, 2, 3, 4, 5
	};
	public static final String[] PriceType_descrptions_forSearch = {
		Text_NoLimit_forSearch, "100元以下", "100-500元", "500-2000元", "2000-10000元", "10000元以上"
	};

	/**
	 * DB columns that DataAccessDB3 reads back as Integer, Long or Double; every other column
	 * stays a String.
	 */
	public static final Set<String> setIntField = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
		"IsDeleted", "IsAvailable", "itemCount", "canLoadMore", "onlyNotExpire", "onlyAvailable"
	)));
	/**
	 * Times are millisecond or second counts and need long. PriceType is long to match
	 * PriceType_values.
	 */
	public static final Set<String> setLongField = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
		"MgIdLong", "CrtAt", "UpdAt", "UserId", "ExpireTime", "PriceType", "createTimeInMilliSec",
		"ExpireTimeStart", "ExpireTimeEnd", "PriceTypeStart", "PriceTypeEnd"
	)));
	/**
	 * Coordinates and region bounds in degrees.
	 */
	public static final Set<String> setDoubleField = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
		"Latitude", "Longitude", "southLat", "northLat", "westLng", "eastLng", "centerLat", "centerLon"
	)));
}
