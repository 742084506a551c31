/*
 * Declares an empty public class with no fields or methods.
 */
package com.mirivia.LiveItGoodPlus;

public class DataBindingInfo {
}
