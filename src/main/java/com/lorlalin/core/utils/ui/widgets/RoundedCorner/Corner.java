/*
 * Declares an element-less annotation that exists only in source and is dropped before compiled
 * classes.
 */
package com.lorlalin.core.utils.ui.widgets.RoundedCorner;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Corner
{
}//end of class
