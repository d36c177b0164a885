package com.calrozo.parent.widgets.selectdata_bottomsheet

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calrozo.parent.R
import com.calrozo.parent.pojo.FrequencyData
import com.calrozo.parent.ui.common_adapter.selectdata_bottomsheet.SelectDataBottomSheetAdapter
import com.calrozo.parent.widgets.RoundedBottomSheetDialogFragment

/**
 * A sheet listing choices, given as plain labels (ArrayList<String>) or as FrequencyData. A tap
 * reports the choice's value and label: the FrequencyData's value, or a label's index in the
 * list.
 */
class SelectDataBottomSheet(choices: ArrayList<*>) : RoundedBottomSheetDialogFragment() {

    /**
     * E.g. ["Daily", "Weekly"] becomes FrequencyData(0, "Daily") and FrequencyData(1, "Weekly").
     * Any other non-FrequencyData choice is labelled by its toString.
     */
    private val data: List<FrequencyData> = choices.mapIndexed { index, choice ->
        choice as? FrequencyData ?: FrequencyData(index, choice.toString())
    }

    /**
     * Must be set before the view is created; onViewCreated reads it and throws if it is still
     * unset.
     */
    private lateinit var setOnClickListener: SetOnClickListener

    fun setSetOnClickListener(setOnClickListener: SetOnClickListener) {
        this.setOnClickListener = setOnClickListener
    }

    override fun getLayoutRes(): Int = R.layout.bottom_sheet_select_data

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.rvSelectData)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = SelectDataBottomSheetAdapter(data, setOnClickListener)
    }

    interface SetOnClickListener {
        fun onclick(value: Int, type: String)
    }
}
