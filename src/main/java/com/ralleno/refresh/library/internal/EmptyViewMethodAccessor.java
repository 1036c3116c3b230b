/*
 * Declares two ways of setting the empty view shown when a list has no content.
 */
package com.ralleno.refresh.library.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyViewInternal(View emptyView);

	public void setEmptyView(View emptyView);
}
