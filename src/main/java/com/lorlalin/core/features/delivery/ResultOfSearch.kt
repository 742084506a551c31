/*
 * Carries an action string, an Address and a restaurant list between Android components as a
 * Parcelable. The Parcel constructor must read the fields in the order writeToParcel writes them:
 * the string, then the address, then the typed list.
 */
package com.lorlalin.core.features.delivery

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.core.core.api.model.Address
import com.lorlalin.core.core.api.model.Restaurant

class ResultOfSearch(val action: String, val address: Address, val restaurantList: List<Restaurant>) : Parcelable{


    /**
     * Each !! throws NullPointerException if a field comes back null, rather than building a
     * partial object.
     */
    protected constructor(`in`: Parcel) : this(
        `in`.readString()!!,
        `in`.readParcelable(Address::class.java.classLoader)!!,
        `in`.createTypedArrayList(Restaurant.CREATOR)!!
    )



    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(action)
        dest.writeParcelable(address, flags)
        dest.writeTypedList(restaurantList)
    }

    override fun describeContents(): Int {
        return 0
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ResultOfSearch> = object : Parcelable.Creator<ResultOfSearch> {
            override fun createFromParcel(source: Parcel): ResultOfSearch {
                return ResultOfSearch(source)
            }

            override fun newArray(size: Int): Array<ResultOfSearch?> {
                return arrayOfNulls(size)
            }
        }
    }

}
