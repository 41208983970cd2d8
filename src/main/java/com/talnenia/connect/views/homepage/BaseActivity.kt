/*
 * An open base activity whose subclasses get the UserService from ApiUtils.
 */
package com.talnenia.connect.views.homepage

import androidx.appcompat.app.AppCompatActivity
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService

open class BaseActivity : AppCompatActivity() {

    fun getUserService(): UserService = ApiUtils.getUserService()
}
