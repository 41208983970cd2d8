/*
 * Shows a support contact screen. It asks the injected MainViewModel for contact details and, when
 * its LiveData delivers them, stores the response in resp and fills the greeting and profile
 * image. The call, WhatsApp and mail buttons read phone and email from resp only when tapped, so a
 * tap before any response arrives uses the default-constructed RespCsmDetails. openWhatsApp relies
 * on whatsappInstalledOrNot to choose between opening a WhatsApp conversation and sending the user
 * to the store listing. onDestroy has the view model dispose of its elements.
 */
package com.talnenia.connect.admin.views.main.activity

import android.content.ComponentName
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.connect.talnenia.R
import com.github.siyamed.shapeimageview.CircularImageView
import com.squareup.picasso.Picasso
import com.talnenia.connect.admin.model.csm.RespCsmDetails
import com.talnenia.connect.admin.views.main.viewmodel.MainViewModel

import android.content.Intent

import org.koin.android.ext.android.inject

class SupportActivity:AppCompatActivity() {
    private val mainViewModel: MainViewModel by inject()
    /**
     * Each emission replaces this object entirely, and the click listeners read it only at tap
     * time.
     */
    var resp = RespCsmDetails()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support)
        val toolbarHeading = findViewById<TextView>(R.id.tvAdminToolbarHeading)
        toolbarHeading.text = "Support"
        val btBack = findViewById<LinearLayout>(R.id.btAdminToolbarBack)
        btBack.setOnClickListener { super.onBackPressed() }

        // The request is issued before the observer below is registered; LiveData still delivers
        // its latest value once this activity becomes active.
        mainViewModel.getCsmDetails()

        mainViewModel.csmDetailsSuccess().observe(this, Observer {resp->
            this.resp=resp
            val tvName = findViewById<TextView>(R.id.tvName)
             // Every delivered response must carry a non-null userId, or the !! assertion throws
             // here.
             tvName.text = "Hi, I am "+resp.userId!!.name
            Picasso.get()
                .load("https://cdn.example/1553536502721.png")
                .into(findViewById<CircularImageView>(R.id.imgCsmProfile))
        })

        val imgCall=findViewById<ImageView>(R.id.imgCall)
        imgCall.setOnClickListener{
            // Null and blank both count as missing, so a phone of "  " shows the toast.
            if (!resp.userId?.phone.isNullOrBlank()) {
                val call = "tel:${resp.userId?.phone}"
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is involved.
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse(call)
                startActivity(intent)
            } else {
                Toast.makeText(this, "Contact no. not available", Toast.LENGTH_SHORT).show()
            }
        }

        val imgWhatsapp=findViewById<ImageView>(R.id.imgWhatsapp)
        imgWhatsapp.setOnClickListener {
            // There is no else branch: with no phone number, a tap does nothing.
            if(!resp.userId?.phone.isNullOrBlank()) {
                openWhatsApp("${resp.userId?.phone}","jns")
            }
        }

        val imgMail=findViewById<ImageView>(R.id.imgMail)
        imgMail.setOnClickListener {
            // The email sits under extras; a null extras or a blank email both lead to the toast.
            if(!resp.userId?.extras?.email.isNullOrBlank()) {
                val TO = "${resp.userId?.extras?.email}"
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "*/*"
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf<String>(TO))
                // If no app can handle the send intent, the tap does nothing and shows no toast;
                // checking first avoids ActivityNotFoundException from startActivity.
                if (intent.resolveActivity(packageManager) != null) {
                    startActivity(intent)
                }
            } else {
                Toast.makeText(this, "Email Id  not available", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun openWhatsApp(no:String,name:String) {
        val smsNumber = no
        if (whatsappInstalledOrNot("com.whatsapp")) {
            val sendIntent = Intent("android.intent.action.MAIN")
            sendIntent.component = ComponentName("com.whatsapp", "com.whatsapp.Conversation")
            sendIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(smsNumber) + "@s.whatsapp.net")
            sendIntent.type = "text/plain"
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Hi, I am ")
            sendIntent.putExtra(Intent.EXTRA_TEXT, "")
            startActivity(sendIntent)
        } else {
            // When WhatsApp is missing, the toast is shown and then the store page for it is
            // opened.
            val uri = Uri.parse("market://details?id=com.whatsapp")
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show()
            startActivity(goToMarket)
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the given package is not installed, so any
     * normal return means installed.
     */
    private fun whatsappInstalledOrNot(uri: String): Boolean {
        val pm: PackageManager = packageManager
        var app_installed = false
        app_installed = try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
        return app_installed
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the view model's resources when this screen is finally destroyed.
        mainViewModel.disposeElements()
    }

}
