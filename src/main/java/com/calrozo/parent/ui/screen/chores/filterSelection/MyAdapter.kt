/*
 * Displays chore categories as selectable rows, tracks a multi-selection by chore id, and narrows
 * the rows by a name query. The adapter passes itself to each MyViewHolder as its
 * ViewHolderClickListener. A long tap turns on the shared ChoresActivity.isMultiSelectOn flag.
 * While that flag is on, each tap toggles the row's id in selectedIds and reports the change to
 * mainInterface. Binding reads selectedIds to choose the selected or unselected style. Filtering
 * replaces modelList, while unfilteredList keeps the list from before the first filter.
 */
package com.calrozo.parent.ui.screen.chores.filterSelection

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zentazo.example.recyclerviewmultiselect.MainInterface
import com.zentazo.example.recyclerviewmultiselect.MyViewHolder
import com.zentazo.example.recyclerviewmultiselect.ViewHolderClickListener
import com.calrozo.parent.R
import com.calrozo.parent.pojo.ChoresCategory
import com.calrozo.parent.ui.screen.chores.ChoresActivity
import java.util.Locale

class MyAdapter(val context: Context, val mainInterface: MainInterface, private val listener: ItemClickListener) :
    RecyclerView.Adapter<MyViewHolder>(), ViewHolderClickListener, Filterable {

   /**
    * Rows are bound from this list; after a filter is published it points at the filter result
    * instead of the earlier list.
    */
   var modelList : MutableList<ChoresCategory> = ArrayList()
    /**
     * Holds chore ids, not positions, so a selection stays with its chore when a filter moves
     * rows. This same list object is handed to mainInterface whenever an id is added.
     */
    val selectedIds: MutableList<String> = ArrayList()

    /**
     * Null until the first filter result is published; from then on it keeps the list that was
     * shown before that filter.
     */
    private var unfilteredList: List<ChoresCategory>? = null


    /**
     * A long tap both switches multi-select on and toggles the pressed row, so it also selects the
     * first item.
     */
    override fun onLongTap(index: Int) {
        if (!ChoresActivity.isMultiSelectOn) ChoresActivity.isMultiSelectOn= true
        addIDIntoSelectedIds(index)
    }

    /**
     * Outside multi-select a plain tap changes no selection here.
     */
    override fun onTap(index: Int) {
        if (ChoresActivity.isMultiSelectOn) addIDIntoSelectedIds(index)
    }


    /**
     * Toggles by id. An id already present is removed and reported through removeFromAdapter;
     * otherwise it is added and the whole selectedIds list goes to mainInterface. Example: tapping
     * the row at index 2, with choreId "c7", twice adds "c7" and then removes it.
     */
    fun addIDIntoSelectedIds(index: Int) {
        val id = modelList[index].choreId

        if (selectedIds.contains(id)) {
            selectedIds.remove(id)
            mainInterface.removeFromAdapter(id)
        } else {
            selectedIds.add(id)
            mainInterface.mainInterface(selectedIds)
        }


        notifyItemChanged(index) // dont refresh entire adapter

    }

    override fun getItemCount(): Int {
        return modelList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, index: Int) {
        if (!TextUtils.isEmpty(modelList[index].choreName))
            holder.textView?.text = modelList[index].choreName


        //check if it is selected or not.
        val id = modelList[index].choreId
        // Selection is checked by id on every bind, so a recycled holder takes the right style for
        // its new row.
        if (selectedIds.contains(id)) {
            holder.textView?.setBackground(ContextCompat.getDrawable
                (context, R.drawable.btn_chore_category_selected))
            holder.textView?.setTextColor(Color.parseColor("#ffffff"))
        } else {
            holder.textView?.setBackground(ContextCompat.getDrawable
                (context, R.drawable.btn_chore_category_unselected))
            holder.textView?.setTextColor(Color.parseColor("#000000"))
        }

    }



    /**
     * For each selected id, removes the matching rows from modelList and the id from selectedIds.
     * Each removal is notified at the position counted during the scan. Multi-select is switched
     * off after each selected id is processed.
     */
    fun deleteSelectedIds() {
        // With nothing selected, nothing is removed and the multi-select flag is left unchanged.
        if (selectedIds.size < 1) return


        val iterator = selectedIds.listIterator()
        while (iterator.hasNext()) {
            val myId = iterator.next()
            val iterator2 = modelList.listIterator()
            var pos = 0
            while (iterator2.hasNext()) {
                val value = iterator2.next().choreId
                if (myId == value) {
                    iterator2.remove()
                    iterator.remove()
                    notifyItemRemoved(pos)
                }
                pos += 1
            }
            ChoresActivity.isMultiSelectOn = false

        }
    }

    /**
     * Rows are inflated from holder_chores_category with attachToRoot false, and the adapter
     * itself is given as the holder's click listener.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.holder_chores_category, parent, false),
            this
        )
    }


    interface ItemClickListener {
        fun onItemClicked(chore: ChoresCategory)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Filters the full list from before the first filter, not what the last one left.
             */
            override fun performFiltering(charSequence: CharSequence): FilterResults? {
                var newList : List<ChoresCategory> = ArrayList()

                val charString: String = charSequence.toString()
                // Before any filter result has been published, unfilteredList is null, so the
                // current modelList counts as the full list.
                val fullList = unfilteredList ?: modelList
                if (charString.isEmpty()) {
                    // An empty query returns the full list from before the earlier filters.
                    newList = fullList
                } else {
                    val filteredList: MutableList<ChoresCategory?> = ArrayList()
                    // Example: if an earlier query "dish" left only "Wash Dishes" shown, the query
                    // "bed" still finds "Make Bed", because it searches fullList.
                    for (row in fullList) {

                        // case-insensitive match on the chore name
                        if (row.choreName!!.lowercase(Locale.getDefault()).contains(charString.lowercase(Locale.getDefault()))) {
                            filteredList.add(row)
                        }
                    }
                    newList =	filteredList as ArrayList<ChoresCategory>
                }
                val filterResults = FilterResults()
                filterResults.values = newList
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                // The list shown before the first filter is kept in unfilteredList.
                val newList = modelList
                if (unfilteredList == null) unfilteredList = newList
                // With an empty query the result is fullList itself, so after a filter has run,
                // modelList becomes the same object as unfilteredList.
                modelList = filterResults.values as MutableList<ChoresCategory>
                notifyDataSetChanged()

            }
        }
    }
}
