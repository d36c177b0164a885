/*
 * Shows three groups of Filter rows as an expandable list with a checkbox on each child row. Each
 * group has its own mutable id list and comma-joined id string, chosen by group position: 0 for
 * age, 1 for type and 2 for duration. getChildView sets each checkbox from its group's list, and
 * empties that list first when the group's id string is blank. Every bind reports all three lists
 * through FilterInterface. A user tap adds or removes the row's id, rebuilds the string, reports
 * the lists again and notifies the optional SetOnClickChips listener.
 */
package com.calrozo.parent.ui.screen.chores.adapter

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import com.calrozo.parent.R
import com.calrozo.parent.pojo.Filter

/**
 * The order of titleList fixes which group is age, type or duration, and dataList must hold an
 * entry for every title. The adapter edits the three MutableList instances it is given in place.
 * The id strings are public vars, so the owner can blank one to reset that group on the next bind.
 */
class CustomExpandableListviewAdapter(
    private val context: Context, private val titleList: List<String>,
    private val dataList: HashMap<String, List<Filter>>, val filterInterface: FilterInterface,
    var ageIds: String, var typeIds: String, var durationIds: String,
    private var ageList: MutableList<String>, private var typeList: MutableList<String>,
    private var durationList: MutableList<String>
) : BaseExpandableListAdapter() {

    /**
     * Stays null until setChipClick is called, and every use goes through a safe call, so chip
     * callbacks are skipped until a listener is set.
     */
    private var setOnClickChip: SetOnClickChips? = null

    /**
     * Receives the adapter's own list references, so a receiver that keeps them sees later edits.
     */
    interface FilterInterface {
        fun filterInterface(ageList: List<String>, typeList: List<String>, durationList: List<String>)
    }

    override fun getChild(listPosition: Int, expandedListPosition: Int): Any {
        // Throws NullPointerException if a title has no entry in dataList, and
        // IndexOutOfBoundsException for a bad child position.
        return this.dataList[this.titleList[listPosition]]!![expandedListPosition]
    }

    fun setChipClick(setOnClickChip: SetOnClickChips) {
        this.setOnClickChip = setOnClickChip
    }

    override fun getChildView(
        listPosition: Int,
        expandedListPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val expandedListFilter = getChild(listPosition, expandedListPosition) as Filter
        var mListView = convertView
        // Reuses the recycled row when one is given; otherwise inflates list_item with no parent.
        if (mListView == null) {
            val layoutInflater = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            mListView = layoutInflater.inflate(R.layout.list_item, null)
        }
        val filterCheckBox: CheckBox = mListView!!.findViewById(R.id.cbFilter)

        // Group positions above 2 get no checkbox state here, and their tap listener matches no
        // branch.
        when (listPosition) {
            0 -> {
                // A blank string means the selection was reset from outside. Every row bound in
                // this group then repeats the clear, the uncheck and the label removal.
                if (TextUtils.isEmpty(ageIds)) {
                    if (ageList.size > 0)
                        ageList.clear()
                    filterCheckBox.isChecked = false
                    setOnClickChip?.removeFilterLabel(listPosition, true)
                } else {
                    // Only the rows whose ids are in the group's list are checked.
                    filterCheckBox.isChecked = ageList.contains(expandedListFilter.id)
                }
            }
            1 -> {
                if (TextUtils.isEmpty(typeIds)) {
                    if (typeList.size > 0)
                        typeList.clear()
                    filterCheckBox.isChecked = false
                    setOnClickChip?.removeFilterLabel(listPosition, true)
                } else {
                    filterCheckBox.isChecked = typeList.contains(expandedListFilter.id)
                }
            }
            2 -> {
                Log.d("Expandable", "listPosition" + listPosition.toString())
                Log.d("Expandable", "durationIds" + durationIds.toString())
                Log.d("Expandable", "durationList.size" + durationList.size.toString())
                Log.d("Expandable", "expandedListFilter.id" + expandedListFilter.id.toString())
                Log.d("Expandable", "expandedListFilter.name" + expandedListFilter.name.toString())
                if (TextUtils.isEmpty(durationIds)) {
                    if (durationList.size > 0)
                        durationList.clear()
                    filterCheckBox.isChecked = false
                    setOnClickChip?.removeFilterLabel(listPosition, true)
                } else {
                    filterCheckBox.isChecked = durationList.contains(expandedListFilter.id)
                }

            }
        }
        // Runs on every child bind, including scrolling, so the receiver gets the lists even when
        // nothing changed.
        filterInterface.filterInterface(ageList, typeList, durationList)
        // Replacing the listener on each bind stops a recycled checkbox from acting on its
        // previous row. The isChecked updates above still ran while that old listener was
        // attached.
        filterCheckBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // Only react to user taps, not to the programmatic isChecked updates above
                if (buttonView!!.isPressed) {
                    when (listPosition) {
                        0 -> {
                            ageIds = ""
                            if (isChecked) {
                                ageList?.add(expandedListFilter.id)
                                ageList?.let {
                                    filterInterface.filterInterface(
                                        it,
                                        typeList,
                                        durationList
                                    )
                                }
                                // joinToString separates items with ", ", and the regex strips
                                // every whitespace character. For example, ["3", "7"] becomes "3,
                                // 7" and then "3,7". Whitespace inside an id is also removed.
                                ageIds = ageList.joinToString().replace(("\\s").toRegex(), "")
                                // Sent after every check, even when the group already had
                                // selections.
                                if (setOnClickChip != null) setOnClickChip?.clickChips(
                                    listPosition,
                                    true
                                )
                            } else {
                                ageIds = ""
                                // Removes only the first matching occurrence of the id.
                                ageList?.remove(expandedListFilter.id)
                                ageList?.let {
                                    filterInterface.filterInterface(
                                        it,
                                        typeList,
                                        durationList
                                    )
                                }
                                ageIds = ageList.joinToString().replace(("\\s").toRegex(), "")
                                // The chip is turned off only when the last id in the group is
                                // removed. Unchecking while other ids remain sends nothing.
                                if (ageList.size == 0 && setOnClickChip != null)
                                    setOnClickChip?.clickChips(listPosition, false)
                            }
                        }
                        1 -> {
                            typeIds = ""
                            if (isChecked) {
                                typeList?.add(expandedListFilter.id)
                                // Here the string is rebuilt before the callback, while the age
                                // branch rebuilds it after. The callback gets the lists, not the
                                // string, so the order does not change what it sees.
                                typeIds = typeList.joinToString().replace(("\\s").toRegex(), "")
                                typeList?.let {
                                    filterInterface.filterInterface(
                                        ageList,
                                        it,
                                        durationList
                                    )
                                }
                                if (setOnClickChip != null) setOnClickChip?.clickChips(
                                    listPosition,
                                    true
                                )

                            } else {
                                typeIds = ""
                                typeList?.remove(expandedListFilter.id)
                                typeIds = typeList.joinToString().replace(("\\s").toRegex(), "")
                                typeList?.let {
                                    filterInterface.filterInterface(
                                        ageList,
                                        it,
                                        durationList
                                    )
                                }

                                // Same rule as the age group: clickChips(false) fires only when
                                // the type list becomes empty.
                                if (typeList.size == 0 && setOnClickChip != null)
                                    setOnClickChip?.clickChips(listPosition, false)
                            }
                        }
                        2 -> {
                            durationIds = ""
                            if (isChecked) {
                                durationList?.add(expandedListFilter.id)
                                // Same joining as the age group. For example, ["12"] gives "12",
                                // and an empty list gives "".
                                durationIds = durationList.joinToString().replace("\\s".toRegex(), "")
                                durationList?.let {
                                    filterInterface.filterInterface(
                                        ageList,
                                        typeList,
                                        it
                                    )
                                }
                                if (setOnClickChip != null) setOnClickChip?.clickChips(
                                    listPosition,
                                    true
                                )
                            } else {
                                durationIds = ""
                                durationList?.remove(expandedListFilter.id)
                                durationIds = durationList.joinToString().replace("\\s".toRegex(), "")
                                durationList?.let {
                                    filterInterface.filterInterface(
                                        ageList,
                                        typeList,
                                        it
                                    )
                                }
                                // Same rule again: the duration chip is turned off only when no
                                // duration id is left.
                                if (durationList.size == 0 && setOnClickChip != null)
                                    setOnClickChip?.clickChips(listPosition, false)
                            }
                        }
                    }
                }
            }
        })
        // The label is set on every bind, because a recycled row still shows its previous item's
        // name.
        val itemTextView = mListView.findViewById<TextView>(R.id.expandedListItem)
        itemTextView.text = expandedListFilter.name
        return mListView
    }

    override fun getChildrenCount(listPosition: Int): Int {
        // Fails the same way as getChild when a title has no entry in dataList.
        return this.dataList[this.titleList[listPosition]]!!.size
    }

    override fun getGroup(listPosition: Int): Any {
        return this.titleList[listPosition]
    }

    override fun getGroupCount(): Int {
        return this.titleList.size
    }

    override fun getGroupView(
        listPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val listTitle = getGroup(listPosition) as String
        var mListView = convertView
        // Checks convertView, then works through mListView, which holds either the recycled view
        // or the newly inflated one.
        if (convertView == null) {
            val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            mListView = layoutInflater.inflate(R.layout.list_group, null)
        }
        val listTitleTextView: TextView = mListView!!.findViewById(R.id.listTitle)
        val ivGroupIndicator: ImageView = mListView!!.findViewById(R.id.ivGroupIndicator)
        listTitleTextView.text = listTitle
        // Copies the group's expanded flag into the indicator's selected state so the indicator
        // can show whether the group is open.
        ivGroupIndicator.isSelected = isExpanded
        return mListView
    }

    override fun getChildId(listPosition: Int, expandedListPosition: Int): Long {
        // Child ids are just positions within the group, which matches hasStableIds returning
        // false.
        return expandedListPosition.toLong()
    }

    override fun getGroupId(listPosition: Int): Long {
        // Group ids are the group positions themselves.
        return listPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(listPosition: Int, expandedListPosition: Int): Boolean {
        return true
    }

    /**
     * The adapter calls clickChips(position, true) after each check and clickChips(position,
     * false) when a group's list empties. It calls removeFilterLabel(position, true) when a row
     * binds while its group's id string is blank.
     */
    interface SetOnClickChips {
        fun clickChips(listPosition: Int, clickable: Boolean)
        fun removeFilterLabel(listPosition: Int, filter: Boolean)
    }
}
