/*
 * Reads English and French names and descriptions from an optional Localization, giving an empty
 * string whenever any link in the chain is null.
 */
package com.lorlalin.core.core.api.model

class LocalizationConverter(private val localization: Localization?) {

    fun nameEn(): String{
        return localization?.en?.name ?: ""
    }

    fun descriptionEn(): String{
        return localization?.en?.description ?: ""
    }

    fun nameFr(): String{
        return localization?.fr?.name ?:""
    }

    fun descriptionFr(): String{
        return localization?.fr?.description ?: ""
    }
}
