/*
 * Declares the switches for the map's on-screen controls and gestures: compass, my-location
 * button, scale and zoom controls, scroll and zoom gestures, logo and zoom-control positions, logo
 * margin, and zooming about the screen centre. Every switch has a getter except
 * setAllGesturesEnabled and setLogoMargin.
 */
package app.map.delegate;

import android.os.RemoteException;

public abstract interface UiSettingsDelegate
{
  public abstract void setLogoPosition(int paramInt) throws RemoteException;

  /**
   * Sets all gestures with one boolean. The separate scroll and zoom gesture setters below each
   * have their own getter, but this call has none.
   */
  public abstract void setAllGesturesEnabled(boolean paramBoolean) throws RemoteException;

  public abstract int getLogoPosition() throws RemoteException;

  public abstract int getZoomPosition() throws RemoteException;

  public abstract void setZoomPosition(int paramInt) throws RemoteException;

  /**
   * setZoomInByScreenCenter, isZoomInByScreenCenter and setLogoMargin are the only methods in this
   * interface that declare no RemoteException.
   */
  public abstract void setZoomInByScreenCenter(boolean paramBoolean);

  public abstract boolean isCompassEnabled() throws RemoteException;

  public abstract void setLogoMargin(int paramInt1, int paramInt2);

  public abstract void setCompassEnabled(boolean paramBoolean) throws RemoteException;

  public abstract void setMyLocationButtonEnabled(boolean paramBoolean) throws RemoteException;

  public abstract boolean isZoomInByScreenCenter();

  public abstract boolean isMyLocationButtonEnabled() throws RemoteException;

  public abstract void setScaleControlsEnabled(boolean paramBoolean) throws RemoteException;

  public abstract boolean isScaleControlsEnabled() throws RemoteException;

  public abstract boolean isScrollGesturesEnabled() throws RemoteException;

  public abstract boolean isZoomControlsEnabled() throws RemoteException;

  public abstract void setScrollGesturesEnabled(boolean paramBoolean) throws RemoteException;

  public abstract void setZoomControlsEnabled(boolean paramBoolean) throws RemoteException;

  public abstract void setZoomGesturesEnabled(boolean paramBoolean) throws RemoteException;

  public abstract boolean isZoomGesturesEnabled() throws RemoteException;
}
