/*
 * Shows each Kid, paired with the Device at the same index, as a card in the home screen's child
 * list. The adapter reads kidList and kidsDevices by the same position. Binding a card highlights
 * it if its position matches the stored currentPositionChild, loads the kid's picture and shows a
 * pending-chore badge. While SingleTon.kid is null, binding makes the first kid and first device
 * the current selection. Tapping a card replaces that selection, stores its position and opens
 * ChoreTimelineActivity, while the delete button asks for confirmation and then calls
 * HomeActivity.deleteChild.
 */
package com.calrozo.parent.ui.screen.home.adapter.children

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.calrozo.parent.R
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.app.SingleTon
import com.calrozo.parent.pojo.Device
import com.calrozo.parent.pojo.Kid
import com.calrozo.parent.ui.screen.chore_timeline.ChoreTimelineActivity
import com.calrozo.parent.ui.screen.home.HomeActivity
import com.calrozo.parent.utils.Constants
import com.calrozo.parent.utils.getKidImageUrl
import com.calrozo.parent.utils.setGlideImage
import com.calrozo.parent.widgets.ConfirmationDialog
import de.hdodenhof.circleimageview.CircleImageView

/**
 * context is typed as HomeActivity rather than a plain Context so the delete confirmation can call
 * deleteChild on it.
 */
class ChildrensAdapter(
    val kidList: List<Kid>,
    val kidsDevices: List<Device>,
    val context: HomeActivity,

) :
    RecyclerView.Adapter<ChildrensAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.holder_childs, parent, false)
        return ViewHolder(v)
    }

    /**
     * The row count comes from kidList alone, but each bind also reads kidsDevices at the same
     * position, so that list needs at least as many entries.
     */
    override fun getItemCount(): Int = kidList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(kidList[position], position, kidsDevices[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The intent carries only the kid's name and id, under Constants.NAME and
         * Constants.KID_ID.
         */
        fun newIntent(
            context: Context,
            name: String,
            image: String,
            id: String
        ): Intent {
            return Intent(context, ChoreTimelineActivity::class.java).apply {
                putExtra(Constants.NAME, name)
                putExtra(Constants.KID_ID, id)
            }
        }

        /**
         * Views are recycled, so each branch below sets both states (green or white stroke, shown
         * or hidden badge) and a reused card never keeps values from a kid bound to it earlier.
         */
        @SuppressLint("SetTextI18n")
        fun bindItems(kid: Kid, position: Int, device: Device) {
            // Only the stored position gets a green stroke, so with currentPositionChild 2 only
            // the third card is green.
            if (MainApp.dataManager.prefManager.currentPositionChild == position) {
                itemView.findViewById<MaterialCardView>(R.id.mcvChild).strokeColor =
                    itemView.resources.getColor(R.color.color_green)
            } else
                itemView.findViewById<MaterialCardView>(R.id.mcvChild).strokeColor =
                    itemView.resources.getColor(R.color.white)
            itemView.context.apply {
                // The image key joins "SMK_", the capitalized name and the parent id, so a kid
                // named "ana" gives "SMK_Ana_" followed by the parent id.
                val kidRemoteImageUrl = getKidImageUrl(
                    "SMK_${kid.kidName.capitalize()}_${MainApp.dataManager.prefManager.parentId}",
                    kid.kidId
                )
                // With no URL the default avatar is set and the loading bar hidden. Otherwise
                // setGlideImage receives both the image view and the loading bar.
                if (TextUtils.isEmpty(kidRemoteImageUrl)) {
                    itemView.findViewById<CircleImageView>(R.id.ivUser)
                        .setImageResource(R.drawable.default_user)
                    itemView.findViewById<ContentLoadingProgressBar>(R.id.progressBarLoad)
                        .visibility =
                        View.GONE
                } else if (kidRemoteImageUrl != null) {
                    setGlideImage(
                        itemView.context,
                        kidRemoteImageUrl,
                        itemView.findViewById<CircleImageView>(R.id.ivUser),
                        itemView.findViewById<ContentLoadingProgressBar>(R.id.progressBarLoad)
                    )
                }
            }
            itemView.findViewById<AppCompatTextView>(R.id.tvName).text =
                kid.kidName.capitalize()
            itemView.findViewById<AppCompatTextView>(R.id.tvAge).text = "${
                kid.age
            } Yrs"
            // The count arrives as a string, and && skips parseInt when it is empty. "3" shows a
            // badge reading 3, while "0" or "" hide it.
            if (!TextUtils.isEmpty(kid.unApprovedChoreCount) && Integer.parseInt(kid.unApprovedChoreCount) > 0) {
                itemView.findViewById<AppCompatTextView>(R.id.tvCountHome).visibility =
                    View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.tvCountHome).text =
                    kid.unApprovedChoreCount
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tvCountHome).visibility =
                    View.GONE
                itemView.findViewById<AppCompatTextView>(R.id.tvCountHome).text = "0"
            }
            // The first bind after SingleTon.kid is cleared selects the first kid and device,
            // whatever position is being bound, and resets the stored position to 0. noDeviceFound
            // becomes true when that device's deviceId is null or empty.
            if (SingleTon.kid == null) {
                SingleTon.kid = kidList[0]
                SingleTon.deviceType = kidsDevices[0].deviceType
                SingleTon.appServiceId = kidsDevices[0].mdmDeviceId
                MainApp.dataManager.prefManager.currentPositionChild = 0
                if (SingleTon.kid != null) {
                    val deviceId = kidsDevices[0].deviceId
                    SingleTon.noDeviceFound = deviceId.isNullOrEmpty()
                }
            }
            // The global selection and the stored position are written before the timeline starts,
            // using the position captured when this card was bound.
            itemView.setOnClickListener {
                SingleTon.kid = kid
                SingleTon.deviceType = device.deviceType
                SingleTon.appServiceId = device.mdmDeviceId

                MainApp.dataManager.prefManager.currentPositionChild = position
                itemView.context.startActivity(
                    newIntent(
                        itemView.context,
                        kid.kidName,
                        kid.imageUrl,
                        kid.kidId
                    )
                )

                if (SingleTon.kid != null) {
                    val deviceId = device.deviceId
                    SingleTon.noDeviceFound = deviceId.isNullOrEmpty()
                }
            }
            itemView.findViewById<AppCompatTextView>(R.id.tvDeleteChild)
                .setOnClickListener {
                    Log.w("kid.kidId", "" + kid.kidId)
                    val kidName = kid.kidName
                    var dialog = ConfirmationDialog(itemView.context)
                        .setBtnText("Yes")
                        .setType("logout")
                        .setBtnYesColor(R.color.red)
                        .setHeadText("Are you sure you want to delete $kidName?")
                    dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
                    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
                    dialog.window?.setLayout(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    );

                    // Centers the dialog and clears FLAG_DIM_BEHIND by and-ing the flags with its
                    // inverse, so the screen behind is not darkened. The attributes are written
                    // back before show.
                    val wlp: WindowManager.LayoutParams? = dialog.window?.attributes
                    wlp?.gravity = Gravity.CENTER
                    if (wlp != null) {
                        wlp.flags = wlp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
                    }
                    dialog.window?.attributes = wlp
                    dialog.setOnClickListener(object :
                        ConfirmationDialog.OnClickListener {
                        // The dialog is closed first, then the activity deletes the kid using the
                        // id and the position captured at bind time.
                        override fun onClick(value: String) {
                            dialog.dismiss()
                            context.deleteChild(kid.kidId, position)
                        }
                    })
                    dialog.show()

                }

        }
    }


}
