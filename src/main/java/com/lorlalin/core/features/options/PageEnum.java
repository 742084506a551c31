/*
 * Lists the kinds of pages shown when editing a menu item's options.
 */
package com.lorlalin.core.features.options;

public class PageEnum {

    public enum PageType{
        Size,
        Option,
        SpecialInstruction,
        MembershipCode
    }

}
