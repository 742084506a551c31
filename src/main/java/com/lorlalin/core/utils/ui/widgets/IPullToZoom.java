/*
 * Contract for pull-to-zoom views: exposes root, header and zoom views, reports parallax,
 * hidden-header, enabled and zooming state, and applies styled attributes.
 */
package com.lorlalin.core.utils.ui.widgets;

import android.content.res.TypedArray;
import android.view.View;

public interface IPullToZoom<T extends View> {

    public T getPullRootView();

    public View getHeaderView();

    public View getZoomView();

    public boolean isParallax();

    public boolean isHideHeader();

    public boolean isPullToZoomEnabled();

    public boolean isZooming();

    public void handleStyledAttributes(TypedArray a);
}
