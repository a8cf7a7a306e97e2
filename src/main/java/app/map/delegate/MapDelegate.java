/*
 * Declares the full control surface of a map instance. It covers adding markers, polylines,
 * polygons, circles, ground overlays, tile overlays and text; moving or animating the camera;
 * choosing map type, language and traffic layer; toggling on-screen controls; registering
 * listeners; and lifecycle calls. Each add method takes an options object and returns the matching
 * model handle, while removeMarker and removeOverlay work by string id. Most methods declare
 * RemoteException, but several, such as getZoomLevel, onResume, destroy, hideInfoWindow and
 * getMapScreenShot, do not.
 */
package app.map.delegate;

import android.location.Location;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.GroundOverlay;
import com.amap.api.maps2d.model.GroundOverlayOptions;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.Polygon;
import com.amap.api.maps2d.model.PolygonOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.maps2d.model.Text;
import com.amap.api.maps2d.model.TextOptions;
import com.amap.api.maps2d.model.TileOverlay;
import com.amap.api.maps2d.model.TileOverlayOptions;

import java.util.List;

public abstract interface MapDelegate
{
  public abstract List<Marker> getMapScreenMarkers() throws RemoteException;

  /**
   * Takes a string id and returns a boolean. removeOverlay below has the same shape but declares
   * no RemoteException, so callers handle the two differently.
   */
  public abstract boolean removeMarker(String paramString) throws RemoteException;

  public abstract float getMaxZoomLevel();

  public abstract void setLocationSource(LocationSource paramLocationSource) throws RemoteException;

  /**
   * showZoomControlsEnabled, showMyLocationButtonEnabled, showCompassEnabled and showScaleEnabled
   * declare no RemoteException. UiSettingsDelegate offers setters with similar names that do.
   */
  public abstract void showZoomControlsEnabled(boolean paramBoolean);

  public abstract void stopAnimation() throws RemoteException;

  public abstract int getMapWidth();

  public abstract void setOnMarkerDragListener(AMap.OnMarkerDragListener paramOnMarkerDragListener) throws RemoteException;

  public abstract float getMinZoomLevel();

  public abstract void setOnInfoWindowClickListener(AMap.OnInfoWindowClickListener paramOnInfoWindowClickListener) throws RemoteException;

  public abstract GroundOverlay addGroundOverlay(GroundOverlayOptions paramGroundOverlayOptions) throws RemoteException;

  public abstract void onResume();

  public abstract boolean removeOverlay(String paramString);

  public abstract float getZoomLevel();

  public abstract int getMapType() throws RemoteException;

  public abstract void setMyLocationStyle(MyLocationStyle paramMyLocationStyle) throws RemoteException;

  /**
   * This variant of animateCamera adds a long duration. The AMap.CancelableCallback lets the
   * caller hear whether the animation finished or was cancelled.
   */
  public abstract void animateCameraWithDuration(CameraUpdate paramCameraUpdate, long paramLong, AMap.CancelableCallback paramCancelableCallback) throws RemoteException;

  public abstract float getScalePerPixel();

  /**
   * Three animation entry points exist: this one with a callback, a plain one at the end of the
   * interface, and animateCameraWithDuration with an explicit duration.
   */
  public abstract void animateCamera(CameraUpdate paramCameraUpdate, AMap.CancelableCallback paramCancelableCallback) throws RemoteException;

  /**
   * Returns the library Projection type. ProjectionDelegate declares the matching
   * coordinate-to-screen conversions.
   */
  public abstract Projection getProjection() throws RemoteException;

  public abstract Text addText(TextOptions paramTextOptions) throws RemoteException;

  public abstract void setInfoWindowAdapter(AMap.InfoWindowAdapter paramInfoWindowAdapter) throws RemoteException;

  /**
   * setLogoPosition and getLogoPosition exchange an int code. UiSettingsDelegate declares the same
   * pair, but there both declare RemoteException.
   */
  public abstract void setLogoPosition(int paramInt);

  public abstract void redrawMap();

  public abstract Polyline addPolyline(PolylineOptions paramPolylineOptions) throws RemoteException;

  public abstract void setOnMapLoadedListener(AMap.OnMapLoadedListener paramOnMapLoadedListener) throws RemoteException;

  public abstract void clear() throws RemoteException;

  public abstract int getMapHeight();

  public abstract boolean isMyLocationEnabled() throws RemoteException;

  /**
   * destroy, onPause and onResume declare no RemoteException here, while the same-named lifecycle
   * hooks in MapViewDelegate do.
   */
  public abstract void destroy();

  public abstract void setZoomPosition(int paramInt);

  public abstract Marker addMarker(MarkerOptions paramMarkerOptions) throws RemoteException;

  public abstract void setMyLocationEnabled(boolean paramBoolean) throws RemoteException;

  public abstract void setTrafficEnabled(boolean paramBoolean) throws RemoteException;

  public abstract void setOnCameraChangeListener(AMap.OnCameraChangeListener paramOnCameraChangeListener) throws RemoteException;

  public abstract View getView() throws RemoteException;

  public abstract void setOnMapClickListener(AMap.OnMapClickListener paramOnMapClickListener) throws RemoteException;

  public abstract void setVisibility(int paramInt);

  /**
   * This is the only listener here with a getter; every other listener has a setter alone.
   */
  public abstract AMap.OnCameraChangeListener getOnCameraChangeListener() throws RemoteException;

  public abstract void reloadMap() throws RemoteException;

  public abstract void showMyLocationButtonEnabled(boolean paramBoolean);

  public abstract void setMapLanguage(String paramString) throws RemoteException;

  public abstract void setOnMapLongClickListener(AMap.OnMapLongClickListener paramOnMapLongClickListener) throws RemoteException;

  public abstract Polygon addPolygon(PolygonOptions paramPolygonOptions) throws RemoteException;

  public abstract int getLogoPosition();

  public abstract boolean isTrafficEnabled() throws RemoteException;

  /**
   * The return type is void, so any outcome of the cache removal can only reach the caller through
   * the listener.
   */
  public abstract void removeCache(AMap.OnCacheRemoveListener paramOnCacheRemoveListener) throws RemoteException;

  public abstract void setOnMarkerClickListener(AMap.OnMarkerClickListener paramOnMarkerClickListener) throws RemoteException;

  public abstract void hideInfoWindow();

  public abstract UiSettings getUiSettings() throws RemoteException;

  public abstract void onPause();

  /**
   * Exposes an Android Handler, through which callers can post work to the thread that Handler is
   * bound to.
   */
  public abstract Handler getHandler();

  public abstract Circle addCircle(CircleOptions paramCircleOptions) throws RemoteException;

  public abstract CameraPosition getCameraPosition() throws RemoteException;

  public abstract void setOnMyLocationChangeListener(AMap.OnMyLocationChangeListener paramOnMyLocationChangeListener) throws RemoteException;

  public abstract LatLngBounds getMapBounds();

  /**
   * The return type is void, so the screenshot can only arrive through the listener.
   */
  public abstract void getMapScreenShot(AMap.OnMapScreenShotListener paramOnMapScreenShotListener);

  /**
   * Applies a CameraUpdate without the callback or duration that the animate methods accept.
   */
  public abstract void moveCamera(CameraUpdate paramCameraUpdate) throws RemoteException;

  public abstract void setZOrderOnTop(boolean paramBoolean) throws RemoteException;

  public abstract TileOverlay addTileOverlay(TileOverlayOptions paramTileOverlayOptions) throws RemoteException;

  public abstract void setOnMapTouchListener(AMap.OnMapTouchListener paramOnMapTouchListener) throws RemoteException;

  public abstract void showCompassEnabled(boolean paramBoolean);

  /**
   * getMyLocation declares RemoteException, while its counterpart setMyLocation does not.
   */
  public abstract Location getMyLocation() throws RemoteException;

  public abstract void setMyLocation(Location paramLocation);

  public abstract void setMapType(int paramInt) throws RemoteException;

  /**
   * Takes a float, the same type returned by getZoomLevel, getMinZoomLevel and getMaxZoomLevel.
   */
  public abstract void setZoomLevel(float paramFloat) throws RemoteException;

  public abstract void animateCamera(CameraUpdate paramCameraUpdate) throws RemoteException;

  public abstract void showScaleEnabled(boolean paramBoolean);
}
