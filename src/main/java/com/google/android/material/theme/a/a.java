/*
 * Wraps a context in the theme overlay named by materialThemeOverlay, then reapplies any
 * android:theme or app:theme from the same attribute set on top of it. c is the public entry. It
 * calls b to find the overlay, and returns the given context unchanged when there is none or when
 * the context is already a ContextThemeWrapper with that theme. Only otherwise does it build the
 * wrapper and call a. The two int arrays are the attribute lists that these lookups pass to
 * obtainStyledAttributes.
 */
package com.google.android.material.theme.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

/**
 * 读取attributeSet中的材料主题叠加资源ID，用它包装上下文，并在包装后的上下文上应用attributeSet中设置的主题。
 */
public class a {
  /**
   * Order matters: a reads index 0 as android:theme and index 1 as app:theme.
   */
  private static final int[] a = new int[] {
      android.R.attr.theme,
      R.attr.theme
  };

  private static final int[] b = new int[] {
      R.attr.materialThemeOverlay
  };

  private a() {
    // Utility Class
  }

  @StyleRes
  private static int a(@NonNull final Context context, AttributeSet attributeSet) {
    //从attributeSet中读取android:theme和app:theme
    final TypedArray typedArray = context.obtainStyledAttributes(attributeSet, a);
    // getResourceId yields 0 for an absent attribute, so when neither theme is set the method
    // returns 0.
    final int systemMaterialTheme = typedArray.getResourceId(0, 0);
    final int libraryMaterialTheme = typedArray.getResourceId(1, 0);
    typedArray.recycle();

    //优先返回android:theme，否则返回app:theme
    return systemMaterialTheme != 0 ? systemMaterialTheme : libraryMaterialTheme;
  }

  @StyleRes
  private static int b(@NonNull final Context context,
                       @Nullable AttributeSet attributeSet,
                       @AttrRes int defStyleAttr,
                       @StyleRes int defStyleRes) {
    // Unlike a, this lookup also consults defStyleAttr and defStyleRes, so an overlay set in a
    // default style is found even when the layout XML omits it.
    final TypedArray typedArray = context.obtainStyledAttributes(
        attributeSet,
        b,
        defStyleAttr,
        defStyleRes);

    final int materialThemeOverlayId = typedArray.getResourceId(0, 0);
    typedArray.recycle();

    return materialThemeOverlayId;
  }

  /**
   * 用材料主题叠加包装上下文。
   * 没有叠加主题，或上下文已经是使用同一叠加主题的包装时，直接返回原上下文。
   */
  @NonNull
  public static Context c(@NonNull final Context context,
                          @Nullable AttributeSet attributeSet,
                          @AttrRes int defStyleAttr,
                          @StyleRes int defStyleRes) {

    final int materialThemeOverlayId =
        b(context, attributeSet, defStyleAttr, defStyleRes);

    //上下文已经带有相同的叠加主题时不再重新包装
    final boolean contextThemeWrapper = context instanceof ContextThemeWrapper;
    final boolean hasExplicitOverlay = contextThemeWrapper
        && ((ContextThemeWrapper) context).getThemeResId() == materialThemeOverlayId;

    if (materialThemeOverlayId == 0 || hasExplicitOverlay) {
      return context;
    }

    final ContextThemeWrapper themedContext = new ContextThemeWrapper(context, materialThemeOverlayId);
    final int themeResourceId = a(context, attributeSet);
    if (themeResourceId != 0) {
      // force is true, so the view's own theme attributes override same-named values from the
      // overlay.
      themedContext.getTheme().applyStyle(themeResourceId, true);
    }

    return themedContext;
  }
}
