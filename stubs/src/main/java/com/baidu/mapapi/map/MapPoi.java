package com.baidu.mapapi.map;

/** Stand-in for a place the Baidu map labels itself (this plain map labels none, so none is tapped). */
public class MapPoi {
}
