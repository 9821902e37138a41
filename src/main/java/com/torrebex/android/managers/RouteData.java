package com.torrebex.android.managers;

/**
 * The route of a session as its location log holds it.
 */
public class RouteData {

    /**
     * One logged location: x is the elapsed time in seconds, y the heart rate (bpm) at that time.
     */
    public static class RoutePoint {
        public int x;
        public int y;
        public double latitude;
        public double longitude;

        public RoutePoint(int x, int y, double latitude, double longitude) {
            this.x = x;
            this.y = y;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }
}
