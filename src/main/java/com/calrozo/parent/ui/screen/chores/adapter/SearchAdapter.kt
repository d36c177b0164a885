/*
 * Displays chores as rows of names and narrows them by a text query matched against each chore
 * name. The constructor list stays fixed in allChores. The Filter builds a new list in
 * performFiltering, and publishResults swaps it into shownChores and redraws. Binding, the item
 * count and click lookups all read shownChores, so they agree on positions. A tapped row's chore
 * goes to the ItemClickListener passed to the constructor.
 */
package com.calrozo.parent.ui.screen.chores.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calrozo.parent.R
import com.calrozo.parent.pojo.ChoresCategory
import java.util.Locale

/**
 * Shows chores from allChores and narrows them through getFilter; shownChores is what the rows
 * and clicks read.
 */
class SearchAdapter(
    private val context: Context,
    private val allChores: List<ChoresCategory>,
    val listener: ItemClickListener
) :
    RecyclerView.Adapter<SearchAdapter.DogModelViewHolder>(), Filterable {

    /**
     * Starts as the same list object as allChores, so every chore is shown until a filter result
     * is published.
     */
    private var shownChores: List<ChoresCategory> = allChores

    inner class DogModelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once when the holder is created, so binding only has to set its text.
         */
        var name_tv: TextView = itemView.findViewById(R.id.name)

        init {
            itemView.setOnClickListener {
                // Reads shownChores, so a tap reports the chore in the filtered list, not the
                // one at that index in allChores.
                listener.onItemClicked(shownChores[adapterPosition])

            }
        }
    }

    /**
     * Each row is inflated from holder_search with attachToRoot false, because RecyclerView
     * attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DogModelViewHolder {
        return DogModelViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.holder_search, parent, false)
        )
    }

    override fun onBindViewHolder(holder: DogModelViewHolder, position: Int) {
        val chore = shownChores[position]
        holder.name_tv!!.text= chore.choreName
    }

    override fun getItemCount(): Int {
        return shownChores.size
    }

    interface ItemClickListener {
        fun onItemClicked(chore: ChoresCategory)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Builds a new list and never changes allChores, so every query is matched against the
             * full set. Example: query "Dish" lowercases to "dish", which keeps a chore named
             * "Wash Dishes" and drops one named "Laundry".
             */
            override fun performFiltering(charSequence: CharSequence): FilterResults? {
                val charString: String = charSequence.toString()
                val newList: List<ChoresCategory>
                if (charString.isEmpty()) {
                    // Only publishResults, on the main thread, sets the shown list.
                    newList = allChores
                } else {
                    val filteredList: MutableList<ChoresCategory?> = ArrayList()
                    for (row in allChores) {

                        // case-insensitive match on the chore name
                        if (row.choreName!!.lowercase(Locale.getDefault())
                                .contains(charString.lowercase(Locale.getDefault()))
                        ) {
                            filteredList.add(row)
                        }
                    }
                    newList = filteredList as ArrayList<ChoresCategory>
                }
                val filterResults = FilterResults()
                filterResults.values = newList
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                // The whole shown list is replaced, so a full notifyDataSetChanged redraw follows
                // instead of per-item updates.
                shownChores = filterResults.values as ArrayList<ChoresCategory>
                notifyDataSetChanged()
            }
        }
    }
}
