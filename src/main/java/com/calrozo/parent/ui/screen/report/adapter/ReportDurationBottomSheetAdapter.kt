/*
 * Lists the duration choices in the report bottom sheet and reports the chosen one through the
 * sheet's SetOnClickListener. Each row is either a fixed entry, tapped as a whole, or the custom
 * entry, marked by value 0, whose Save button reads the days typed into its field. Either way the
 * listener's first argument is a day count, not the row position, and the second is a label.
 */
package com.calrozo.parent.ui.screen.report.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.calrozo.parent.R
import com.calrozo.parent.pojo.FrequencyData
import com.calrozo.parent.ui.screen.report.ReportDurationBottomSheet
import com.calrozo.parent.utils.showToast

class ReportDurationBottomSheetAdapter(
    private val frequencyList: List<FrequencyData>,
    private var onClickListener: ReportDurationBottomSheet.SetOnClickListener
) : RecyclerView.Adapter<ReportDurationBottomSheetAdapter.ViewHolder>() {

    init {
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.holder_report_duration, parent, false)
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(frequencyList[position], onClickListener)
    }

    override fun getItemCount(): Int = frequencyList.size

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(frequencyData: FrequencyData, onClickListener: ReportDurationBottomSheet.SetOnClickListener) {
            // A value of 0 marks the entry where the user types a custom number of days
            if (frequencyData.value == 0) {
                // The custom row hides the type label and shows the input group with its Save
                // button.
                itemView.findViewById<AppCompatTextView>(R.id.tvFrequencyType).visibility = View.GONE
                itemView.findViewById<Group>(R.id.group_custom).visibility = View.VISIBLE
                itemView.findViewById<MaterialButton>(R.id.mbSave).setOnClickListener {
                    // Empty input, or the text being exactly "0", stops with a toast and leaves
                    // the listener uncalled.
                    if (TextUtils.isEmpty(itemView.findViewById<TextInputEditText>(R.id.tietDays).text)) {
                        itemView.context.showToast("Duration cannot be null")
                    } else {
                        if (TextUtils.equals(
                                itemView.findViewById<TextInputEditText>(R.id.tietDays).text,
                                "0"
                            )
                        ) {
                            itemView.context.showToast("Duration cannot be zero")
                        } else {
                            // Typing 14 calls onclick(14, "14 Days"), so this label is built here
                            // rather than taken from the entry's type.
                            onClickListener.onclick(
                                itemView.findViewById<TextInputEditText>(R.id.tietDays).text.toString().toInt(),
                                itemView.findViewById<TextInputEditText>(R.id.tietDays).text.toString() + " Days"
                            )
                        }
                    }
                }
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tvFrequencyType).visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.tvFrequencyType).text =
                    frequencyData.type

                // A fixed entry with value 30 passes 30 and its own type text, and the whole row
                // is the tap target.
                itemView.setOnClickListener {
                    onClickListener.onclick(frequencyData.value, frequencyData.type)
                }
            }
        }
    }
}
