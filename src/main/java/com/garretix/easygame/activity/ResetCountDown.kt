/*
 * Drives the game-progress reset countdown on the pay screen. Each tick writes the milliseconds
 * left into activity.remainTime and shows the formatted time in the tip title. On finish it sets
 * remainTime to 0, clears gameSession and shows the reset message. After that, onBackPressed no
 * longer asks for confirmation.
 */
package com.garretix.easygame.activity

import android.os.CountDownTimer

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.garretix.easygame.R
import com.garretix.easygame.util.DeviceUtil

class ResetCountDown(
    millisInFuture: Long, countDownInterval: Long, private val activity: PayActivity
) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onFinish() {
        activity.remainTime = 0
        activity.findViewById<AppCompatTextView>(R.id.tv_tip_title).run {
            text = activity.getString(R.string.had_reset_game_progress)
            setTextColor(ContextCompat.getColor(activity, R.color.reset_process_text_color))
            setBackgroundColor(ContextCompat.getColor(activity, R.color.bg_pay_tip_color))
        }
        activity.gameSession = ""
    }

    override fun onTick(millisUntilFinished: Long) {
        activity.remainTime = millisUntilFinished.toInt()
        // Whole seconds are passed in, so 65400 ms left formats as 65 seconds. The colours are
        // re-applied on every tick.
        val time = DeviceUtil.formatDuration(millisUntilFinished / 1000)
        activity.findViewById<AppCompatTextView>(R.id.tv_tip_title).run {
            val s = activity.getString(R.string.save_game_process_when_pay)
            text = String.format(s, time)
        }
        activity.findViewById<AppCompatTextView>(R.id.tv_tip_title).run {
            setTextColor(ContextCompat.getColor(activity, R.color.play_coins_text_color2))
            setBackgroundColor(ContextCompat.getColor(activity, R.color.bg_pay_tip_color))
        }
    }
}
