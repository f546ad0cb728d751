// Stand-in for Baidu's route planning service: a driving route's distance is the great-circle
// distance between its ends, its duration that distance at a fixed 30 km/h.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;

public class RoutePlanSearch {
    static final double METRES_PER_SECOND = 30000 / 3600.0;
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult();
        if (option.from == null || option.to == null || option.from.location == null || option.to.location == null) {
            result.error = SearchResult.ERRORNO.SEARCH_OPTION_ERROR;
        } else {
            DrivingRouteLine line = new DrivingRouteLine();
            // Unlike Baidu, which measures along the roads it plans, this is the straight-line
            // distance between the ends, so 1000 m gives a duration of 120 s.
            double metres = Places.distance(option.from.location, option.to.location);
            line.distance = (int) Math.round(metres);
            line.duration = (int) Math.round(metres / METRES_PER_SECOND);
            result.routeLines = Collections.singletonList(line);
        }
        Places.deliver(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
