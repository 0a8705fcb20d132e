/*
 * Static helpers around the Baidu map SDK: building one-line text descriptions of location, POI,
 * reverse-geocode, map-status and offline-map objects; reading and moving the map centre; building
 * closed rectangle outlines; feeding a location into the my-location layer; and picking a zoom
 * level for a radius. Every rectangle overload ends in the four-bound version, and the
 * centre-plus-radius form first gets its bounds from UtilGeo.getLatLonSquareBound. The zoom values
 * come from Const2. The only shared state is the log tag.
 */
package com.sollavel.liban;

import android.graphics.Point;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class UtilBdmap {
  /**
   * Tag for the debug log, used only by letMapCenterGotoLocation.
   */
  static final String LogTag = UtilBdmap.class.getSimpleName();
  
  /**
   * Joins every getter into one comma-separated name=value line; string concatenation prints null
   * values as "null" and does not guard them.
   */
  public static String getDetail_BDLocation(BDLocation location) {
    String msg = "";
    
    msg += "AddrStr="+location.getAddrStr()
          +", Altitude="+location.getAltitude()
          +", City="+location.getCity()
          +", CityCode="+location.getCityCode()
          +", CoorType="+location.getCoorType()
          +", Direction="+location.getDirection()
          +", District="+location.getDistrict()
          +", Floor="+location.getFloor()
          +", Latitude="+location.getLatitude()
          +", LocType="+location.getLocType()
          +", Longitude="+location.getLongitude()
          +", NetworkLocationType="+location.getNetworkLocationType()
          +", Province="+location.getProvince()
          +", Radius="+location.getRadius()
          +", SatelliteNumber="+location.getSatelliteNumber()
          +", Speed="+location.getSpeed()
          +", Street="+location.getStreet()
          +", StreetNumber="+location.getStreetNumber()
          +", Time="+location.getTime();
    return msg;
  }

  /**
   * Only location is null-checked, because its latitude and longitude fields are read; the other
   * fields are concatenated directly.
   */
  public static String getDetail_PoiInfo(PoiInfo poi) {
    String msg = "";
    msg += "name="+poi.name
          +", address="+poi.address
          +", city="+poi.city
          +", phoneNum="+poi.phoneNum
          +", postCode="+poi.postCode
          +", type="+poi.type;
    if (null == poi.location) {
      msg += ", location=null";
    }
    else {
      msg += ", latitude="+poi.location.latitude
          +", longitude="+poi.location.longitude;
    }
    return msg;
  }
  
  /**
   * The address detail and location are null-guarded before their fields are read; each POI is
   * appended with its list index through getDetail_PoiInfo, for example ", poi 0:{name=...}", and
   * a null or empty list gives ", NO PoiList".
   */
  public static String getDetail_ReverseGeoCodeResult(ReverseGeoCodeResult result) {
    String msg = "";
    msg += "Address="+result.getAddress()
          +", BusinessCircle="+result.getBusinessCircle();
    
    ReverseGeoCodeResult.AddressComponent addrDetail = result.getAddressDetail();
    if (null == addrDetail) {
      msg += ", AddressDetail=null";
    } else {
      msg += ", AddressDetail:{"
            +"city="+addrDetail.city
            +", district="+addrDetail.district
            +", province="+addrDetail.province
            +", street="+addrDetail.street
            +", streetNumber="+addrDetail.streetNumber+"}";
    }
    
    if (null == result.getLocation()) {
      msg += ", Location=null";
    } else {
      msg += ", latitude="+result.getLocation().latitude
            +", longitude="+result.getLocation().longitude;
    }
    
    List<PoiInfo> poiList= result.getPoiList();
    if (poiList== null || poiList.size() == 0) {
      msg += ", NO PoiList";
    } else {
      for (int i= 0; i< poiList.size(); ++i) {
        PoiInfo poi= poiList.get(i);
        msg += ", poi "+i+":{"+getDetail_PoiInfo(poi)+"}";
      }
    }
    return msg;
  }
  
  /**
   * Target and targetScreen are guarded separately, so either may be null without stopping the
   * rest of the text.
   */
  public static String getDetail_MapStatus(MapStatus ms) {
    String msg = "";
    msg += "overlook="+ms.overlook
          +", rotate="+ms.rotate
          +", zoom="+ms.zoom;
    if (null == ms.target) {
      msg += ", target=null";
    } else {
      msg += ", target:lat="+ms.target.latitude
            +", lon="+ms.target.longitude;
    }
    
    if (null == ms.targetScreen) {
      msg += ", targetScreen=null";
    } else {
      msg += ", targetScreen:x="+ms.targetScreen.x
            +", y="+ms.targetScreen.y;
    }
    return msg;
  }
  
  /**
   * Reports geoPt as a [lat,lon] pair, or as null when it is absent.
   */
  public static String getDetail_MKOLUpdateElement(MKOLUpdateElement ue) {
    String msg = "";
    msg += "cityID="+ue.cityID
          +", cityName="+ue.cityName
          +", level="+ue.level
          +", ratio="+ue.ratio
          +", serversize="+ue.serversize
          +", size="+ue.size
          +", status="+ue.status
          +", update="+ue.update;
    if (null != ue.geoPt) {
      msg += ", geoPt=["+ue.geoPt.latitude +","+ue.geoPt.longitude+"]";
    } else {
      msg += ", geoPt=null";
    }
    return msg;
  }

  /**
   * Recurses into childCities, and each level adds two spaces of indent and starts on a new line;
   * for example, a province at level 0 with two cities gives three lines, with the cities indented
   * by two spaces.
   */
  public static String getDetail_MKOLSearchRecord(MKOLSearchRecord r, int level) {
    String indent= StringUtils.repeat("  ", level);
    String msg = indent;
    msg += "cityID="+r.cityID
          +", cityName="+r.cityName
          +", cityType="+r.cityType
          +", size="+r.size;
    if (null == r.childCities) {
      msg += ", childCities=null";
    } else {
      msg += ", childCities as below";
      for (int i= 0; i< r.childCities.size(); ++i) {
        MKOLSearchRecord cr= r.childCities.get(i);
        msg += "\n"+getDetail_MKOLSearchRecord(cr, level+1);
      }
    }
  
    return msg;
  }

  //---------------------------------------------------------------------------
  public static LatLng getMapViewCenterLatLon(MapView bdMapView) {
    // The centre pixel uses integer halves: a 1081-pixel-wide view gives x=540. The projection
    // then turns that screen point into a map coordinate.
    int vwCenterX= bdMapView.getWidth()/2;
    int vwCenterY= bdMapView.getHeight()/ 2;
    Point pt= new Point(vwCenterX, vwCenterY);
    BaiduMap baiduMap= bdMapView.getMap();
    Projection prj= baiduMap.getProjection();
    return prj.fromScreenLocation(pt);
  }
  
  
  /**
   * Only a new centre is passed to the factory, and the change is animated rather than applied at
   * once.
   */
  public static void letMapCenterGotoLocation(BaiduMap baiduMap, LatLng locPt) {
    Log.d(LogTag, "letMapCenterGotoLocation: ("+locPt.latitude+","+locPt.longitude+")");
    MapStatusUpdate u= MapStatusUpdateFactory.newLatLng(locPt);
    baiduMap.animateMapStatus(u);
  }
  
  /**
   * Wraps the raw pair in a LatLng for the overload above.
   */
  public static void letMapCenterGotoLocation(BaiduMap baiduMap, double lat, double lon) {
    letMapCenterGotoLocation(baiduMap, new LatLng(lat, lon));
  }
  
  public static List<LatLng> getRectangleCornerPointsForDraw(LatLng centerLatLng, int radius) {
    return getRectangleCornerPointsForDraw(centerLatLng.latitude, centerLatLng.longitude, radius);
  }
  
  /**
   * Expands the centre and radius into a square through UtilGeo and then draws it as four bounds;
   * the array order is minLat, minLon, maxLat, maxLon.
   */
  public static List<LatLng> getRectangleCornerPointsForDraw(double centerLat, double centerLon, int radius) {
    double squareCorner[]= UtilGeo.getLatLonSquareBound(centerLat, centerLon, radius);
    double minLat= squareCorner[0],  minLon= squareCorner[1];
    double maxLat= squareCorner[2],  maxLon= squareCorner[3];
    return getRectangleCornerPointsForDraw(minLat, minLon, maxLat, maxLon);
  }
  
  /**
   * A "bounds" entry takes precedence and its GridBound maps down/left/up/right to
   * minLat/minLon/maxLat/maxLon. Otherwise four Double entries are read, and a missing key yields
   * null, which throws NullPointerException when it is unboxed into the double parameters.
   */
  public static List<LatLng> getRectangleCornerPointsForDraw(HashMap<String, Object> hmCoverRegion) {
    List<LatLng> ps;
    if (hmCoverRegion.containsKey("bounds")) {
      UtilStruct2.GridBound gridBound= (UtilStruct2.GridBound) hmCoverRegion.get("bounds");
      ps= getRectangleCornerPointsForDraw(
          gridBound.downBound, gridBound.leftBound,
          gridBound.upBound,   gridBound.rightBound
          );
    } else {
      Double minLat= (Double) hmCoverRegion.get("southLat");
      Double minLon= (Double) hmCoverRegion.get("westLng");
      Double maxLat= (Double) hmCoverRegion.get("northLat");
      Double maxLon= (Double) hmCoverRegion.get("eastLng");
      ps= getRectangleCornerPointsForDraw(
          minLat, minLon,
          maxLat, maxLon
          );
    }
    return ps;
  }
  
  /*
   *  The points are listed in drawing order, going around the rectangle
   *  and ending at the first corner again so that all four sides are drawn.
   */
  public static List<LatLng> getRectangleCornerPointsForDraw(
                                double minLat, double minLon,
                                double maxLat, double maxLon
                                ) {
    LatLng
      p1= new LatLng(minLat, minLon),  // bottom Left point
      p2= new LatLng(minLat, maxLon),  // bottom right
      p3= new LatLng(maxLat, maxLon),  // top right
      p4= new LatLng(maxLat, minLon);  // top left
    
    // Build a point-list for the rect.
    List<LatLng> points = new ArrayList<LatLng>();
    points.add(p1);
    points.add(p2);
    points.add(p3);
    points.add(p4);
    points.add(p1);  // close the rectangle

    return points;
  }
  
  public static void setMapLocationInLocationLayer(BaiduMap baiduMap, BDLocation bdloc) {
    // The location layer is enabled before its data is set. The fix radius becomes the accuracy
    // circle and the direction sets the heading.
    baiduMap.setMyLocationEnabled(true);
    MyLocationData locData = new MyLocationData.Builder()
          .accuracy(bdloc.getRadius())
          .direction(bdloc.getDirection())
          .latitude(bdloc.getLatitude())
          .longitude(bdloc.getLongitude())
          .build();
    baiduMap.setMyLocationData(locData);
  }
  
  /*
   *  Picks a map zoom level that fits a search radius given in metres.
   */
  public static float getProperZoomToLevelAccordingToRadius(int radius) {
    float zoomToVal;
    
    // Halves the radius with integer division and takes the first threshold that is not exceeded:
    // radius 150 gives 75, which falls in the 100-metre band, and 41 gives 20, which falls in the
    // 20-metre band. Zero or negative radii also land in the 20-metre band, and anything above
    // 100000 falls through to the 200-kilometre value.
    int calDist= radius/2;
    if (calDist<=20)
      zoomToVal= Const2.BaiduMapSDK_ZoomTo_20meter;
    else if (calDist<=50)
      zoomToVal= Const2.BaiduMapSDK_ZoomTo_50meter;
    else if (calDist<=100)
      zoomToVal= Const2.BaiduMapSDK_ZoomTo_100meter;
    else if (calDist<=200)
      zoomToVal= Const2.BaiduMapSDK_ZoomTo_200meter;
    else if (calDist<=500)
      zoomToVal= Const2.BaiduMapSDK_ZoomTo_500meter;
    else if (calDist<=1000)
      zoomToVal= Const2.BaiduMapSDK_ZoomTo_1km;
    
    else if (calDist<=2000)
      zoomToVal= Const2.BaiduMapSDK_ZoomTo_2km;
    else if (calDist<=5000)
      zoomToVal= Const2.BaiduMapSDK_ZoomTo_5km;
    else if (calDist<=10000)
      zoomToVal= Const2.BaiduMapSDK_ZoomTo_10km;
    else if (calDist<=20000)
      zoomToVal= Const2.BaiduMapSDK_ZoomTo_20km;
    
    else if (calDist<=50000)
      zoomToVal= Const2.BaiduMapSDK_ZoomTo_50km;
    else if (calDist<=100000)
      zoomToVal= Const2.BaiduMapSDK_ZoomTo_100km;
    else   
      zoomToVal= Const2.BaiduMapSDK_ZoomTo_200km;
    return zoomToVal;
  }


}
