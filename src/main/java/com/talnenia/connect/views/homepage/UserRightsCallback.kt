/*
 * Copies the user's rights from a server response into boolean preferences, one Prefs key per
 * known right name. Only an HTTP 200 response is read; a failed call just logs, and any other
 * status changes nothing. Rights whose name matches no branch, and PERSONALIZED_ANALYSIS, leave
 * their preferences untouched, so those keep whatever value was stored before.
 */
package com.talnenia.connect.views.homepage

import android.util.Log

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.userrights.RespUserRights

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserRightsCallback : Callback<RespUserRights> {

    override fun onFailure(call: Call<RespUserRights>, t: Throwable) {
        Log.i("failed","failed")
    }

    override fun onResponse(call: Call<RespUserRights>, response: Response<RespUserRights>) {

        // The check is for exactly 200, so other 2xx codes are skipped too; a 200 with no body
        // throws at the data!! below.
        if (response.code() == 200){
            val data = response.body()
            if (data!!.right != null){
                // Stores each right's status under its visibility preference key
                for (i in data.right!!.indices) {
                    // If the list holds the same name twice, the later entry's status overwrites
                    // the earlier one; a null entry throws here, and a null status on a matched
                    // name throws in its branch.
                    when ( data.right!![i]!!.name){
                        "STORE" ->{
                            // The keys mix case and spellings, and several differ from the right
                            // name, so whatever reads them must use these exact strings.
                            Prefs.putBoolean("storevisiblity", data.right!![i]!!.status!!)
                        }
                        "DASHBOARD" ->{
                            Prefs.putBoolean("DASHBOADVISIBLITY", data.right!![i]!!.status!!)

                        }
                        "LEAVE" ->{
                            Prefs.putBoolean("LEAVEVISIBLITY", data.right!![i]!!.status!!)
                        }
                        "FEE_MANAGEMENT" ->{
                            Prefs.putBoolean("FEEVISIBLITY", data.right!![i]!!.status!!)
                        }
                        "QUIZ" ->{
                            Prefs.putBoolean("QUIZVISIBLITY", data.right!![i]!!.status!!)

                        }
                        "ATTENDANCE" ->{
                            Prefs.putBoolean("ATTENDANCEVISIBLITY", data.right!![i]!!.status!!)

                        }
                        "CONTENT_MANAGEMENT" ->{
                            // Unlike the other branches, this key is the right name itself.
                            Prefs.putBoolean("CONTENT_MANAGEMENT", data.right!![i]!!.status!!)

                        }
                        "CHAT" ->{
                            Prefs.putBoolean("chatvisiblity", data.right!![i]!!.status!!)

                        }
                        "LIVE_LECTURE" ->{
                            Prefs.putBoolean("livestremingvisiblity", data.right!![i]!!.status!!)

                        }
                        "REFERENCE_MATERIAL" ->{
                            Prefs.putBoolean("referencematerial", data.right!![i]!!.status!!)

                        }
                        "PERSONALIZED_ANALYSIS" ->{

                        }
                        "HOME_WORK" ->{
                            Prefs.putBoolean("homeworkvisiblity", data.right!![i]!!.status!!)

                        }
                        "STUDY_ZONE" ->{
                            // STUDY_ZONE is stored under a practice key, not one named after the
                            // right.
                            Prefs.putBoolean("PRACTICEVISIBLITY", data.right!![i]!!.status!!)
                        }
                        "DOUBTS" ->{
                            Prefs.putBoolean("DOUBTSVISIBLITY", data.right!![i]!!.status!!)

                        }
                        "DAILY_DOSE" ->{
                            Prefs.putBoolean("DAILYDOSEVISIBLITY", data.right!![i]!!.status!!)
                        }
                        "EVENTS" ->{
                            Prefs.putBoolean("EVENTSVISIBLITY", data.right!![i]!!.status!!)
                        }
                        "STUDENT_FEE" ->{
                            Prefs.putBoolean("studentfeevisiblity", data.right!![i]!!.status!!)
                        }
                    }
                }
            }
        }
    }

}
