/*
 * Integer ids for the names used in layout binding expressions, numbered 0 to 34 with no gaps; the
 * mapper's id-to-name table repeats each pair.
 */
package com.lorlalin.core;

public class BR {
  /**
   * Id 0, named _all, is the bottom of the range; the mapper's name table maps it back to "_all".
   */
  public static final int _all = 0;

  public static final int basketEnabled = 24;

  public static final int companyAccentColor = 34;

  public static final int companyBrandColor = 4;

  public static final int companyPrimaryColor = 12;

  public static final int discountLabel = 28;

  public static final int displayOrderUntil = 9;

  public static final int emptyTextMessage = 6;

  public static final int isAnimate = 2;

  public static final int isDisplayCalories = 19;

  public static final int isEmpty = 18;

  public static final int isFromSpecialEvent = 7;

  public static final int isLoading = 27;

  public static final int isNoPic = 5;

  public static final int isNoRestaurantPicture = 23;

  public static final int isShowDiscount = 30;

  public static final int isSmallImage = 8;

  public static final int listener = 1;

  public static final int menu = 22;

  public static final int menuItem = 21;

  public static final int menuItemGroup = 31;

  public static final int networkState = 25;

  public static final int notFullScreen = 29;

  public static final int offer = 3;

  public static final int orderLead = 26;

  public static final int position = 33;

  public static final int resource = 15;

  public static final int restaurant = 17;

  public static final int restaurantWithTimeSlots = 16;

  public static final int searchResource = 13;

  public static final int specialHolder = 10;

  public static final int timeZone = 20;

  public static final int viewModel = 32;

  /**
   * Names are case-sensitive: viewmodel (14) and viewModel (32) are two separate ids, and a
   * binding keyed with one is not reached through the other.
   */
  public static final int viewmodel = 14;

  /**
   * DisplayOrderUntil (11) differs from displayOrderUntil (9) only in its first letter and keeps
   * its own id.
   */
  public static final int DisplayOrderUntil = 11;
}
