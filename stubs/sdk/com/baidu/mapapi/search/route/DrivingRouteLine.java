// Stand-in for the Baidu search SDK: one driving route, its length in metres and time in seconds.
package com.baidu.mapapi.search.route;

public class DrivingRouteLine {
    int distance;
    int duration;

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }
}
