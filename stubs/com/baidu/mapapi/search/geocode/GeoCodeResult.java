// Stand-in for the Baidu Map SDK's GeoCodeResult: answer of a forward geocode (never requested by the app).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
