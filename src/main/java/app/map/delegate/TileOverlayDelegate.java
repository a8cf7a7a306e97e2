/*
 * Declares the operations behind a tile layer: z-order, visibility, id and hash code, comparison
 * with another tile overlay, removal, and clearing its tile cache. None of them declares
 * RemoteException.
 */
package app.map.delegate;

public abstract interface TileOverlayDelegate
{
  public abstract void setZIndex(float paramFloat);

  public abstract float getZIndex();

  public abstract int getHashCode();

  public abstract void clearTileCache();

  public abstract boolean equalsOverlay(TileOverlayDelegate paramTileOverlayDelegate);

  public abstract String getId();

  public abstract boolean isVisible();

  public abstract void remove();

  public abstract void setVisible(boolean paramBoolean);
}
