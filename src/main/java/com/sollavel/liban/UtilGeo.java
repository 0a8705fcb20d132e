/*
 * Geometry helpers in degrees and metres: a square bound around a point using a flat per-degree
 * approximation, two distance functions (Android's and Baidu's), a square-in-square cover test
 * built on the bound, and the largest margin from a point to a square's sides.
 */
package com.sollavel.liban;

import android.location.Location;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import selveLor.Tool;

public class UtilGeo {
  /**
   * A truncated value of pi, used only to turn degrees into radians for the cosine.
   */
  private static final double PI = 3.14159265; 
    
    // lat: latitude
    // lon: longitude
  
  public static double[] getLatLonSquareBound(double lat, double lon, int raidus) {
    Double latitude= lat;
    Double longitude= lon;
  
    // Serves as metres per degree of latitude, about 111293.6 here. A radius of 1000 gives a
    // latitude half-width of about 0.008985 degrees.
    Double degree = (24901 * 1609) / 360.0;
    double raidusMile = raidus;

    Double dpmLat = 1 / degree;
    Double radiusLat = dpmLat * raidusMile;
    Double minLat = latitude - radiusLat;
    Double maxLat = latitude + radiusLat;

    // Metres per degree of longitude shrink with cos(latitude): at latitude 60 it is about
    // 55646.8, so radius 1000 gives a longitude half-width of about 0.01797 degrees. Near the
    // poles the cosine nears zero and the half-width grows very large.
    Double mpdLng = degree * Math.cos(latitude * (PI / 180));
    Double dpmLng = 1 / mpdLng;
    Double radiusLng = dpmLng * raidusMile;
    Double minLng = longitude - radiusLng;
    Double maxLng = longitude + radiusLng;
    return new double[] { minLat, minLng, maxLat, maxLng };
  }

  public static int calculateDistance(double pt1Lat, double pt1Lon,
                                            double pt2Lat, double pt2Lon) {
    // Location.distanceBetween writes metres into results[0]. The int cast drops the fraction.
    float results[]= new float[1];
    Location.distanceBetween(pt1Lat, pt1Lon, pt2Lat, pt2Lon, results);
    return (int)results[0];
  }
  
  public static int calculateDistance_bd(double pt1Lat_bd, double pt1Lon_bd,
      double pt2Lat_bd, double pt2Lon_bd) {
    LatLng ptlatlng1 = new LatLng(pt1Lat_bd, pt1Lon_bd);  //纬度，经度
    LatLng ptlatlng2 = new LatLng(pt2Lat_bd, pt2Lon_bd);
     
    // Baidu's distance in metres, truncated toward zero by the cast.
    double  distance = DistanceUtil.getDistance(ptlatlng1, ptlatlng2);
    return (int)distance;
  }

  
  public static boolean squareCanCoverSquare(
      double bigCenterLat, double bigCenterLon, int bigRadius,    // --- big square params
      double smallCenterLat, double smallCenterLon, int smallRadius  // --- small square params
      ) {
    boolean covered= true;
    
    // A smaller radius cannot cover, so the bounds are skipped. Otherwise both squares are built,
    // and each side of the small square must lie on or inside the big one.
    if (bigRadius<smallRadius)
      covered= false;
    else {
      double squareCornerBig[]= UtilGeo.getLatLonSquareBound(bigCenterLat, bigCenterLon, bigRadius);
      double 
        minLatBig= squareCornerBig[0],
        minLonBig= squareCornerBig[1],
        maxLatBig= squareCornerBig[2],
        maxLonBig= squareCornerBig[3];
      
      double squareCornerSmall[]= UtilGeo.getLatLonSquareBound(smallCenterLat, smallCenterLon, smallRadius);
      double 
        minLatSmall= squareCornerSmall[0],
        minLonSmall= squareCornerSmall[1],
        maxLatSmall= squareCornerSmall[2],
        maxLonSmall= squareCornerSmall[3];
      
      covered=
            minLatBig<=minLatSmall
        &&  minLonBig<=minLonSmall
        &&  maxLatSmall<=maxLatBig
        &&  maxLonSmall<=maxLonBig;
    }
    return covered;
  }
  

  
  /*
   *  Returns the shortest distance, in metres, from the point to the
   *  sides of the big square. The point must lie inside the square.
   */
  public static int calculateMaxRadiusBeCoveredForPointInSquare(
      double ptLat, double ptLon,   // --- point in big square  will be --> center of small square
      
      double minLat_big, double minLon_big,    // --- big square region params.
      double maxLat_big, double maxLon_big 
      ) {
    Tool.myAssert(
            minLat_big < ptLat && ptLat < maxLat_big
          &&minLon_big < ptLon && ptLon < maxLon_big,
        "!pointInBigSquare");
    
    // Measures along the point's meridian to the south and north sides and along its parallel to
    // the west and east sides, keeping the smallest of the four.
    int
      dist= calculateDistance_bd(ptLat, ptLon, minLat_big, ptLon),
      d2;
    d2= calculateDistance_bd(ptLat, ptLon, maxLat_big, ptLon);
    if (dist>d2) dist= d2;
    d2= calculateDistance_bd(ptLat, ptLon, ptLat, minLon_big);
    if (dist>d2) dist= d2;
    d2= calculateDistance_bd(ptLat, ptLon, ptLat, maxLon_big);
    if (dist>d2) dist= d2;

    return dist;
  }
  
  
}
