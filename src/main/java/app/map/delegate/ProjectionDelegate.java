/*
 * Declares conversions between map coordinates and screen positions. A LatLng can become an
 * integer Point or a float PointF, a Point can become a LatLng, and the visible region can be
 * read.
 */
package app.map.delegate;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.RemoteException;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.VisibleRegion;

public abstract interface ProjectionDelegate
{
  public abstract VisibleRegion getVisibleRegion() throws RemoteException;

  public abstract PointF toScreenLocationF(LatLng paramLatLng) throws RemoteException;

  public abstract Point toScreenLocation(LatLng paramLatLng) throws RemoteException;

  public abstract LatLng fromScreenLocation(Point paramPoint) throws RemoteException;
}
