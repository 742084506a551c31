/*
 * Holds the nested UpsellType enum, which names three upsell categories.
 */
package com.lorlalin.core.old.activities;

public class UpsellTypeEnum {

	public static enum UpsellType {
		Pairings,
		FoodSides,
		Food
	}
}
