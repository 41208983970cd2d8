/*
 * Shows a revenue screen whose four tabs are bound to a ViewPager2 and publishes a download
 * callback through the companion's shared purchaseAnalysisInterface. A link passed to that
 * callback is remembered in downloadLink and handed to downloadReport. downloadReport checks
 * write-storage permission first, and the grant result re-runs it with the stored link. On
 * destroy, the shared callback becomes a no-op only if it still belongs to this instance, so a
 * newer instance's callback survives.
 */
package com.talnenia.connect.admin.views.main.activity

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import com.connect.talnenia.R
import com.google.android.material.tabs.TabLayoutMediator
import com.talnenia.connect.admin.views.feestats.activity.FeeStatsActivity
import com.talnenia.connect.admin.views.main.adapter.RevenueViewPagerAdapter
import com.talnenia.connect.admin.views.main.viewmodel.MainViewModel
import com.talnenia.connect.data.route.RouteManager
import com.talnenia.connect.utils.FileDownloader
import com.talnenia.connect.utils.Utils

import org.koin.android.ext.android.inject

/**
 * The shared callback is only usable after some instance has run setupUI; reading the lateinit
 * property before then throws UninitializedPropertyAccessException.
 */
class PurchaseAnalysisActivity : AppCompatActivity() {
    /**
     * Holds this instance's own callback so onDestroy can tell by identity whether the shared one
     * is still ours.
     */
    private var ownPurchaseAnalysisInterface: PurchaseAnalysisInterface? = null
    private val mainViewModel: MainViewModel by inject()
    private val utils: Utils by inject()
    companion object {
        lateinit var purchaseAnalysisInterface: PurchaseAnalysisInterface
    }
    /**
     * The tab at position i is labelled tabTitles[i], so a pager position of 4 or more would throw
     * IndexOutOfBoundsException.
     */
    private val tabTitles = listOf("Month", "Week", "Day", "Year")
    /**
     * The same code is checked in onRequestPermissionsResult to pick out this screen's storage
     * request.
     */
    private val WRITE_PERMISSION_CODE = 1001
    /**
     * Stored so that a download held up by the permission prompt can be retried after the grant.
     */
    private var downloadLink: String = ""
    private val routeManager: RouteManager by inject()
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase_analysis)
        findViewById<CardView>(R.id.llFeeStat).setOnClickListener {
            routeManager.startRoute(this@PurchaseAnalysisActivity, null, FeeStatsActivity::class.java)
        }
        setupUI()
    }

    private fun setupUI() {
        val headingView =
            findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading)
        headingView.text = getString(R.string.revenue)

        findViewById<View>(R.id.admin_toolbar).setOnClickListener {
            onBackPressed()
        }
        setupViewPager()
        // Each new instance overwrites the shared callback, so downloads go to the most recently
        // set-up activity.
        purchaseAnalysisInterface = object : PurchaseAnalysisInterface{
            override fun onDownloadFile(link: String) {
                downloadLink = link
                downloadReport(link)
            }
        }
        ownPurchaseAnalysisInterface = purchaseAnalysisInterface
    }

    private fun downloadReport(link: String) {
        // A blank link such as "" or "   " never reaches the permission check and only produces an
        // error.
        if (link.isNotBlank()) {
            // A permission request is made when write storage is denied; otherwise the download
            // starts straight away.
            if (ContextCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_DENIED
            ) {
                requestWritePermission()
            } else {
                FileDownloader.downloadAll(listOf(link), this)
            }
        } else {
            utils.showError("Invalid URL")
        }
    }

    private fun requestWritePermission() {
        // When a rationale is due, the request is made only after OK is tapped, and the dialog
        // cannot be dismissed any other way.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AlertDialog.Builder(this)
                .setMessage("Please provide permission to download the file")
                .setPositiveButton("OK", DialogInterface.OnClickListener { dialogInterface, i ->
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        WRITE_PERMISSION_CODE
                    )
                })
                .setCancelable(false)
                .show()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE), WRITE_PERMISSION_CODE)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == WRITE_PERMISSION_CODE) {
            // An empty result array, as from an interrupted request, is handled as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Re-enters downloadReport, which checks the permission again before downloading.
                downloadReport(downloadLink)
            } else {
                Toast.makeText(this, "Please provide permission to proceed", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun setupViewPager() {
        findViewById<ViewPager2>(R.id.viewPagerRevenue).adapter =
            RevenueViewPagerAdapter(this)
        // With four pages, a limit of 3 keeps every page within reach of the current one, so no
        // page is dropped while swiping.
        findViewById<ViewPager2>(R.id.viewPagerRevenue).offscreenPageLimit = 3

        TabLayoutMediator(
            findViewById(R.id.tabLayoutRevenue),
            findViewById(R.id.viewPagerRevenue)
        ) { tab, position ->
            tab.text = tabTitles[position]
        }.attach()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The === check leaves alone a callback that a newer instance has installed in the
        // meantime.
        if (ownPurchaseAnalysisInterface != null && purchaseAnalysisInterface === ownPurchaseAnalysisInterface) {
            purchaseAnalysisInterface = object : PurchaseAnalysisInterface {
                override fun onDownloadFile(link: String) {}
            }
        }
        ownPurchaseAnalysisInterface = null
        mainViewModel.disposeElements()
    }

    interface PurchaseAnalysisInterface {
        fun onDownloadFile(link: String)
    }
}
