/*
 * Integer codes for picture categories. The PicType IntDef lets lint check that annotated ints use
 * one of these six values, and the annotation is kept only in source.
 */
package com.lorlalin.core.features.data;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PicGroup {

    @IntDef(value = {PIC_MENU_ITEMS, PIC_MENU_AND_MENU_ITEM_GROUPS, PIC_MENU_EVENTS,
            PIC_LOGO_AND_BAG, PIC_OPTION_GROUP, PIC_SLIDER })
    @Retention(RetentionPolicy.SOURCE)
    @interface PicType {}
          int PIC_MENU_ITEMS = 0;
          int PIC_MENU_AND_MENU_ITEM_GROUPS = 1;
          int PIC_MENU_EVENTS = 2;
          int PIC_LOGO_AND_BAG = 3;
          int PIC_OPTION_GROUP = 4;
          int PIC_SLIDER = 5;

}
