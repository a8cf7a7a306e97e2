/*
 * Declares the operations behind a circular map overlay: reading and changing its centre, radius,
 * fill and stroke colours and stroke width, plus a point hit test. The visibility, z-order,
 * identity and removal calls come from OverlayDelegate.
 */
package app.map.delegate;

import android.os.RemoteException;

import com.amap.api.maps2d.model.LatLng;

public abstract interface CircleDelegate extends OverlayDelegate
{
  public abstract LatLng getCenter() throws RemoteException;

  public abstract int getFillColor() throws RemoteException;

  public abstract int getStrokeColor() throws RemoteException;

  public abstract void setFillColor(int paramInt) throws RemoteException;

  public abstract void setStrokeColor(int paramInt) throws RemoteException;

  /**
   * Takes a LatLng and answers with a boolean. Like every other method in this interface, it
   * declares RemoteException.
   */
  public abstract boolean contains(LatLng paramLatLng) throws RemoteException;

  public abstract double getRadius() throws RemoteException;

  public abstract void setStrokeWidth(float paramFloat) throws RemoteException;

  public abstract float getStrokeWidth() throws RemoteException;

  public abstract void setCenter(LatLng paramLatLng) throws RemoteException;

  public abstract void setRadius(double paramDouble) throws RemoteException;
}
