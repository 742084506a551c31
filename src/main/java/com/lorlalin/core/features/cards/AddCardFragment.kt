package com.lorlalin.core.features.cards

/**
 * Request code matched against returned results; keep it distinct from other request codes here.
 */
private const val GENERATE_CARD_REQUEST = 1
