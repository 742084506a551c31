package com.lorlalin.core.old.activities.cardio.ui;

/**
 * The colours of the card entry screens, taken from card.io's own.
 */
public class Appearance {

    public static final int TEXT_COLOR_ERROR = io.card.payment.ui.Appearance.TEXT_COLOR_ERROR;
}
