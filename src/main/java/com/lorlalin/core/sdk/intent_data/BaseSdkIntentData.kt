/*
 * Empty marker type that the parcelable intent data classes implement; it declares no members.
 */
package com.lorlalin.core.sdk.intent_data

interface BaseSdkIntentData
