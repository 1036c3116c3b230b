/*
 * Stand-in for the Baidu search SDK's RoutePlanSearch (the map search server): a route is the line from start to
 * end, found when both ends lie on the map of stubs/sdk/baidu-places.json and differ; a transit route also needs a
 * city the place list knows. Answers reach the listener on the main thread.
 */
package com.baidu.mapapi.search.route;

import com.baidu.StubPlaces;

public class RoutePlanSearch {
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    private static boolean found(PlanNode from, PlanNode to) {
        return from != null && to != null && StubPlaces.covers(from.location) && StubPlaces.covers(to.location)
                && StubPlaces.distance(from.location, to.location) > 0;
    }

    public void walkingSearch(WalkingRoutePlanOption option) {
        final WalkingRouteResult result = new WalkingRouteResult(found(option.from, option.to)
                ? new WalkingRouteLine(option.from.location, option.to.location) : null);
        StubPlaces.answer(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetWalkingRouteResult(result);
                }
            }
        });
    }

    public void transitSearch(TransitRoutePlanOption option) {
        final TransitRouteResult result = new TransitRouteResult(found(option.from, option.to)
                && StubPlaces.knowsCity(option.city) ? new TransitRouteLine(option.from.location, option.to.location) : null);
        StubPlaces.answer(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetTransitRouteResult(result);
                }
            }
        });
    }

    public void drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult(found(option.from, option.to)
                ? new DrivingRouteLine(option.from.location, option.to.location) : null);
        StubPlaces.answer(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
