/*
 * Holds a title and an optional icon for one action entry; the constructors differ only in whether
 * the title and icon arrive as resource ids, as ready objects, or as a title alone.
 */
package com.my.maxleaptest.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ActionItem {
    public CharSequence mTitle;
    public Drawable mDrawable;

    /**
     * Both ids are looked up through the context's resources, so the title keeps any styling that
     * the string resource carries.
     */
    public ActionItem(Context context, int titleId, int iconId) {
        this.mTitle = context.getResources().getText(titleId);
        this.mDrawable = context.getResources().getDrawable(iconId);
    }

    public ActionItem(Context context, CharSequence title, int iconId) {
        this.mTitle = title;
        this.mDrawable = context.getResources().getDrawable(iconId);
    }

    public ActionItem(Drawable drawable, CharSequence title) {
        this.mDrawable = drawable;
        this.mTitle = title;
    }

    /**
     * The icon is left null here.
     */
    public ActionItem(CharSequence title) {
        this.mTitle = title;
    }
}
