package com.talnenia.connect.utils

import com.connect.talnenia.R

class LogoUtils {

    /**
     * The app's logo, as the small icon of its notifications.
     */
    fun getAppLogoImage(): Int = R.drawable.ic_app_logo
}
