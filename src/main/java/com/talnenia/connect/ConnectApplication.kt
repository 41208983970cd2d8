/*
 * Sets up app-wide libraries once per process, before any screen starts: Prefs over the default
 * private SharedPreferences, then Hawk storage and Intercom, and finally Koin with appModule as
 * its only module.
 */
package com.talnenia.connect

import android.app.Application
import android.content.Context
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.di.appModule
import io.intercom.android.sdk.Intercom
import org.koin.android.ext.android.startKoin

class ConnectApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        Prefs.Builder()
            .setContext(this)
            .setMode(Context.MODE_PRIVATE)
            .setPrefsName(packageName)
            .setUseDefaultSharedPreference(true)
            .build()
        Hawk.init(this).build()
        Intercom.initialize(this, "", "")
        startKoin(this, listOf(appModule))
    }
}
