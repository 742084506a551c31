/*
 * Error thrown by GetOrderedItem when no ordered item matches the id.
 */
package com.lorlalin.core.features.options.list

class ItemNotFoundException : Exception()
