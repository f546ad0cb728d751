// Stand-in for the Baidu map SDK: a named point of the base map that was tapped (the app reads none of it).
package com.baidu.mapapi.map;

public class MapPoi {
}
