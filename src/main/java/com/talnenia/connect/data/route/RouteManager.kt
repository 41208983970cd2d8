/*
 * Builds an explicit Intent for cls and starts it from the context passed to the method, not the
 * one given to the constructor. A null bundle adds no extras.
 */
package com.talnenia.connect.data.route

import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * Starts a screen, handing it the given extras.
 */
class RouteManager(private val context: Context) {

    fun startRoute(context: Context, bundle: Bundle?, cls: Class<*>) {
        val intent = Intent(context, cls)
        if (bundle != null) intent.putExtras(bundle)
        context.startActivity(intent)
    }
}
