/*
 * Turns theme attributes, resolved through ThemeAttributes, into color ints or ColorStateLists,
 * and combines colors. Each resolved TypedValue is read the same way: a nonzero resourceId is
 * loaded as a color resource, otherwise its data is used as the color itself. The alpha and blend
 * helpers scale an alpha channel before compositing with ColorUtils.
 */
package themeutils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import themeattrs.ThemeAttributes;

/**
 * Utility helpers for working with Android theme and color resources.
 *
 * Resolves theme color attributes (such as `?attr/` references) to colors
 * or color state lists, and includes helper functions for alpha changes
 * and color compositing.
 */
public abstract class ThemeColors {

	// Scales the color's own alpha by alpha / 255.
	public static int withAlpha(int base, int alpha) {
        // Example: base alpha 128 with alpha 128 gives 128 * 128 / 255 = 64 after integer
        // division; alpha 255 keeps 128.
        return ColorUtils.setAlphaComponent(base, (Color.alpha(base) * alpha) / 255);
    }

    public static int getThemeColor(Context context, int attrRes, int fallback) {
        TypedValue typedValue = ThemeAttributes.resolve(context, attrRes);
        // A null result from resolve returns fallback.
        return typedValue != null ? resolveTypedValueColor(context, typedValue) : fallback;
    }

    public static int getThemeColorByName(Context context, int styleResId, String name) {
        TypedValue typedValue = ThemeAttributes.resolveOrThrow(context, styleResId, name);
        return resolveTypedValueColor(context, typedValue);
    }

    public static int getViewThemeColor(View view, int attrRes) {
        TypedValue typedValue = ThemeAttributes.resolveForView(view, attrRes);
        // Unlike getThemeColor, there is no fallback here.
        return resolveTypedValueColor(view.getContext(), typedValue);
    }

    public static int getViewThemeColorOr(View view, int attrRes, int fallback) {
        // Resolves through the view's context rather than resolveForView.
        return getThemeColor(view.getContext(), attrRes, fallback);
    }

    public static ColorStateList getThemeColorStateList(Context context, int attrRes, ColorStateList fallback) {
        TypedValue typedValue = ThemeAttributes.resolve(context, attrRes);
        // fallback covers both an unresolved attribute and a null list.
        ColorStateList result = typedValue != null ? resolveTypedValueColorStateList(context, typedValue) : null;
        return result != null ? result : fallback;
    }

    public static ColorStateList getThemeColorStateListOrNull(Context context, int attrRes) {
        TypedValue typedValue = ThemeAttributes.resolve(context, attrRes);
        if (null == typedValue) return null;

        if (0 != typedValue.resourceId)
            return ContextCompat.getColorStateList(context, typedValue.resourceId);

        // A zero data value, which is also fully transparent black, yields null rather than a
        // color.
        if (0 != typedValue.data)
            return ColorStateList.valueOf(typedValue.data);

        return null;
    }

    public static boolean isLightColor(int color) {
        // Zero is never light; otherwise relative luminance must exceed 0.5.
        return color != 0 && ColorUtils.calculateLuminance(color) > 0.5;
    }

    public static int compositeColors(int background, int overlay) {
        // ColorUtils takes the foreground first, hence the swapped order.
        return ColorUtils.compositeColors(overlay, background);
    }

    public static int blendColors(int background, int overlay, float overlayAlpha) {
        // Example: overlay alpha 200 with overlayAlpha 0.5 becomes round(100.0) = 100 before
        // compositing over background.
        int withAlpha = ColorUtils.setAlphaComponent(overlay, Math.round(Color.alpha(overlay) * overlayAlpha));
        return ColorUtils.compositeColors(withAlpha, background);
    }

    public static int blendViewColors(View view, int backgroundAttr, int overlayAttr, float overlayAlpha) {
        // Both colors are resolved against the view's theme.
        int background = getViewThemeColor(view, backgroundAttr);
        int overlay = getViewThemeColor(view, overlayAttr);
        return blendColors(background, overlay, overlayAlpha);
    }

	private static int resolveTypedValueColor(Context context, TypedValue typedValue) {
        return typedValue.resourceId != 0 ?
				ContextCompat.getColor(context, typedValue.resourceId) :
				typedValue.data;
    }

    private static ColorStateList resolveTypedValueColorStateList(Context context, TypedValue typedValue) {
        return typedValue.resourceId != 0 ?
				ContextCompat.getColorStateList(context, typedValue.resourceId) :
				ColorStateList.valueOf(typedValue.data);
    }
}
