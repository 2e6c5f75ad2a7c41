/*
 * Lists the users a device is shared with, adds a share by email and deletes one after a long
 * press and a confirmation. Two layers take turns on screen: layerMain holds the list, and
 * layerInput holds the email field with confirm and cancel buttons. Requests go through device2 on
 * MyApplication. Their callbacks hide the shared spinner and either reload the list, edit the
 * adapter's items in place or show an alert. onCreate assigns the lateinit layers after
 * setListeners, which works because the click handlers read them only when they run.
 */
package com.norsatra.flavor.activity

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.aylanetworks.aylasdk.AylaShare
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.norsatra.frontier.MyApplication
import com.norsatra.frontier.activity.portrait.PortraitRecyclerViewAdapter
import com.norsatra.frontier.util.AylaSystemUtils
import com.norsatra.frontier.util.ErrorListener
import com.norsatra.frontier.util.ErrorMessageTranslator
import com.norsatra.frontier.util.SuccessListener
import com.norsatra.frontier.view.SafeProgressDialog

import tw.tih.anwo.R
import tw.tih.norsatra.AlertHelper

class ShareActivity : Activity() {
    /**
     * Built on first use and not cancelable, so the user cannot close it. The add and load
     * requests dismiss it in both their success and error callbacks.
     */
    val progress by lazy {
        SafeProgressDialog(this).apply {
            setProgressStyle(ProgressDialog.STYLE_SPINNER)
            setMessage(resources.getText(R.string.load))
            setCancelable(false)
        }
    }
    /**
     * Holds the last delete confirmation so that later requests and a successful delete can
     * dismiss it.
     */
    var dialog: AlertDialog? = null
    lateinit var adapter: ShareRecycleViewAdapter
    lateinit var layerInput: View
    lateinit var layerMain: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.share)
        initRecycleView()
        setListeners()
        layerInput = findViewById(R.id.layerInput)
        layerMain = findViewById(R.id.layerMain)
        getSharedUserRequest()
    }

    private fun initRecycleView() {
        val recycleView = findViewById<RecyclerView>(R.id.recycleView)
        val layoutManager = FlexboxLayoutManager(this)
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.justifyContent = JustifyContent.SPACE_BETWEEN
        recycleView.layoutManager = layoutManager
        recycleView.setHasFixedSize(true)
        recycleView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Only the bottom gap is set here. Horizontal spacing comes from SPACE_BETWEEN,
                // which spreads each row's cells across its width.
                outRect.bottom = resources.getDimensionPixelOffset(R.dimen.shared_user_image_vertical_space_between_cells)
            }
        })
        adapter = ShareRecycleViewAdapter(this)
        recycleView.adapter = adapter
        // Passes the row position from the adapter's long press on to the delete confirmation.
        adapter.setOnItemLongClickListener(object : PortraitRecyclerViewAdapter.OnItemLongClickListener {
            override fun OnItemLongClick(view: View, position: Int, viewType: Int) {
                onItemLongClick(position)
            }
        })
    }

    private fun setListeners() {
        findViewById<View>(R.id.imageview_device_share_add).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                layerMain.visibility = View.GONE
                layerInput.visibility = View.VISIBLE
                val emailEt = layerInput.findViewById<EditText>(R.id.emailEt)
                // The confirm and cancel handlers are set again on each press of the add button,
                // replacing the earlier ones, so each button has a single handler.
                layerInput.findViewById<View>(R.id.confirm_image_button).setOnClickListener { view ->
                    val email = emailEt.text.toString()
                    // TextUtils.isEmpty checks only for null or zero length, so an address made
                    // only of spaces is still sent.
                    if (!TextUtils.isEmpty(email)) {
                        dismissKeyboard()
                        addUserRequest(email)
                    } else {
                        Toast.makeText(applicationContext, R.string.device_share_input_null, Toast.LENGTH_SHORT).show()
                    }
                }
                layerInput.findViewById<View>(R.id.cancel_image_button).setOnClickListener {
                    layerMain.visibility = View.VISIBLE
                    layerInput.visibility = View.GONE
                }
            }
        })
        findViewById<View>(R.id.back_image_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onBackPressed()
            }
        })
    }


    /**
     * Closes any confirmation, shows the spinner and asks the device to share with the address,
     * passing the access string "write" and null as the third argument.
     */
    internal fun addUserRequest(email: String) {
        dialog?.dismiss()
        progress.show()
        (application as MyApplication).device2.shareWith(email, "write", null, object : SuccessListener<Void> {
            override fun onSuccess(aVoid: Void?) {
                progress.dismiss()

                // Returns to the list only on success, so after an error the typed address stays
                // in the field for another try.
                layerMain.visibility = View.VISIBLE
                layerInput.visibility = View.GONE

                // The list is reloaded only when the success alert's button is pressed, which
                // makes the new share appear.
                AlertHelper.showAlert(this@ShareActivity, "", getString(R.string.device_share_success),
                        DialogInterface.OnClickListener { _, _ -> getSharedUserRequest() }
                )
            }
        }, object : ErrorListener {
            override fun onError(error: Exception) {
                progress.dismiss()
                AlertHelper.showErrorAlert(this@ShareActivity, ErrorMessageTranslator.translate(error.localizedMessage))
            }
        })
    }

    internal fun getSharedUserRequest() {
        dialog?.dismiss()
        progress.show()
        (application as MyApplication).device2.getShareList(object : SuccessListener<List<AylaShare>> {
            override fun onSuccess(result: List<AylaShare>?) {
                progress.dismiss()
                // A null result leaves the list as it was, with the spinner already hidden.
                if (result == null) {
                    return
                }
                val items = this@ShareActivity.adapter.items
                // The adapter's own list is cleared and refilled rather than replaced. Because
                // every row may differ, the whole data set is reported as changed.
                items.clear()
                items.addAll(result)
                this@ShareActivity.adapter.notifyDataSetChanged()
            }
        }, object : ErrorListener {
            override fun onError(error: Exception) {
                progress.dismiss()
                // A failed load shows only a toast, and whatever list was on screen stays.
                Toast.makeText(this@ShareActivity, R.string.device_get_shares_fail, Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun onItemLongClick(position: Int) {
        // Reachability is checked only here, before the dialog opens. The delete request itself
        // can still fail, which is shown through the error alert.
        if (AylaSystemUtils.networkIsReachable(this)) {
            dialog = AlertDialog.Builder(this)
                    .setTitle(getString(R.string.device_delete_share_title))
                    .setMessage(getString(R.string.device_delete_share_message))
                    .setPositiveButton(R.string.ok) { _, _ ->
                        val aylaShare = this@ShareActivity.adapter.items[position]
                        deleteUserRequest(aylaShare)
                    }.setNegativeButton(R.string.dialog_cancel, null).show()
        } else {
            Toast.makeText(
                    applicationContext, R.string.device_delete_share_error, Toast.LENGTH_SHORT)
                    .show()
        }
    }

    private fun deleteUserRequest(aylaShare: AylaShare) {
        (application as MyApplication).device2.deleteShare(aylaShare.id, object : SuccessListener<Void> {
            override fun onSuccess(aVoid: Void?) {
                // Closes the confirmation if it is still open before the success alert is shown.
                dialog?.dismiss()
                val alertMessage = getString(R.string.device_delete_share_success)
                // The row is found again by its id instead of reusing the long-click position,
                // because the list may have been reloaded while the request was running. A reload
                // that no longer holds it has already dropped the row.
                AlertHelper.showAlert(this@ShareActivity, alertMessage, null, DialogInterface.OnClickListener { _, _ ->
                    val index = this@ShareActivity.adapter.items.indexOfFirst { it.id == aylaShare.id }
                    if (index >= 0) {
                        adapter.notifyItemRemoved(index)
                        adapter.items.removeAt(index)
                    }
                })
            }
        }, object : ErrorListener {
            override fun onError(error: Exception) {
                AlertHelper.showErrorAlert(this@ShareActivity, ErrorMessageTranslator.translate(error.localizedMessage))
            }
        })
    }

    internal fun dismissKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // hideSoftInputFromWindow needs a window token, and the list's view provides one from this
        // window.
        imm.hideSoftInputFromWindow(findViewById<View>(R.id.recycleView).windowToken, 0)
        // Keeps the keyboard from reopening when the window gets focus again.
        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    }

    override fun onBackPressed() {
        // Back leaves the screen only from the list. From the input layer it returns to the list
        // and keeps the typed text.
        if (layerMain.visibility == View.VISIBLE) {
            finish()
        } else {
            layerMain.visibility = View.VISIBLE
            layerInput.visibility = View.GONE
        }
    }

    /**
     * Shows the base class's items list, which the activity fills and edits directly.
     */
    class ShareRecycleViewAdapter internal constructor(activity: ShareActivity) : PortraitRecyclerViewAdapter<ShareActivity, AylaShare>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val root = LayoutInflater.from(parent.context).inflate(R.layout.device_share_item, parent, false)
            // Keeps the name view in the holder, so binding does not look it up again.
            return ViewHolder(root, root.findViewById(R.id.nameTv))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as ViewHolder).nameTv.text = items[position].userEmail
            // The listener reads the holder's position when pressed, as rows after a removed one
            // are not bound again. The view type passed on is always 0.
            holder.itemView.setOnLongClickListener { v ->
                itemLongClickListener?.OnItemLongClick(v, holder.adapterPosition, 0)
                // Returning true consumes the long press, so no ordinary click follows it.
                true
            }
        }

        /**
         * The count is read straight from items, so every change to that list must be paired with
         * a matching notify call on this adapter.
         */
        override fun getItemCount() = items.size

        inner class ViewHolder(val root: View, val nameTv: TextView) : RecyclerView.ViewHolder(root)
    }
}
