package com.lorlalin.core.utils

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * The amount in the smallest currency unit the external payment takes, e.g. 12.345 gives 1235.
 */
fun Number.convertToExternalAmount(): Long =
    BigDecimal(toString()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).toLong()

@JvmName("convertAmount")
fun convertToExternalAmount(amount: Number): Long = amount.convertToExternalAmount()
