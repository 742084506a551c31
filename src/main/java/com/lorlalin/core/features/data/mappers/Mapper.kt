/*
 * Marker interface with no members, used as MapperFactory's type bound.
 */
package com.lorlalin.core.features.data.mappers

interface Mapper
