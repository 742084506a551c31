/*
 * Keeps curbside orders as "orderId,date" strings in a preference set and exposes them as a map
 * from order id to parsed date, holding only entries that have not expired. Every write goes
 * through save, which rewrites the set, adjusts the user-read-manual flag and re-reads the
 * preferences into both LiveData values. The preference listener triggers the same re-read.
 * userNotifiedLiveData is true when the user has read the manual or no live entries remain.
 */
package com.lorlalin.core.features.data

import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorlalin.core.core.app.AppPreferences
import com.lorlalin.core.core.extension.asLiveData
import com.lorlalin.core.utils.Utils
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.HashSet

/**
 * Format:
 * [orderId],[date]
 */
interface CurbsideDataSource {
    val stateLiveData: LiveData<Map<Int, Date>>

    val userNotifiedLiveData: LiveData<Boolean>

    fun remove(orderId: Int)

    fun clear()

    fun add(orderId: Int, date: String)

    fun userSubmitManual()

    fun isCurbSideExpired(currentTime: Long, orderTime: Long): Boolean

    class Impl(
        val preferences: AppPreferences,
        val parseDate: (String) -> Date = { line ->
           Utils.parseDate(line)
        }
    ) : CurbsideDataSource, SharedPreferences.OnSharedPreferenceChangeListener {
        private val stateMutableLiveData: MutableLiveData<Map<Int, Date>> = MutableLiveData(HashMap())

        override val stateLiveData: LiveData<Map<Int, Date>> = stateMutableLiveData.asLiveData()

        private val userNotifiedMutableLiveData: MutableLiveData<Boolean> = MutableLiveData(true)
        override val userNotifiedLiveData: LiveData<Boolean> = userNotifiedMutableLiveData.asLiveData()

        companion object {
            const val SEPARATOR = ","
            const val EXPIRE_TIME_AFTER = 1800000// 1 * 60 * 30 * 1000
        }

        init {
            preferences.registerOnSharedPreferenceChangeListener(this)
            // Registration comes before the first read, so a change made after registration still
            // triggers a refresh.
            refreshLiveData()
        }

        private fun refreshLiveData() {
            Log.d("TGG", "refreshLiveData")
            val curbside = preferences.getCurbside()
            // Expired entries are dropped only from the published map, and the stored set keeps
            // them until remove or clear.
            val result = curbside.mapOrderIdToDate().removeExpired()

            // postValue delivers on the main thread later, so a caller reading the value right
            // after a write may still see the old map.
            stateMutableLiveData.postValue(result)
            userNotifiedMutableLiveData.postValue(preferences.isUserReadCurbsideManual() || result.isEmpty())
        }

        override fun add(orderId: Int, date: String) {
            save {
                val mutableCurbside = HashSet(it)
                // HashSet ignores an identical line, but the same orderId with another date adds a
                // second line, and mapOrderIdToDate then keeps only one of them.
                mutableCurbside.add("$orderId$SEPARATOR$date")
                mutableCurbside
            }
        }

        override fun remove(orderId: Int) {
            save {
                val mutableCurbside = HashSet(it)
                mutableCurbside
                    .iterator()
                    .let {
                        while (it.hasNext()) {
                            val pair = it.next().parseLine()
                            // Lines that fail to parse give null and are kept.
                            if (pair?.first == orderId) {
                                it.remove()
                            }
                        }
                    }

                mutableCurbside
            }
        }

        override fun clear() {
            save {
                HashSet()
            }
        }

        override fun userSubmitManual() {
            preferences.setUserReadCurbsideManual(true)
            refreshLiveData()
        }

        private fun removeCurbSide(line : String) {
            save {
                val mutableCurbside = HashSet(it)
                mutableCurbside.remove(line)

                mutableCurbside
            }
        }

        private inline fun save(block: (Set<String>) -> Set<String>) {
            val curbside = preferences.getCurbside()
            val result = block(curbside)

            // An empty set marks the manual as read. Any other change clears the flag, and an
            // unchanged set, such as re-adding an existing line, leaves the flag as it was.
            if (result.isEmpty()) {
                preferences.setUserReadCurbsideManual(true)
            } else
            if (curbside != result) {
                preferences.setUserReadCurbsideManual(false)
            }

            preferences.setCurbside(result.toSet())
            refreshLiveData()
        }

        private fun Set<String>.mapOrderIdToDate(): Map<Int, Date> {
            return this.mapNotNull { curbside ->
                curbside.parseLine()
            }.toMap()
        }

        private fun String.parseLine(): Pair<Int, Date>? {
            val tokens = this.split(SEPARATOR)

            val result = if (tokens.size > 1) {
                val orderId = tokens[0].toIntOrNull()
                val date = try {
                    parseDate(tokens[1])
                } catch (e: Exception) {
                    // Deleting here re-enters save and refreshLiveData while the outer refresh is
                    // still mapping, so a line with a bad date is removed and republished at once.
                    removeCurbSide(this)
                    null
                }

                if (orderId != null && date != null) {
                    orderId to date
                } else {
                    null
                }
            } else {
                null
            }

            return result
        }

        private fun Map<Int, Date>.removeExpired(): Map<Int, Date> {
            val currentTime = Calendar.getInstance().timeInMillis
            // Remove expired
            return mapNotNull {
                if (this@Impl.isCurbSideExpired(currentTime, it.value.time)) {
                    null
                } else {
                    it.toPair()
                }
            }.toMap()
        }

        // The key is ignored, so any change this listener receives re-reads the curbside set.
        override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
            refreshLiveData()
        }

        override fun isCurbSideExpired(currentTime: Long, orderTime: Long): Boolean {
            // The limit is strict: with orderTime t, a currentTime of t+1,800,000 is still live
            // and t+1,800,001 is expired.
            val result = currentTime - orderTime > EXPIRE_TIME_AFTER
            return result
        }
    }
}
