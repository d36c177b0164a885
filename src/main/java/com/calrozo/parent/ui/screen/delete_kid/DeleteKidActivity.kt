/*
 * Loads the parent's children for today and deletes the ones marked selected, sending one request
 * at a time. onCreate fetches the list through DeleteKidViewModel and fills the RecyclerView. The
 * delete button opens a confirmation dialog, and its click listener starts the walk.
 * hitDeleteChildApi then recurses over kids using the shared deletePosition cursor, removing each
 * deleted kid from both kids and kidsDevices at the same index. The walk ends when the cursor
 * passes the end or a delete is refused or fails; the cursor then goes back to 0 and the loader
 * closes.
 */
package com.calrozo.parent.ui.screen.delete_kid

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.calrozo.parent.R
import com.calrozo.parent.dialog.NormalAlertDialog
import com.calrozo.parent.pojo.Device
import com.calrozo.parent.pojo.Kid
import com.calrozo.parent.ui.base.BaseActivity
import com.calrozo.parent.utils.cancelDialog
import com.calrozo.parent.utils.getConvertDate
import com.calrozo.parent.utils.hideSystemUi
import com.calrozo.parent.utils.showToast
import com.calrozo.parent.utils.startProgressLoader
import com.calrozo.parent.widgets.ConfirmationDialog
import com.calrozo.parent.widgets.ProgressLoaderDialog
import io.reactivex.disposables.CompositeDisposable
import java.util.Date

class DeleteKidActivity : BaseActivity() {
    private var kidsModel: DeleteKidViewModel?=null
    private var kidsAdapter: KidsAdapter?=null
    /**
     * Cursor into kids for the delete walk; it always holds the index after the kid currently
     * being handled and is reset to 0 whenever a walk ends.
     */
    private var deletePosition: Int=0
    /**
     * Read by index alongside kids, so entry i is treated as the device of kid i and both lists
     * are shrunk together.
     */
    private var kidsDevices: ArrayList<Device>?=null
    /**
     * Null until the list request succeeds; the same list is handed to KidsAdapter, and removals
     * are followed by notifyDataSetChanged.
     */
    private var kids: ArrayList<Kid>?=null
    private val compositeDisposable = CompositeDisposable()
    private var progresLoader: ProgressLoaderDialog?=null


    override fun getLayoutRes(): Int = R.layout.activity_delete_kid

    override fun getFragmentContainerId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logs a screen view whose screen name and class are both the activity's simple class
        // name.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
            param(FirebaseAnalytics.Param.SCREEN_NAME, DeleteKidActivity::class.java.simpleName)
            param(FirebaseAnalytics.Param.SCREEN_CLASS, DeleteKidActivity::class.java.simpleName)
        }
        kidsModel = ViewModelProviders.of(this).get(DeleteKidViewModel::class.java)
        hideSystemUi()
        // Runs before the delete button is wired, but kids stays null until the response arrives,
        // so an early tap finds no children.
        hitKidsApi()
        this.findViewById<AppCompatImageView>(R.id.ivDeleteKid).setOnClickListener{
            deleteChild()
        }
        this.findViewById<AppCompatImageView>(R.id.ivBackAK).setOnClickListener{
            onBackPressed()
        }
    }
    private fun hitKidsApi() {
        progresLoader = startProgressLoader(this@DeleteKidActivity)
        // Today's date, formatted as yyyy-MM-dd, is sent as the date of the list request.
        val curDate = getConvertDate(this@DeleteKidActivity, Date(), "yyyy-MM-dd")
        kidsModel?.getKidData(curDate)
            ?.subscribe({ deleteKidsResponse ->
                progresLoader?.dismiss()
                // success is nullable, so null gets its own branch, which only closes the loader.
                when (deleteKidsResponse?.success) {
                    true -> {
                        kidsDevices = deleteKidsResponse.data.kidsDevices
                        kids = deleteKidsResponse.data.kids
                        kidsAdapter =
                            KidsAdapter(
                                kids!!,
                                this@DeleteKidActivity
                            )
                        findViewById<RecyclerView>(R.id.rvKidsList).adapter = kidsAdapter

                    }
                    false -> {
                        // The alert is built only when the response carries a message; without
                        // one, a false response shows nothing.
                        val normalAlertDialog =
                            deleteKidsResponse.message?.let {
                                NormalAlertDialog(
                                    "Alert! ", it
                                )
                            }
                        normalAlertDialog?.setCancelable(true)
                        normalAlertDialog?.setSetOnClickListener(object :
                            NormalAlertDialog.SetOnClickListener {
                            override fun setCancel() {

                            }
                        })
                        normalAlertDialog?.show(
                            supportFragmentManager.beginTransaction(),
                            "NormalAlertDialog"
                        )
                    }
                    null -> {}
                }
            }, { kidError ->
                progresLoader?.dismiss()
                Log.e("TAG", "hitKidsApi: " + kidError.message)
                kidError.printStackTrace()
            })?.let { compositeDisposable.add(it) }
        progresLoader?.let {
            cancelDialog(it)
        }
    }
    private fun deleteChild() {
       // A null list counts as size 0, so before the list loads the dialog reports that no
       // children are available.
       val deleteChildConfirmDialog = if((kids?.size ?: 0)>0)
            ConfirmationDialog(
                this@DeleteKidActivity
            ).setBtnText("Yes").setType("Delete").setBtnYesColor(R.color.red).setHeadText("Are you sure you want to delete these children?")
        else  ConfirmationDialog(
            this@DeleteKidActivity
        ).setBtnText("Ok").setType("Delete").setBtnYesColor(R.color.red).setHeadText("There are no children available?")
        val window: Window? = deleteChildConfirmDialog.window
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT)
        val wlp = window?.attributes
        wlp?.gravity = Gravity.CENTER
        // ANDing with the inverse clears only FLAG_DIM_BEHIND, so the screen behind the dialog is
        // not dimmed.
        if (wlp != null) wlp.flags = wlp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
        window?.attributes = wlp
        deleteChildConfirmDialog.setOnClickListener(object: ConfirmationDialog.OnClickListener {
            override fun onClick(toString: String) {
                deleteChildConfirmDialog.dismiss()
                progresLoader =  startProgressLoader(this@DeleteKidActivity)
                // With an empty list, 0 < 0 fails, so the click only resets the cursor and closes
                // the loader.
                if(deletePosition<(kids?.size ?: 0))
                // kids[deletePosition] is read first, then deletePosition++ passes the same index
                // and advances the cursor, so position always matches the kid passed.
                hitDeleteChildApi(kids!!.get(deletePosition),deletePosition++)
                else {
                    deletePosition=0
                    progresLoader?.cancel()
                }
            }


        })
        deleteChildConfirmDialog.show()
    }
    // Walks the kids list one entry at a time, deleting only the selected ones
    private fun hitDeleteChildApi(kid: Kid, position: Int) {
           // Unselected kids are skipped without a request, and the walk moves straight to the
           // cursor's index.
           if(kid.selected) {
               // A missing device or IMEI falls back to an empty string instead of skipping the
               // request.
               var imei =
                   if (kidsDevices?.get(position)?.deviceImei != null) kidsDevices?.get(
                       position
                   )?.deviceImei!! else ""
               kidsModel?.deleteChild(kid.kidId, imei)
                   ?.subscribe { response, error ->
                       if (response != null) {
                           when (response.success) {
                               true -> {
                                   // The removed entry shifts the next kid into the same index
                                   deletePosition--
                                   kids?.removeAt(position)
                                   kidsDevices?.removeAt(position)
                                   kidsAdapter?.notifyDataSetChanged()
                                   // Example: with [A selected, B, C selected], A is removed and
                                   // the cursor goes back to 0, B is skipped (cursor 2), C at
                                   // index 1 is removed (cursor 1), then 1 < 1 ends the walk.
                                   if (deletePosition < kids!!.size){
                                       hitDeleteChildApi(kids!!.get(deletePosition), deletePosition++)
                                   }else {
                                       deletePosition = 0
                                       progresLoader?.cancel()
                                   }
                               }
                               // A refused delete stops the walk; the kid stays listed.
                               false, null -> {
                                   deletePosition = 0
                                   progresLoader?.cancel()
                                   // The server's message is toasted when present; otherwise the
                                   // shared showToast() is used.
                                   response.message?.let { toastMake(it) } ?: showToast()
                               }
                           }
                       } else {
                           // A failed request stops the walk too.
                           deletePosition = 0
                           progresLoader?.cancel()
                           showToast()
                       }
                       // Runs after either branch, so a request error is also printed to the log.
                       error?.printStackTrace()
                   }
                   ?.let { compositeDisposable.add(it) }

           }else {
               // Continues with the kid at the cursor, which is already one past the skipped kid.
               if(deletePosition<kids!!.size)
                   hitDeleteChildApi(kids!!.get(deletePosition),deletePosition++)
               else {
                   deletePosition=0
                   progresLoader?.cancel()
               }
           }

        }

}
