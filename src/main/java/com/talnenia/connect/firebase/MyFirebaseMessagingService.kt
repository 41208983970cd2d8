/*
 * Receives Firebase Cloud Messaging pushes and turns them into system notifications. Notification
 * payloads are shown through NotificationHelper. A data payload is shown only if four checks pass:
 * the shownotification preference allows it, field8 matches the stored organization, field9
 * matches this app's package name, and, while a chat is open, the sender is not the stored chat
 * partner. Data messages without an image go straight to the map-based show, which chooses a
 * target screen from field7. Messages with an image are first loaded by Glide in sendNotification
 * and then shown through the bitmap-based show. onNewToken stores each new token and sends it to
 * the server when the user is logged in.
 */
package com.talnenia.connect.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.core.app.NotificationCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.views.fees.activity.InstallmentActivity
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity
import com.talnenia.connect.ui.login.LoginViewModel
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.LogoUtils
import com.talnenia.connect.views.chat.ChatActivity
import com.talnenia.connect.views.doubt.DoubtsReplyActivity
import com.talnenia.connect.views.events.EventDetailsActivity
import com.talnenia.connect.views.fee.activity.PaymentDeeplinkActivity
import com.talnenia.connect.views.follow.MyPendingRequestActivity
import com.talnenia.connect.views.homepage.HomepageActivity

import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

class MyFirebaseMessagingService : FirebaseMessagingService(), KoinComponent {
  /**
   * Counts the notifications posted by the two show methods; it is only logged and does not set
   * the notification id.
   */
  var id = 0
  /**
   * A new helper is built for every message that carries a notification payload.
   */
  private lateinit var notificationHelper: NotificationHelper
  private val loginViewModel by inject<LoginViewModel>()
  private val logoUtils: LogoUtils by inject()


  override fun onMessageReceived(remoteMessage: RemoteMessage) {

    // A message with a notification payload always takes this branch, whatever its data holds. Its
    // title and body must both be non-null, or the !! throws.
    if (remoteMessage.notification != null) {
      val body = remoteMessage.notification!!.body
      val title = remoteMessage.notification!!.title

      notificationHelper = NotificationHelper(this)
      notificationHelper.showNotification(title!!, body!!)
    } else {
      val messageBody = remoteMessage.data["message"]
      val imageUrl  =remoteMessage.data["image"]
      // A missing or blank image key selects the text-only path below.
      if (imageUrl == null || imageUrl!!.isBlank()) {
        // Notifications are on by default when the shownotification flag has never been stored.
        if (Prefs.getBoolean("shownotification", true)) {
          // While a chat is active, messages from the user stored as senderuserid are suppressed.
          // On this path the sender is read from the userId data key.
          if (Prefs.getBoolean(Constants.ISCHATING, false)) {
            if (Prefs.getString("senderuserid", "") != remoteMessage.data["userId"] && Prefs.getString(
                "my_organization",
                ""
              )!!.equals(remoteMessage.data["field8"])
            ) {
              // Pushes whose field9 names a different package are dropped.
              if (applicationContext.packageName.equals(remoteMessage.data["field9"])) {
                // The title and message keys must be present in data, otherwise the !! throws
                // inside onMessageReceived.
                show(
                  remoteMessage.data["title"]!!,
                  remoteMessage.data["message"]!!,
                  remoteMessage.data
                )
              }
            }
          } else if (Prefs.getString("my_organization", "")!!.equals(remoteMessage.data["field8"])) {
            if (applicationContext.packageName.equals(remoteMessage.data["field9"])) {
              show(
                remoteMessage.data["title"]!!,
                remoteMessage.data["message"]!!,
                remoteMessage.data
              )
            }
          }
        }
      } else if (Prefs.getBoolean("shownotification", true)) {
        // The checks match the text-only path, except that here the sender is compared with
        // remoteMessage.from instead of the userId key.
        if (Prefs.getBoolean(Constants.ISCHATING, false)) {
          if (Prefs.getString("senderuserid", "") != remoteMessage.from && Prefs.getString(
              "my_organization",
              ""
            )!!.equals(remoteMessage.data["field8"])
          ) {
            if (applicationContext.packageName.equals(remoteMessage.data["field9"])) {
              // The image key is non-null here, because the outer check already rejected a null or
              // blank value.
              sendNotification(
                remoteMessage.data["title"]!!,
                remoteMessage.data["message"]!!,
                remoteMessage.data["image"]!!
              )
            }
          }
        } else if (Prefs.getString("my_organization", "")!!.equals(remoteMessage.data["field8"])) {
          if (applicationContext.packageName.equals(remoteMessage.data["field9"])) {
            sendNotification(
              remoteMessage.data["title"]!!,
              remoteMessage.data["message"]!!,
              remoteMessage.data["image"]!!
            )
          }
        }
      }
    }
  }

  /**
   * The token is saved whether or not the user is logged in. The server call happens only when
   * loggedIn is true.
   */
  override fun onNewToken(token: String) {
    Prefs.putString(
      "firebase_token",
      token
    )  //Storing the token in SharedPreferences so that we can access it whenever we want

    Log.i("fcm token2", "token created")
    if (Prefs.getBoolean("loggedIn", false))
      loginViewModel.sendTokenOnServer(token)
  }

  /**
   * onMessageReceived runs on a background thread, and this method posts the Glide load to the
   * main looper. The method returns before the image arrives.
   */
  private fun sendNotification(title: String, messageBody: String, img: String) {
    var bitmap: Bitmap? = null

    val handler = Handler(Looper.getMainLooper())
    // Loads the image into a bitmap on the main thread, then shows the picture notification
    handler.post {
      Glide.with(applicationContext)
        .asBitmap()
        .load(img)
        .into(object : CustomTarget<Bitmap>() {
          // The picture notification is posted once the image has loaded. If the load fails, a
          // text notification that opens the home page is shown instead.
          override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            bitmap = resource
            show(title, messageBody, bitmap!!)
          }

          override fun onLoadFailed(errorDrawable: Drawable?) {
            show(title, messageBody, emptyMap<String, String>())
          }

          override fun onLoadCleared(placeholder: Drawable?) {
          }
        })
    }
  }


  /**
   * Shows an image notification that always opens HomepageActivity. It takes no data map, so
   * field7 routing does not apply here.
   */
  fun show(title: String, messageBody: String, bmp: Bitmap) {
    Log.d("FCMID", "id : $id")
    val intent = Intent(this@MyFirebaseMessagingService, HomepageActivity::class.java)
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    // Request code 0 is shared by every image notification and by the home-page text notification.
    val pendingIntent = PendingIntent.getActivity(
      this@MyFirebaseMessagingService, 0, intent,
      PendingIntent.FLAG_ONE_SHOT
    )

    val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

    // Channel id 1 must match the channel created below on Android O and later.
    val builder = NotificationCompat.Builder(this@MyFirebaseMessagingService, "1")
      .setSmallIcon(logoUtils.getAppLogoImage())
      .setStyle(NotificationCompat.BigTextStyle().bigText(messageBody))
      .setContentTitle(title)
      .setContentText(messageBody)
      .setAutoCancel(true)
      .setSound(uri)
      .setContentIntent(pendingIntent)
      .setStyle(
        NotificationCompat.BigPictureStyle().bigPicture(bmp)
      )
    val notificationManager =
      getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // Creating a channel whose id already exists leaves that channel's importance unchanged.
    // Repeating this call for each notification therefore registers channel 1 only once.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val channelName = "Spike Bot"
      val importance = NotificationManager.IMPORTANCE_DEFAULT
      val notificationChannel = NotificationChannel("1", channelName, importance)
      notificationManager.createNotificationChannel(notificationChannel)
    }
    // The id counter only feeds the log line; the notification itself is posted under a time-based
    // id.
    id++
    notificationManager.notify(generateId(), builder.build())
  }

  /**
   * Builds a text notification whose tap target depends on field7. When field7 is null or blank it
   * opens HomepageActivity, and a field7 value that matches no branch keeps the empty Intent
   * created first.
   */
  fun show(title: String, messageBody: String, data: Map<String, String>) {
    Log.d("FCMID", "id : $id")
    var intent = Intent()
    // The id is taken once, so the PendingIntent request code and the posted notification share
    // the same id.
    val notificationId = generateId()
    val stackBuilder = TaskStackBuilder.create(this)
    // This is the default for field7 values that match no branch below: an Intent with no target,
    // under request code 0.
    var pendingIntent = PendingIntent.getActivity(
      this@MyFirebaseMessagingService, 0, intent,
      PendingIntent.FLAG_ONE_SHOT
    )
    if(data["field7"] != null && !data["field7"]!!.isBlank()){
      when(data["field7"]){
        "admin_fee" ->{
          intent = Intent(this@MyFirebaseMessagingService,InstallmentActivity::class.java)
          // addParentStack adds only the manifest parents of AdminHomePageActivity, not that
          // activity itself.
          stackBuilder.addParentStack(AdminHomePageActivity::class.java)
          // The stack holds this same Intent object, so extras added after this call are still in
          // it when getPendingIntent runs.
          stackBuilder.addNextIntent(intent)
          intent.putExtra("student_id",data["field2"])
          intent.putExtra("batchID",data["field3"])
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
          // Every branch uses the notification id as request code, so each notification in the
          // tray keeps its own extras.
          pendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT)
        }
        "student_fee" ->{
          intent = Intent(this@MyFirebaseMessagingService,PaymentDeeplinkActivity::class.java)
          stackBuilder.addParentStack(HomepageActivity::class.java)
          stackBuilder.addNextIntent(intent)
          intent.putExtra("studentFeeId",data["field2"])
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
          pendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT)
        }
        "event" ->{
          intent = Intent(this@MyFirebaseMessagingService,EventDetailsActivity::class.java)
          // The parent stack is built from the target activity's own manifest parents.
          stackBuilder.addParentStack(EventDetailsActivity::class.java)
          stackBuilder.addNextIntent(intent)
          intent.putExtra("type","Event")
          intent.putExtra("desc",data["field3"])
          intent.putExtra("title",data["field2"])
          intent.putExtra("joininglink", data["field4"])
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
          pendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        "doubt" ->{
          intent = Intent(this@MyFirebaseMessagingService,DoubtsReplyActivity::class.java)
          stackBuilder.addParentStack(DoubtsReplyActivity::class.java)
          stackBuilder.addNextIntent(intent)
          // Only field1 is passed, under the VENUE_NAME key, inside a Bundle.
          val bundle = Bundle()
          bundle.putString("VENUE_NAME",data["field1"])
          intent.putExtras(bundle)
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
          pendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        "chat" ->{
          intent = Intent(this@MyFirebaseMessagingService,ChatActivity::class.java)
          stackBuilder.addParentStack(ChatActivity::class.java)
          stackBuilder.addNextIntent(intent)
          intent.putExtra("chatid",data["field2"])
          intent.putExtra("avatar",data["field3"])
          intent.putExtra("toName",data["field4"])
          intent.putExtra("toId",data["field5"])
          // This is stored when the notification is posted, not when it is tapped. A later chat
          // push overwrites the value before an older notification is opened.
          Prefs.putString("senderfirebaseid",data["field6"])
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
          pendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        "follow" ->{
          // No extras are added; the screen opens without data from the push.
          intent = Intent(this@MyFirebaseMessagingService,MyPendingRequestActivity::class.java)
          stackBuilder.addParentStack(MyPendingRequestActivity::class.java)
          stackBuilder.addNextIntent(intent)
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
          pendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT)
        }
      }
    }else{
      // This covers a null or blank field7, including the image-load failure path, which passes an
      // empty map.
      intent = Intent(this@MyFirebaseMessagingService, HomepageActivity::class.java)
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
      pendingIntent = PendingIntent.getActivity(
        this@MyFirebaseMessagingService, 0, intent,
        PendingIntent.FLAG_ONE_SHOT
      )
    }

    val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

    val builder = NotificationCompat.Builder(this@MyFirebaseMessagingService, "1")
      .setSmallIcon(logoUtils.getAppLogoImage())
      .setStyle(NotificationCompat.BigTextStyle().bigText(messageBody))
      .setContentTitle(title)
      .setContentText(messageBody)
      .setAutoCancel(true)
      .setSound(uri)
      .setContentIntent(pendingIntent)

    val notificationManager =
      getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val channelName = "Spike Bot"
      val importance = NotificationManager.IMPORTANCE_DEFAULT
      val notificationChannel = NotificationChannel("1", channelName, importance)
      notificationManager.createNotificationChannel(notificationChannel)
    }
    id++
    notificationManager.notify(notificationId, builder.build())
  }


  /**
   * Ids come from the current time, so notifications posted at different moments keep distinct
   * ids. A repeated id replaces the notification already shown under that id.
   */
  fun generateId(): Int {
    // Masking with 0x7FFFFFFF keeps the low 31 bits, so the result is never negative. For example,
    // the millis value 0x180000005 becomes 5. Values wrap every 2^31 ms, which is about 24.8 days.
    return (System.currentTimeMillis() and 0x7FFFFFFF).toInt()
  }

}
