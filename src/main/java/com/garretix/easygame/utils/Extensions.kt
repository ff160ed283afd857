package com.garretix.easygame.utils

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A layout inflated without a parent. */
fun Context.inflate(layoutId: Int): View = LayoutInflater.from(this).inflate(layoutId, null)

fun fromHtml(html: String): Spanned =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(html)

/** The events of this type posted on EventBus from now on, on the main thread. */
fun <T> subscribeEvent(type: Class<T>, consumer: Consumer<T>): Disposable = FormatUtils.subscribe(type, consumer)

fun unsubscribe(disposable: Disposable) = FormatUtils.unsubscribe(disposable)

/** With the given number of decimals, rounded half up: 12.5f.formatDecimal(2) gives "12.50". */
fun Float.formatDecimal(digits: Int): String = FormatUtils.formatPrice(this, digits)

fun Float.toDecimalString(digits: Int): String = formatDecimal(digits)

/** Milliseconds as a local date and time in the pattern, e.g. "yyyy-MM-dd HH:mm:ss". */
fun Long.formatTime(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(this))
