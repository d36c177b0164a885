/*
 * Shows chore categories as tappable buttons in a RecyclerView, toggles their selection and
 * narrows them by a name search. modelList drives the item count and binding, and the view holder
 * reports taps back through onTap, which updates selectedIds, redraws that row and reports the
 * change through onLibraryItemSelect. Selection is tracked by chore id, so it survives getFilter
 * swapping modelList; publishResults keeps the first full list in unfilteredList for later
 * searches. Taps have no effect until onLibraryItemSelect is assigned.
 */
package com.calrozo.parent.ui.screen.chore_library

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zentazo.example.recyclerviewmultiselect.MyViewHolder
import com.zentazo.example.recyclerviewmultiselect.ViewHolderClickListener
import com.calrozo.parent.R
import com.calrozo.parent.pojo.ChoresCategory
import java.util.Locale

class ChoreLibraryAdapter(val context: Context) : RecyclerView.Adapter<MyViewHolder>(), ViewHolderClickListener,
    Filterable {
    /**
     * Receives the tapped row index, true when the tap removed the chore from the selection, and
     * the chore id as an Int.
     */
    lateinit var onLibraryItemSelect: ((Int, Boolean, Int) -> Unit)
    var modelList: MutableList<ChoresCategory> = ArrayList()

    // list for storing selected items
    val selectedIds: MutableList<String> = ArrayList()

    /**
     * Holds the full list that was shown before the first filter result was published.
     */
    private var unfilteredList: MutableList<ChoresCategory>? = null

    interface ItemClickListener {
        fun onItemClicked(chore: ChoresCategory)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.holder_chores_category, parent, false)
        // Passing the adapter as listener routes the holder's taps to onTap and onLongTap.
        return MyViewHolder(view, this)

    }

    override fun onTap(index: Int) {
        addIDIntoSelectedIds(index)
    }

    override fun onLongTap(index: Int) {

    }


    override fun getItemCount(): Int {
        return modelList.size
    }

    /**
     * A row gets the selected look if its chore id was tapped here or the model already marks it
     * isSelected.
     */
    override fun onBindViewHolder(holder: MyViewHolder, index: Int) {
        if (!TextUtils.isEmpty(modelList[index].choreName)) holder.textView?.text =
            (modelList[index].choreName)
        val numericIdString = modelList[index].choreId
        if (selectedIds.contains(numericIdString) || modelList[index].isSelected) {
            holder.textView?.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_chore_category_selected))
            holder.textView?.setTextColor(Color.parseColor("#ffffff"))
        } else {
            holder.textView?.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_chore_category_unselected))
            holder.textView?.setTextColor(Color.parseColor("#000000"))

        }
    }

    /**
     * Toggles by id: a chore neither in selectedIds nor marked isSelected is added and reported
     * with isRemoved false; any other chore is removed and reported with isRemoved true, so a
     * chore preset as isSelected always reports removal.
     */
    fun addIDIntoSelectedIds(index: Int) {
        if (this::onLibraryItemSelect.isInitialized) {
            var isRemoved = true
            val choreId = modelList[index].choreId
            if (!selectedIds.contains(choreId) && (!modelList[index].isSelected)) {
                selectedIds.add(choreId)
                isRemoved = false
            } else {
                selectedIds.remove(choreId)
            }

            notifyItemChanged(index)
            Log.d("index", index.toString()+"");
            // choreId is a String; toInt() throws NumberFormatException for a non-numeric id.
            onLibraryItemSelect.invoke(index, isRemoved, choreId.toInt())
        }
    }
    fun deleteSelectedIds() {
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val charString: String = charSequence.toString()
                val filteredList: MutableList<ChoresCategory>
                // Searching unfilteredList once it exists means shortening a query widens the
                // results again instead of searching the already narrowed modelList.
                val fullList = unfilteredList ?: modelList
                // An empty query returns the full list itself rather than a copy.
                filteredList = if (charString.isEmpty()) {
                    fullList
                } else {
                    val matches: MutableList<ChoresCategory> = java.util.ArrayList<ChoresCategory>()
                    for (chore in fullList) {
                        // Case-insensitive substring match in the default locale, e.g. the query
                        // "DISH" keeps "Wash dishes".
                        if (chore.choreName.lowercase(Locale.getDefault()).contains(charString.lowercase(
                                Locale.getDefault()
                            ))
                        ) {
                            matches.add(chore)
                        }
                    }
                    matches
                }
                val filterResults = FilterResults()
                filterResults.values = filteredList
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                // modelList is replaced by the filtered result; the full list is kept for the next
                // filter to search.
                if (unfilteredList == null) unfilteredList = modelList
                modelList = (filterResults.values as MutableList<ChoresCategory>)
                notifyDataSetChanged()
            }
        }


    }
}
