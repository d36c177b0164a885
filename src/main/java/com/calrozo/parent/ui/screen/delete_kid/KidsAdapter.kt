package com.calrozo.parent.ui.screen.delete_kid

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.calrozo.parent.R
import com.calrozo.parent.pojo.Kid

/**
 * The kids DeleteKidActivity can delete, one check box each. Checking a row sets Kid.selected,
 * which the activity reads when it walks the list.
 */
class KidsAdapter(val kids: ArrayList<Kid>, val activity: DeleteKidActivity) :
    RecyclerView.Adapter<KidsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.holder_delete_kid, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int = kids.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(kids[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(kid: Kid) {
            // capitalize upper-cases only the first character and leaves the rest of the name as
            // stored.
            itemView.findViewById<AppCompatTextView>(R.id.tvKidName).text = kid.kidName.capitalize()
            val checkBox = itemView.findViewById<AppCompatCheckBox>(R.id.cbSelectKid)
            // The old listener goes first, so setting the recycled box's state does not change
            // another kid.
            checkBox.setOnCheckedChangeListener(null)
            checkBox.isChecked = kid.selected
            checkBox.setOnCheckedChangeListener { _, isChecked -> kid.selected = isChecked }
            // Tapping the row toggles the box, which runs the listener above, so kid.selected
            // follows.
            itemView.setOnClickListener { checkBox.toggle() }
        }
    }
}
