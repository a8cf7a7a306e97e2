/*
 * Declares the calls that circle, polygon and polyline overlays share: z-order, visibility,
 * identity by id and hash code, comparison, and removal. destroy is the only one that declares no
 * RemoteException.
 */
package app.map.delegate;

import android.os.RemoteException;

public abstract interface OverlayDelegate
{
  public abstract void setZIndex(float paramFloat) throws RemoteException;

  public abstract float getZIndex() throws RemoteException;

  public abstract void destroy();

  public abstract int getHashCode() throws RemoteException;

  public abstract String getId() throws RemoteException;

  public abstract boolean isVisible() throws RemoteException;

  public abstract boolean equalsOverlay(OverlayDelegate paramOverlayDelegate) throws RemoteException;

  public abstract void remove() throws RemoteException;

  public abstract void setVisible(boolean paramBoolean) throws RemoteException;
}
