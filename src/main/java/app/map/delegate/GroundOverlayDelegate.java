/*
 * Declares the operations behind an image laid over the map: its placement by position and
 * dimensions or by a bounds box, its anchor, bearing, transparency and image. Unlike the circle,
 * polygon and polyline interfaces here, it does not extend OverlayDelegate, so it carries no
 * visibility, z-order or removal calls.
 */
package app.map.delegate;

import android.os.RemoteException;

import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

public abstract interface GroundOverlayDelegate
{
  public abstract void setBearing(float paramFloat) throws RemoteException;

  public abstract void setTransparency(float paramFloat) throws RemoteException;

  /**
   * This two-argument form takes two floats. The single-argument overload further down takes only
   * one, so callers choose between them by the number of arguments.
   */
  public abstract void setDimensions(float paramFloat1, float paramFloat2) throws RemoteException;

  public abstract float getBearing() throws RemoteException;

  public abstract void setPosition(LatLng paramLatLng) throws RemoteException;

  public abstract LatLngBounds getBounds() throws RemoteException;

  public abstract float getHeight() throws RemoteException;

  public abstract LatLng getPosition() throws RemoteException;

  public abstract float getWidth() throws RemoteException;

  public abstract void setAnchor(float paramFloat1, float paramFloat2) throws RemoteException;

  public abstract void setDimensions(float paramFloat) throws RemoteException;

  public abstract float getTransparency() throws RemoteException;

  public abstract void setBounds(LatLngBounds paramLatLngBounds) throws RemoteException;

  public abstract void setImage(BitmapDescriptor paramBitmapDescriptor) throws RemoteException;
}
