/*
 * Declares the operations behind a text label on the map: its string, position, font size and
 * typeface, font, background and stroke colours, alignment, rotation, z-index, visibility and an
 * attached object. It also has a draw call that paints the label onto a Canvas. None of its
 * methods declares RemoteException.
 */
package app.map.delegate;

import android.graphics.Canvas;
import android.graphics.Typeface;

import com.amap.api.maps2d.model.LatLng;

public abstract interface TextDelegate
{
  public abstract void setZIndex(float paramFloat);

  public abstract void setPosition(LatLng paramLatLng);

  public abstract float getZIndex();

  public abstract void draw(Canvas paramCanvas);

  public abstract void setBackgroundColor(int paramInt);

  public abstract void setFontColor(int paramInt);

  public abstract int getFontColor();

  public abstract int getBackgroundColor();

  public abstract LatLng getPosition();

  public abstract String getText();

  public abstract void setFontSize(int paramInt);

  public abstract void setObject(Object paramObject);

  public abstract boolean isVisible();

  public abstract Object getObject();

  /**
   * Sets the x and y alignment together. They are read back separately through getAlignX and
   * getAlignY.
   */
  public abstract void setAlign(int paramInt1, int paramInt2);

  public abstract float getRotate();

  public abstract Typeface getTypeface();

  public abstract int getFontSize();

  public abstract int getAlignX();

  public abstract int getAlignY();

  public abstract void setStrokeColor(int paramInt);

  public abstract void remove();

  public abstract void setRotate(float paramFloat);

  public abstract void setVisible(boolean paramBoolean);

  public abstract int getStrokeColor();

  public abstract void setTypeface(Typeface paramTypeface);

  public abstract void setText(String paramString);
}
