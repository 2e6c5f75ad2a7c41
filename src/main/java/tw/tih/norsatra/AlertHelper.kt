/*
 * Shows the app's two kinds of alert dialog: an error alert whose OK only closes it, and an
 * uncancellable alert whose OK runs the caller's listener.
 */
package tw.tih.norsatra

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import tw.tih.anwo.R

object AlertHelper {
  fun showErrorAlert(activity: Activity, messageId: Int) = showErrorAlert(activity, activity.getString(messageId))

  fun showErrorAlert(activity: Activity, message: String) {
    AlertDialog.Builder(activity).setTitle(R.string.error).setMessage(message).setPositiveButton(R.string.ok, null).show()
  }

  fun showAlert(activity: Activity, title: String, message: String?, listener: DialogInterface.OnClickListener?) {
    // Not cancelable, so back or an outside tap cannot skip the listener.
    AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
        .setPositiveButton(R.string.ok, listener).show()
  }
}
