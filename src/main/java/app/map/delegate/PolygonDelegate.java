/*
 * Declares the operations behind a filled polygon overlay built on OverlayDelegate: its vertex
 * list, fill and stroke colours, stroke width, and a point containment test.
 */
package app.map.delegate;

import android.os.RemoteException;

import com.amap.api.maps2d.model.LatLng;

import java.util.List;

public abstract interface PolygonDelegate extends OverlayDelegate
{
  public abstract int getFillColor() throws RemoteException;

  public abstract int getStrokeColor() throws RemoteException;

  public abstract List<LatLng> getPoints() throws RemoteException;

  public abstract void setFillColor(int paramInt) throws RemoteException;

  public abstract void setStrokeColor(int paramInt) throws RemoteException;

  /**
   * Replaces the vertex list with a whole List of LatLng, the same type that getPoints returns.
   */
  public abstract void setPoints(List<LatLng> paramList) throws RemoteException;

  public abstract boolean contains(LatLng paramLatLng) throws RemoteException;

  public abstract void setStrokeWidth(float paramFloat) throws RemoteException;

  public abstract float getStrokeWidth() throws RemoteException;
}
