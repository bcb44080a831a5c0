// Stand-in for the map SDK's reverse geocoder, which cannot be had here (see the class comment and README).
package com.baidu.mapapi;

/**
 * Stand-in for the map SDK's reverse-geocoding web service, which cannot be had here. It answers
 * with the address of the nearest of a few district centres, as 省-市-区-street.
 */
public class GeoCoder {

	static final String[] ADDRESSES = { "江苏省-南京市-玄武区-珠江路", "江苏省-南京市-江宁区-双龙大道", "江苏省-镇江市-京口区-中山东路",
			"江苏省-苏州市-姑苏区-人民路", "上海市-上海市-黄浦区-南京东路" };
	static final double[][] CENTRES = { { 32.05, 118.80 }, { 31.95, 118.84 }, { 32.20, 119.45 }, { 31.31, 120.62 },
			{ 31.23, 121.49 } };

	public static String reverseGeoCode(double lat, double lon) {
		int best = 0;
		double bestDistance = Double.MAX_VALUE;
		for (int i = 0; i < CENTRES.length; i++) {
			double d = (CENTRES[i][0] - lat) * (CENTRES[i][0] - lat) + (CENTRES[i][1] - lon) * (CENTRES[i][1] - lon);
			if (d < bestDistance) {
				bestDistance = d;
				best = i;
			}
		}
		return ADDRESSES[best];
	}
}
