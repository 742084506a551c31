/*
 * An empty class in this package, with no fields or methods.
 */
package com.lorlalin.core.utils.ui.widgets.phlv;

public class EnterPostalCodeEditField {
}
