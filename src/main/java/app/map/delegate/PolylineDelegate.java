/*
 * Declares the operations behind a line overlay built on OverlayDelegate: its point list, colour,
 * width, and the dotted and geodesic flags.
 */
package app.map.delegate;

import android.os.RemoteException;

import com.amap.api.maps2d.model.LatLng;

import java.util.List;

public abstract interface PolylineDelegate extends OverlayDelegate
{
  public abstract void setDottedLine(boolean paramBoolean);

  public abstract void setGeodesic(boolean paramBoolean) throws RemoteException;

  public abstract void setWidth(float paramFloat) throws RemoteException;

  /**
   * isDottedLine, isGeodesic and setDottedLine declare no RemoteException, while setGeodesic does.
   */
  public abstract boolean isDottedLine();

  public abstract float getWidth() throws RemoteException;

  public abstract List<LatLng> getPoints() throws RemoteException;

  public abstract int getColor() throws RemoteException;

  public abstract void setPoints(List<LatLng> paramList) throws RemoteException;

  public abstract void setColor(int paramInt) throws RemoteException;

  public abstract boolean isGeodesic();
}
