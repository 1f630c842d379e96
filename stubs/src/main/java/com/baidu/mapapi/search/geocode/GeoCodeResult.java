package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu geocoder's address-to-place answer (nothing here asks for one). */
public class GeoCodeResult extends SearchResult {
}
