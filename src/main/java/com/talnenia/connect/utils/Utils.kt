package com.talnenia.connect.utils

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.CustomToast

/**
 * Session values kept in Prefs and small UI helpers shared by the screens and repositories.
 */
class Utils(private val context: Context, private val customToast: CustomToast) {

    /**
     * The Authorization header value, read from Prefs on every call.
     */
    val token: String
        @JvmName("token") get() = getToken()

    fun getToken(): String = "Bearer " + Prefs.getString(Constants.TOKEN, " ")

    val orgId: String
        get() = Prefs.getString("my_organization", "")

    fun showError(message: String?) {
        customToast.show(message)
    }

    fun showMessage(message: String?) {
        customToast.show(message)
    }

    fun showSnack(message: String, view: View) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * Whether the app may write to external storage.
     */
    fun checkPermission(): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

    fun startNewActivity(context: Context, bundle: Bundle?, cls: Class<*>) {
        val intent = Intent(context, cls)
        if (bundle != null) intent.putExtras(bundle)
        context.startActivity(intent)
    }

    /**
     * Wraps plain text in an HTML page for a WebView; markup characters are escaped and line
     * breaks kept.
     */
    fun getHtmlString(text: String): String =
        "<html><body>" + android.text.TextUtils.htmlEncode(text).replace("\n", "<br>") + "</body></html>"

    fun getCurrentQuizId(): String = Prefs.getString(Constants.CURRENT_QUIZ_ID, "")

    fun getCurrentAttemptId(): String = Prefs.getString(Constants.CURRENT_ATTEMPT_ID, "")
}
