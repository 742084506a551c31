/*
 * Hides itself while a countdown runs and shows the whole seconds left only once fewer than
 * timeOutToShow milliseconds remain, then tells the listener when time runs out. A click hides the
 * view and restarts the count. Detaching stops the timer and drops the click handler and listener.
 */
package com.lorlalin.core.features.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorlalin.core.R

class CountDownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {
    val countDownTv: TextView
    var timeToEnd: Long = 60 * 1000L // 60 seconds
    var timeOutToShow: Long = 20 * 1000L // 20 seconds
    var listener: CountDownListener? = null
    private val countDownTimer: CountDownTimer
    private var canceled = false

    interface CountDownListener {
        fun onTimeEnd()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        reset()
        setOnClickListener(null)
        listener = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    fun start() {
        // Cancel before start so that each call begins again from the full duration.
        countDownTimer.cancel()
        countDownTimer.start()
    }

    fun reset() {
        // Cancelling does not call onFinish, so the listener is not told on reset.
        countDownTimer.cancel()
        canceled = true
        visibility = View.GONE
    }

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_countdown_timer, this, true)
        setBackgroundResource(R.drawable.countdown_bg)
        countDownTv = findViewById(R.id.countdown_tv)
        visibility = View.GONE
        isClickable = true
        isFocusable = true
        // The duration is read once here, so changing timeToEnd after construction does not alter
        // it. timeOutToShow is read on every one-second tick.
        countDownTimer = object : CountDownTimer(timeToEnd, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // With the defaults, 19,500 ms left shows "19" and reveals the view, while 30,000
                // ms left keeps it gone.
                if (millisUntilFinished < timeOutToShow) {
                    countDownTv.text = (millisUntilFinished / 1000).toInt().toString()
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }

            override fun onFinish() {
                listener?.onTimeEnd()
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        setOnClickListener { view ->
            view.visibility = View.GONE
            start()
        }
    }
}
