/*
 * Declares the operations behind one map marker: position, title and snippet, one or several icons
 * with an int period, anchor, rotation, z-index, visibility, dragging, the info window and an
 * attached arbitrary object. It does not extend OverlayDelegate and declares its own id, hash
 * code, comparison and removal methods. Only some of them declare RemoteException.
 */
package app.map.delegate;

import android.os.RemoteException;

import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.LatLng;

import java.util.ArrayList;

public abstract interface MarkerDelegate
{
  public abstract void setSnippet(String paramString);

  public abstract void setRotateAngle(float paramFloat) throws RemoteException;

  public abstract void setPeriod(int paramInt) throws RemoteException;

  public abstract void setZIndex(float paramFloat);

  public abstract void setPosition(LatLng paramLatLng);

  public abstract float getZIndex();

  public abstract void destroy();

  public abstract int getHashCode();

  public abstract int getHeight();

  public abstract String getId();

  public abstract LatLng getPosition();

  public abstract String getTitle();

  public abstract int getWidth();

  public abstract void setAnchor(float paramFloat1, float paramFloat2);

  /**
   * Holds any caller-supplied object with the marker. getObject returns it typed as Object, so
   * callers must cast it back.
   */
  public abstract void setObject(Object paramObject);

  public abstract boolean isVisible();

  public abstract Object getObject();

  public abstract String getSnippet();

  public abstract boolean isClickable() throws RemoteException;

  public abstract void showInfoWindow();

  public abstract boolean isDraggable();

  public abstract boolean isInfoWindowShown();

  /**
   * This is a second LatLng getter beside getPosition. The interface does not say how the two
   * differ, so check the implementation before using one in place of the other.
   */
  public abstract LatLng getRealPosition();

  public abstract ArrayList<BitmapDescriptor> getIcons() throws RemoteException;

  /**
   * Returns a boolean, whereas OverlayDelegate.remove returns void.
   */
  public abstract boolean remove() throws RemoteException;

  public abstract void hideInfoWindow();

  public abstract void setVisible(boolean paramBoolean);

  public abstract void setDraggable(boolean paramBoolean);

  public abstract void setIcons(ArrayList<BitmapDescriptor> paramArrayList) throws RemoteException;

  public abstract void setTitle(String paramString);

  /**
   * Compares against another MarkerDelegate. Together with getHashCode, it gives an identity check
   * separate from Object.equals and hashCode.
   */
  public abstract boolean equalsMarker(MarkerDelegate paramMarkerDelegate);

  public abstract void setPositionOffset(int paramInt1, int paramInt2) throws RemoteException;

  public abstract int getPeriod() throws RemoteException;

  /**
   * This single-icon setter declares no RemoteException, unlike setIcons, which takes an
   * ArrayList.
   */
  public abstract void setIcon(BitmapDescriptor paramBitmapDescriptor);
}
