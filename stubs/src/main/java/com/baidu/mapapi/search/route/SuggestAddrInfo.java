package com.baidu.mapapi.search.route;

/** Stand-in for the Baidu route search's suggested places (never given here). */
public class SuggestAddrInfo {
}
