/*
 * Declares the text, image and typeface setters for a pull-to-refresh loading indicator's pull,
 * release, refreshing and last-updated states.
 */
package com.ralleno.refresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

    public void setPullLabel(CharSequence pullLabel);

    public void setRefreshingLabel(CharSequence refreshingLabel);

    public void setReleaseLabel(CharSequence releaseLabel);

    void setLoadingDrawable(Drawable imageDrawable);
    
    void setLastUpdatedLabel(CharSequence label);
    
    void setTextTypeface(Typeface tf);


}
