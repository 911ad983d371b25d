/*
 * Shifts a longitude/latitude pair through polar form, nudging radius and angle, then adding fixed
 * offsets.
 */
package com.dalrolor.wjxny.tool;

public class CoordinateUtlis {
	static final double x_pi = 52.35987755982988;

	public static class Pos {
		public double lon;
		public double lat;
	}

	/**
	 * The input is read but not changed. For (0, 0), the radius is 0 and the angle is 0.000003, so
	 * the result is lon 0.0065, lat 0.0060.
	 */
	public static Pos bd_encrypt(Pos pos) {
		Pos res = new Pos();
		double x = pos.lon, y = pos.lat;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
		
		res.lon = z * Math.cos(theta) + 0.0065;
		res.lat = z * Math.sin(theta) + 0.0060;
		return res;
	}
}
