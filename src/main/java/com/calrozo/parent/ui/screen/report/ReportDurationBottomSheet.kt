package com.calrozo.parent.ui.screen.report

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calrozo.parent.R
import com.calrozo.parent.pojo.FrequencyData
import com.calrozo.parent.ui.screen.report.adapter.ReportDurationBottomSheetAdapter
import com.calrozo.parent.utils.Utilities
import com.calrozo.parent.widgets.RoundedBottomSheetDialogFragment

/**
 * The click listener must be set through setSetOnClickListener before the sheet's view is created,
 * since onViewCreated hands it to the adapter. The empty list default gives the no-argument
 * constructor the system uses to re-create the sheet, e.g. after a rotation.
 */
class ReportDurationBottomSheet(val frequencyDatas: ArrayList<FrequencyData> = ArrayList()) :
    RoundedBottomSheetDialogFragment() {
    /**
     * Being lateinit, reading it before assignment throws UninitializedPropertyAccessException, so
     * a sheet re-created without it closes when its view is created.
     */
    internal lateinit var setOnClickListener: SetOnClickListener

    override fun getLayoutRes(): Int {
        return R.layout.bottom_sheet_report_duration
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Re-created by the system, the sheet has lost its days and its listener; the report
        // screen opens a new one on the next tap.
        if (!::setOnClickListener.isInitialized) {
            dismiss()
            return
        }

        val adapter =
            ReportDurationBottomSheetAdapter(frequencyDatas, setOnClickListener)

        requireView().findViewById<RecyclerView>(R.id.rvFrequencyData).layoutManager =
            LinearLayoutManager(
                context,
                RecyclerView.VERTICAL,
                false
            )

        requireView().findViewById<RecyclerView>(R.id.rvFrequencyData).adapter =
            adapter

        // Each call to onViewCreated adds another decoration, so spacing would stack if this ran
        // again on the same RecyclerView.
        requireView().findViewById<RecyclerView>(R.id.rvFrequencyData)
            .addItemDecoration(
                Utilities.getItemDecorator(
                    context,
                    R.dimen._10dp
                )
            )
    }

    interface SetOnClickListener {
        /**
         * pos carries the number of days chosen, not the row index; frequency is the label shown,
         * such as "7 Days" for a custom entry of 7.
         */
        fun onclick(pos: Int, frequency: String)
    }

    fun setSetOnClickListener(setOnClickListener: SetOnClickListener) {
        this.setOnClickListener = setOnClickListener
    }
}
