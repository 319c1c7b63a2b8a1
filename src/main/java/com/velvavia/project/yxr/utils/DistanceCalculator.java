/*
 * Great-circle distance in kilometres between two longitude/latitude points by the haversine
 * formula on a sphere of mean Earth radius; only the static method is offered and the class cannot
 * be instantiated.
 */
package com.velvavia.project.yxr.utils;

import java.math.BigDecimal;

/**
 * 两点间球面距离（haversine），单位：千米
 */
public class DistanceCalculator {

    private static final double EARTH_RADIUS_KM = 6371.0088;

    private DistanceCalculator() {
    }

    /**
     * 参数按 "经度,纬度" 的顺序（与 POINT(经度 纬度) 一致）；某点的纬度超出 ±90 时视为该点写成了 "纬度,经度" 并对调
     *
     * @return 距离，千米
     */
    public static BigDecimal calculateDistance(double lng1, double lat1, double lng2, double lat2) {
        // Example: a point passed as lng1 30.2, lat1 120.1 has |lat1| > 90 and |lng1| ≤ 90, so it
        // becomes lng1 120.1, lat1 30.2.
        if (Math.abs(lat1) > 90 && Math.abs(lng1) <= 90) {
            double t = lat1;
            lat1 = lng1;
            lng1 = t;
        }
        if (Math.abs(lat2) > 90 && Math.abs(lng2) <= 90) {
            double t = lat2;
            lat2 = lng2;
            lng2 = t;
        }
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double dLat = radLat2 - radLat1;
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // One degree of longitude on the equator gives c ≈ 0.017453 and about 111.195 km.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return BigDecimal.valueOf(EARTH_RADIUS_KM * c);
    }
}
