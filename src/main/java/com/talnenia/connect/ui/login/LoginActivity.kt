/*
 * Runs login as a one-way pipeline. The button validates the input and hands a map to
 * LoginViewModel, whose response, error and loader LiveData then drive saveUser, utils.showError
 * and the button's enabled state. saveUser writes every Prefs key, loggedIn included, before
 * openHome reads user_role. Later launches skip the form entirely.
 */
package com.talnenia.connect.ui.login

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity
import com.talnenia.connect.data.model.analysis.UserResponse
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.homepage.HomepageActivity
import kotlinx.android.synthetic.main.activity_login.*
import org.koin.android.ext.android.inject

/**
 * The launcher: signs the user in with phone and password, keeps what the rest of the app reads from Prefs,
 * and opens the admin home (owner 2, faculty 3) or the student home. A signed-in user goes straight home.
 */
class LoginActivity : AppCompatActivity() {

    /**
     * Both are resolved lazily by Koin on first access, not when the activity is constructed.
     */
    private val loginViewModel: LoginViewModel by inject()
    private val utils: Utils by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Checked before setContentView, so a signed-in user never sees the form. The return also
        // skips registering the observers.
        if (Prefs.getBoolean("loggedIn", false)) {
            openHome()
            return
        }
        setContentView(R.layout.activity_login)
        loginViewModel.loginResponse().observe(this, Observer { saveUser(it) })
        loginViewModel.loginError().observe(this, Observer { utils.showError(it) })
        // While the loader emits true the button is disabled, so a second tap cannot start another
        // login.
        loginViewModel.loginLoader().observe(this, Observer { btnLogin.isEnabled = !it })
        btnLogin.setOnClickListener { login() }
    }

    private fun login() {
        val phone = etPhone.text.toString().trim()
        val password = etPassword.text.toString()
        // Checks run in order and stop at the first failure. An empty phone (after trim) marks
        // only etPhone, even when the password is also empty. The password is not trimmed, so
        // spaces count as input.
        when {
            phone.isEmpty() -> etPhone.error = getString(R.string.enter_phone)
            password.isEmpty() -> etPassword.error = getString(R.string.enter_password)
            else -> loginViewModel.makeLoginOnServer(hashMapOf("phone" to phone, "password" to password))
        }
    }

    private fun saveUser(response: UserResponse) {
        // The reply must carry a user with at least one organisation holding a role, or these
        // lines throw. Only the first organisation is stored.
        val user = response.user!!
        val organisation = user.organisations!![0]
        Prefs.putString(Constants.TOKEN, response.token)
        Prefs.putString("my_organization", organisation.orgId)
        Prefs.putString("orgname", organisation.name)
        Prefs.putInt("user_role", organisation.role!!)
        Prefs.putString("user_id", user._id)
        Prefs.putString("userName", user.name)
        // Written after the other user keys. onCreate reads this flag on the next launch to go
        // straight home.
        Prefs.putBoolean("loggedIn", true)
        val fcmToken = Prefs.getString(Constants.FIREBASE_TOKEN, "")
        // The push token is sent only if one was saved earlier. Otherwise the step is skipped, and
        // login proceeds either way.
        if (fcmToken.isNotEmpty()) loginViewModel.sendTokenOnServer(fcmToken)
        openHome()
    }

    private fun openHome() {
        // The default 2 applies only when no role was saved. For example, role 3 goes to the admin
        // home, while any value other than 2 or 3, such as 4, goes to the student home.
        val role = Prefs.getInt("user_role", 2)
        val home = if (role == 2 || role == 3) AdminHomePageActivity::class.java else HomepageActivity::class.java
        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from home does not return here.
        // finish() also ends this activity.
        startActivity(Intent(this, home).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // On the signed-in path loginViewModel was never touched, so this first access resolves it
        // lazily before disposing it.
        loginViewModel.disposeElements()
    }
}
