/*
 * Fills a RecyclerView with a plan comparison table that has one free column and three paid
 * columns. Each row is bound from a PricingPlan whose free, silver, gold and platinum texts fill
 * those columns. The caller supplies the rows through setPlanList and the user's plan number
 * through the constructor. bindItems styles each row by its adapter position alone: 0 is the
 * header, 1 to 3 are text rows, 4 to 6 are icon rows and 7 is the radio row. It also highlights
 * the column of currentPlan. selectedPlan is the one piece of adapter-wide state that the radio
 * row's buttons start from and that listeners built per holder can reach through
 * MyViewHolder.adapter.
 */
package com.calrozo.parent.ui.screen.premium_plans_upgrade

import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.calrozo.parent.R
import com.calrozo.parent.pojo.PricingPlan
import com.calrozo.parent.utils.Utilities

/**
 * currentPlan is read on every bind, not only once. The values 1, 2 and 3 highlight a paid column
 * and 8 highlights the free column. Any other value leaves the highlight colors, header images and
 * radio states as the layout or the holder's previous row left them. It is a public var, so a
 * change reaches only rows bound after it, and selectedPlan, which is derived from it at
 * construction, does not follow the change.
 */
class PricingAdapter(var currentPlan: Int) : RecyclerView.Adapter<PricingAdapter.MyViewHolder>() {

    /**
     * Starts empty, so getItemCount is 0 and nothing is bound until setPlanList supplies a list. A
     * row's style comes from its index, not its content, so the order of this list decides which
     * plan becomes the header, which the icon rows and which the radio row.
     */
    private var dataPlanList = ArrayList<PricingPlan>()
    /**
     * Holds the callback handed to setOnClickAdapter and stays null until that call.
     */
    private var setOnClickChores: SetOnClickAdapter? = null

    /**
     * The column whose radio button is checked, counted from the first paid plan; it starts at the
     * current paid plan, whose button the radio row checks, and the plan select listeners move it.
     */
    private var selectedPlan = if (currentPlan in 1..3) currentPlan - 1 else 0

    /**
     * Returns a column counted from the first paid plan, so 0, 1 or 2. For example, a currentPlan
     * of 3 gives 2 until a listener or setSelectedPlan changes it. A currentPlan of 8, or any
     * value outside 1..3, starts it at 0, although the radio row itself checks no button for such
     * a plan.
     */
    fun getSelectedPlan(): Int {
        return selectedPlan
    }

    /**
     * Stores the value with no range check and no rebind, so the radio buttons on screen are not
     * moved to match it. Values outside 0..2 name no paid column.
     */
    fun setSelectedPlan(selectedPlan: Int) {
        this.selectedPlan = selectedPlan
    }

    /**
     * Every row inflates the same holder_price_item layout, and rows differ only in which of its
     * views bindItems shows. Passing parent with attachToRoot false gives the view LayoutParams
     * from the RecyclerView without adding it there, which RecyclerView leaves to itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.holder_price_item, parent, false)
        return MyViewHolder(view)
    }

    /**
     * Takes the caller's list by reference, with no copy and no notify call. Later edits to that
     * list therefore become this adapter's rows, and the RecyclerView redraws only once it is told
     * of a change.
     */
    fun setPlanList(dataPlanList: ArrayList<PricingPlan>) {
        this.dataPlanList = dataPlanList
    }

    /**
     * Returns the very list the adapter binds from, so edits made through it change the table's
     * rows.
     */
    fun getPlanList(): ArrayList<PricingPlan> {
        return dataPlanList
    }

    /**
     * RecyclerView passes only positions below getItemCount, so the index stays inside
     * dataPlanList. The position goes on to bindItems because the row style depends on it.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val dataPlan = dataPlanList[position]
        holder.bindItems(position, dataPlan)
    }

    /**
     * The row count follows the list, but bindItems styles only positions 0 to 7. Any rows beyond
     * those receive their texts and nothing else.
     */
    override fun getItemCount(): Int {
        return dataPlanList.size
    }

    /**
     * Declared inner so that bindItems can read currentPlan and dataPlanList of the enclosing
     * adapter directly.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Gives the enclosing adapter to code that holds only a holder, such as the listener
         * objects built with this holder at the end of bindItems.
         */
        val adapter: PricingAdapter get() = this@PricingAdapter

        /**
         * Rebinds a recycled holder in a fixed order: it clears the radio listeners, writes the
         * four column texts, applies the style for the position, attaches new radio listeners and
         * then colors the stripe. Holders move between positions, so each style branch sets the
         * visibility of views that another branch changes. Anything a branch does not set keeps
         * the state of the row the holder showed last.
         */
        fun bindItems(position: Int, dataPlan: PricingPlan) {
            // The radio listeners of the holder's previous bind are dropped before this bind sets
            // the checked states, so setting them selects nothing.
            listOf(R.id.ivChoosePlan1, R.id.ivChoosePlan2, R.id.ivChoosePlan3).forEach {
                itemView.findViewById<AppCompatRadioButton>(it).setOnCheckedChangeListener(null)
            }
            // Logs the silver text at warning level on every bind, including the header, icon and
            // radio rows.
            Log.w("dataPlan.silver", "" + dataPlan.silver)
            // The texts are written for every row, even for rows 4 to 7 whose branch then hides
            // them, so a row shown as text always carries its own plan's strings.
            val title = itemView.findViewById<AppCompatTextView>(R.id.title)
            title.text = dataPlan.title
            val free = itemView.findViewById<AppCompatTextView>(R.id.free)
            free.text = dataPlan.free
            val premium1 = itemView.findViewById<AppCompatTextView>(R.id.premium1)
            premium1.text = dataPlan.silver
            val premium2 = itemView.findViewById<AppCompatTextView>(R.id.premium2)
            premium2.text = dataPlan.gold
            val premium3 = itemView.findViewById<AppCompatTextView>(R.id.premium3)
            premium3.text = dataPlan.platinum
            // The index picks the style: 0 is the header, 1 to 3 are text rows, 4 to 6 are icon
            // rows and 7 is the radio row. Positions of 8 or more reach the empty else and keep
            // every visibility, color and margin from the holder's previous row.
            when (position) {
                0 -> {
                    // Header row: all radio buttons, the four availability icons and the mcvBg
                    // card are hidden, and the four column texts are shown.
                    itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlanFree).visibility = View.INVISIBLE
                    itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan1).visibility = View.INVISIBLE
                    itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan2).visibility = View.INVISIBLE
                    itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan3).visibility = View.INVISIBLE
                    free.visibility = View.VISIBLE
                    premium1.visibility = View.VISIBLE
                    premium2.visibility = View.VISIBLE
                    premium3.visibility = View.VISIBLE
                    val availabilityFree = itemView.findViewById<AppCompatImageView>(R.id.availabilityFree)
                    availabilityFree.visibility = View.GONE
                    val availability1 = itemView.findViewById<AppCompatImageView>(R.id.availability1)
                    availability1.visibility = View.GONE
                    val availability2 = itemView.findViewById<AppCompatImageView>(R.id.availability2)
                    availability2.visibility = View.GONE
                    val availability3 = itemView.findViewById<AppCompatImageView>(R.id.availability3)
                    availability3.visibility = View.GONE
                    val mcvBg = itemView.findViewById<MaterialCardView>(R.id.mcvBg)
                    mcvBg.visibility = View.GONE

                    // Plans 1, 2 and 3 are the paid columns, 8 is the free column
                    when(currentPlan) {
                        // With currentPlan 8, the free text and the ivHeaderPlan8 image stand out
                        // and the three paid header images are hidden. The paid texts take fixed
                        // colors, and the third one's color differs from the first two.
                        8 -> {
                            free.setTextColor(Color.parseColor("#ffffff"))
                            premium1.setTextColor(Color.parseColor("#404040"))
                            premium2.setTextColor(Color.parseColor("#404040"))
                            premium3.setTextColor(Color.parseColor("#3EE1C4"))

                            itemView.findViewById<AppCompatImageView>(R.id.ivHeaderPlan1).visibility = View.INVISIBLE
                            itemView.findViewById<AppCompatImageView>(R.id.ivHeaderPlan2).visibility = View.INVISIBLE
                            itemView.findViewById<AppCompatImageView>(R.id.ivHeaderPlan3).visibility = View.INVISIBLE
                            itemView.findViewById<AppCompatImageView>(R.id.ivHeaderPlan8).visibility = View.VISIBLE
                            // Of the two colors applied to the free text in this case, this later
                            // resource color is the one that stays.
                            free.setTextColor(itemView.context.getColor(R.color.white))
                        }

                        // The same pattern for the first paid plan: its text and ivHeaderPlan1
                        // stand out and the other three header images are hidden. Across cases 8,
                        // 1, 2 and 3 exactly one header image ends visible. For any other
                        // currentPlan none of the four images and none of the four text colors is
                        // touched.
                        1 -> {
                            free.setTextColor(Color.parseColor("#404040"))
                            premium1.setTextColor(Color.parseColor("#ffffff"))
                            premium2.setTextColor(Color.parseColor("#404040"))
                            premium3.setTextColor(Color.parseColor("#3EE1C4"))

                            itemView.findViewById<AppCompatImageView>(R.id.ivHeaderPlan1).visibility = View.VISIBLE
                            itemView.findViewById<AppCompatImageView>(R.id.ivHeaderPlan2).visibility = View.INVISIBLE
                            itemView.findViewById<AppCompatImageView>(R.id.ivHeaderPlan3).visibility = View.INVISIBLE
                            itemView.findViewById<AppCompatImageView>(R.id.ivHeaderPlan8).visibility = View.INVISIBLE
                            premium1.setTextColor(itemView.context.getColor(R.color.white))
                        }

                        2 -> {
                            free.setTextColor(Color.parseColor("#404040"))
                            premium1.setTextColor(Color.parseColor("#404040"))
                            premium2.setTextColor(Color.parseColor("#ffffff"))
                            premium3.setTextColor(Color.parseColor("#3EE1C4"))

                            itemView.findViewById<AppCompatImageView>(R.id.ivHeaderPlan1).visibility = View.INVISIBLE
                            itemView.findViewById<AppCompatImageView>(R.id.ivHeaderPlan2).visibility = View.VISIBLE
                            itemView.findViewById<AppCompatImageView>(R.id.ivHeaderPlan3).visibility = View.INVISIBLE
                            itemView.findViewById<AppCompatImageView>(R.id.ivHeaderPlan8).visibility = View.INVISIBLE
                            premium2.setTextColor(itemView.context.getColor(R.color.white))
                        }

                        3 -> {
                            free.setTextColor(Color.parseColor("#404040"))
                            premium1.setTextColor(Color.parseColor("#404040"))
                            premium2.setTextColor(Color.parseColor("#404040"))
                            premium3.setTextColor(Color.parseColor("#ffffff"))

                            itemView.findViewById<AppCompatImageView>(R.id.ivHeaderPlan1).visibility = View.INVISIBLE
                            itemView.findViewById<AppCompatImageView>(R.id.ivHeaderPlan2).visibility = View.INVISIBLE
                            itemView.findViewById<AppCompatImageView>(R.id.ivHeaderPlan3).visibility = View.VISIBLE
                            itemView.findViewById<AppCompatImageView>(R.id.ivHeaderPlan8).visibility = View.INVISIBLE
                            premium3.setTextColor(itemView.context.getColor(R.color.white))
                        }
                    }
                    // The title's top and bottom margins use what Utilities.getComplexUnitDp
                    // returns for -30, which sets the header title apart from the other rows. The
                    // cast throws ClassCastException if the title's parent is not a
                    // ConstraintLayout, and assigning the params back makes the view lay out
                    // again.
                    val params: ConstraintLayout.LayoutParams = title.layoutParams as ConstraintLayout.LayoutParams
                    params.setMargins(0,Utilities.getComplexUnitDp(itemView.context, -30),0, Utilities.getComplexUnitDp(itemView.context, -30))
                    title.layoutParams = params
                    title.setTextColor(Color.parseColor("#747474"))
                }
                // Text row: the same views are hidden as in the header row. The title margins
                // return to the value for 0, which undoes the -30 or 30 that a recycled header or
                // radio-row holder may still carry.
                1 -> {
                    itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlanFree).visibility = View.INVISIBLE
                    itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan1).visibility = View.INVISIBLE
                    itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan2).visibility = View.INVISIBLE
                    itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan3).visibility = View.INVISIBLE
                    val mcvBg = itemView.findViewById<MaterialCardView>(R.id.mcvBg)
                    mcvBg.visibility = View.GONE
                    free.visibility = View.VISIBLE
                    premium1.visibility = View.VISIBLE
                    premium2.visibility = View.VISIBLE
                    premium3.visibility = View.VISIBLE
                    val availabilityFree = itemView.findViewById<AppCompatImageView>(R.id.availabilityFree)
                    availabilityFree.visibility = View.GONE
                    val availability1 = itemView.findViewById<AppCompatImageView>(R.id.availability1)
                    availability1.visibility = View.GONE
                    val availability2 = itemView.findViewById<AppCompatImageView>(R.id.availability2)
                    availability2.visibility = View.GONE
                    val availability3 = itemView.findViewById<AppCompatImageView>(R.id.availability3)
                    availability3.visibility = View.GONE
                    title.setTextColor(Color.parseColor("#747474"))
                    val params: ConstraintLayout.LayoutParams = title.layoutParams as ConstraintLayout.LayoutParams
                    params.setMargins(0,Utilities.getComplexUnitDp(itemView.context, 0),0, Utilities.getComplexUnitDp(itemView.context, 0))
                    title.layoutParams = params

                    // Only the current paid column gets the highlight color. For currentPlan 8, or
                    // any value outside 1..3, none of the three paid colors is set here. They then
                    // keep whatever the holder had before, for example the white left on premium1
                    // by a recycled header bound with currentPlan 1.
                    when(currentPlan) {
                        1 -> {
                            premium1.setTextColor(Color.parseColor("#3ACFBA"))
                            premium2.setTextColor(Color.parseColor("#747474"))
                            premium3.setTextColor(Color.parseColor("#747474"))
                        }
                        2 -> {
                            premium1.setTextColor(Color.parseColor("#747474"))
                            premium2.setTextColor(Color.parseColor("#3ACFBA"))
                            premium3.setTextColor(Color.parseColor("#747474"))
                        }
                        3 -> {
                            premium1.setTextColor(Color.parseColor("#747474"))
                            premium2.setTextColor(Color.parseColor("#747474"))
                            premium3.setTextColor(Color.parseColor("#3ACFBA"))
                        }
                    }
                    // Set after the when, so the free column is gray in every text row whatever
                    // currentPlan is. In the header, by contrast, it is the highlighted column
                    // when currentPlan is 8.
                    free.setTextColor(Color.parseColor("#747474"))
                }
                // Second text row: same views, margins and colors as row 1. The free color is set
                // before the when instead of after it, and because each statement targets a
                // different view the result is the same.
                2 -> {
                    itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlanFree).visibility = View.INVISIBLE
                    itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan1).visibility = View.INVISIBLE
                    itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan2).visibility = View.INVISIBLE
                    itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan3).visibility = View.INVISIBLE
                    val mcvBg = itemView.findViewById<MaterialCardView>(R.id.mcvBg)
                    mcvBg.visibility = View.GONE
                    free.visibility = View.VISIBLE
                    premium1.visibility = View.VISIBLE
                    premium2.visibility = View.VISIBLE
                    premium3.visibility = View.VISIBLE
                    val availabilityFree = itemView.findViewById<AppCompatImageView>(R.id.availabilityFree)
                    availabilityFree.visibility = View.GONE
                    val availability1 = itemView.findViewById<AppCompatImageView>(R.id.availability1)
                    availability1.visibility = View.GONE
                    val availability2 = itemView.findViewById<AppCompatImageView>(R.id.availability2)
                    availability2.visibility = View.GONE
                    val availability3 = itemView.findViewById<AppCompatImageView>(R.id.availability3)
                    availability3.visibility = View.GONE
                    title.setTextColor(Color.parseColor("#747474"))
                    val params: ConstraintLayout.LayoutParams = title.layoutParams as ConstraintLayout.LayoutParams
                    params.setMargins(0,Utilities.getComplexUnitDp(itemView.context, 0),0, Utilities.getComplexUnitDp(itemView.context, 0))
                    title.layoutParams = params
                    free.setTextColor(Color.parseColor("#747474"))

                    when(currentPlan) {
                        1 -> {
                            premium1.setTextColor(Color.parseColor("#3ACFBA"))
                            premium2.setTextColor(Color.parseColor("#747474"))
                            premium3.setTextColor(Color.parseColor("#747474"))
                        }
                        2 -> {
                            premium1.setTextColor(Color.parseColor("#747474"))
                            premium2.setTextColor(Color.parseColor("#3ACFBA"))
                            premium3.setTextColor(Color.parseColor("#747474"))
                        }
                        3 -> {
                            premium1.setTextColor(Color.parseColor("#747474"))
                            premium2.setTextColor(Color.parseColor("#747474"))
                            premium3.setTextColor(Color.parseColor("#3ACFBA"))
                        }
                    }

                }
                3 -> {
                    itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlanFree).visibility = View.INVISIBLE
                    itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan1).visibility = View.INVISIBLE
                    itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan2).visibility = View.INVISIBLE
                    itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan3).visibility = View.INVISIBLE
                    // The four texts are set to GONE and then back to VISIBLE in the next
                    // statements, so they end visible, as in rows 1 and 2.
                    free.visibility = View.GONE
                    premium1.visibility = View.GONE
                    premium2.visibility = View.GONE
                    premium3.visibility = View.GONE
                    free.visibility = View.VISIBLE
                    premium1.visibility = View.VISIBLE
                    premium2.visibility = View.VISIBLE
                    premium3.visibility = View.VISIBLE
                    val mcvBg = itemView.findViewById<MaterialCardView>(R.id.mcvBg)
                    mcvBg.visibility = View.GONE
                    val availabilityFree = itemView.findViewById<AppCompatImageView>(R.id.availabilityFree)
                    availabilityFree.visibility = View.GONE
                    val availability1 = itemView.findViewById<AppCompatImageView>(R.id.availability1)
                    availability1.visibility = View.GONE
                    val availability2 = itemView.findViewById<AppCompatImageView>(R.id.availability2)
                    availability2.visibility = View.GONE
                    val availability3 = itemView.findViewById<AppCompatImageView>(R.id.availability3)
                    availability3.visibility = View.GONE
                    title.setTextColor(Color.parseColor("#747474"))
                    val params: ConstraintLayout.LayoutParams = title.layoutParams as ConstraintLayout.LayoutParams
                    params.setMargins(0,Utilities.getComplexUnitDp(itemView.context, 0),0, Utilities.getComplexUnitDp(itemView.context, 0))
                    title.layoutParams = params
                    free.setTextColor(Color.parseColor("#747474"))

                    when(currentPlan) {
                        1 -> {
                            premium1.setTextColor(Color.parseColor("#3ACFBA"))
                            premium2.setTextColor(Color.parseColor("#747474"))
                            premium3.setTextColor(Color.parseColor("#747474"))
                        }
                        2 -> {
                            premium1.setTextColor(Color.parseColor("#747474"))
                            premium2.setTextColor(Color.parseColor("#3ACFBA"))
                            premium3.setTextColor(Color.parseColor("#747474"))
                        }
                        3 -> {
                            premium1.setTextColor(Color.parseColor("#747474"))
                            premium2.setTextColor(Color.parseColor("#747474"))
                            premium3.setTextColor(Color.parseColor("#3ACFBA"))
                        }
                    }

                }
                // Icon row: the four texts are hidden and four images take their place. The images
                // are fixed for every plan: the error drawable in the free column and image_tick
                // in each paid column. Apart from the title, nothing from the PricingPlan shows
                // here.
                4 -> {
                    itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlanFree).visibility = View.INVISIBLE
                    itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan1).visibility = View.INVISIBLE
                    itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan2).visibility = View.INVISIBLE
                    itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan3).visibility = View.INVISIBLE
                    // The texts are set to GONE twice in a row, and the net effect is that all
                    // four are gone.
                    free.visibility = View.GONE
                    premium1.visibility = View.GONE
                    premium2.visibility = View.GONE
                    premium3.visibility = View.GONE
                    free.visibility = View.GONE
                    premium1.visibility = View.GONE
                    premium2.visibility = View.GONE
                    premium3.visibility = View.GONE
                    val mcvBg = itemView.findViewById<MaterialCardView>(R.id.mcvBg)
                    mcvBg.visibility = View.GONE
                    val availabilityFree = itemView.findViewById<AppCompatImageView>(R.id.availabilityFree)
                    availabilityFree.visibility = View.VISIBLE
                    val availability1 = itemView.findViewById<AppCompatImageView>(R.id.availability1)
                    availability1.visibility = View.VISIBLE
                    val availability2 = itemView.findViewById<AppCompatImageView>(R.id.availability2)
                    availability2.visibility = View.VISIBLE
                    val availability3 = itemView.findViewById<AppCompatImageView>(R.id.availability3)
                    availability3.visibility = View.VISIBLE
                    title.setTextColor(Color.parseColor("#747474"))
                    // The images are set on every bind because the holder may have last shown a
                    // text row, where these views were hidden and kept whatever image they had.
                    availabilityFree.setImageDrawable(itemView.context.resources.getDrawable(R.drawable.error))
                    availability1.setImageDrawable(itemView.context.resources.getDrawable(R.drawable.image_tick))
                    availability2.setImageDrawable(itemView.context.resources.getDrawable(R.drawable.image_tick))
                    availability3.setImageDrawable(itemView.context.resources.getDrawable(R.drawable.image_tick))

                    val params: ConstraintLayout.LayoutParams = title.layoutParams as ConstraintLayout.LayoutParams
                    params.setMargins(0,Utilities.getComplexUnitDp(itemView.context, 0),0, Utilities.getComplexUnitDp(itemView.context, 0))
                    title.layoutParams = params
                }
                // Rows 5 and 6 repeat the styling of row 4. Only their own PricingPlan's title
                // differs, along with the texts they hide.
                5 -> {
                    itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlanFree).visibility = View.INVISIBLE
                    itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan1).visibility = View.INVISIBLE
                    itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan2).visibility = View.INVISIBLE
                    itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan3).visibility = View.INVISIBLE
                    free.visibility = View.GONE
                    premium1.visibility = View.GONE
                    premium2.visibility = View.GONE
                    premium3.visibility = View.GONE
                    val availabilityFree = itemView.findViewById<AppCompatImageView>(R.id.availabilityFree)
                    availabilityFree.visibility = View.VISIBLE
                    val availability1 = itemView.findViewById<AppCompatImageView>(R.id.availability1)
                    availability1.visibility = View.VISIBLE
                    val availability2 = itemView.findViewById<AppCompatImageView>(R.id.availability2)
                    availability2.visibility = View.VISIBLE
                    val availability3 = itemView.findViewById<AppCompatImageView>(R.id.availability3)
                    availability3.visibility = View.VISIBLE
                    val mcvBg = itemView.findViewById<MaterialCardView>(R.id.mcvBg)
                    mcvBg.visibility = View.GONE
                    title.setTextColor(Color.parseColor("#747474"))
                    availabilityFree.setImageDrawable(itemView.context.resources.getDrawable(R.drawable.error))
                    availability1.setImageDrawable(itemView.context.resources.getDrawable(R.drawable.image_tick))
                    availability2.setImageDrawable(itemView.context.resources.getDrawable(R.drawable.image_tick))
                    availability3.setImageDrawable(itemView.context.resources.getDrawable(R.drawable.image_tick))

                    val params: ConstraintLayout.LayoutParams = title.layoutParams as ConstraintLayout.LayoutParams
                    params.setMargins(0,Utilities.getComplexUnitDp(itemView.context, 0),0, Utilities.getComplexUnitDp(itemView.context, 0))
                    title.layoutParams = params

                }
                6 -> {
                    itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlanFree).visibility = View.INVISIBLE
                    itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan1).visibility = View.INVISIBLE
                    itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan2).visibility = View.INVISIBLE
                    itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan3).visibility = View.INVISIBLE
                    free.visibility = View.GONE
                    premium1.visibility = View.GONE
                    premium2.visibility = View.GONE
                    premium3.visibility = View.GONE
                    val availabilityFree = itemView.findViewById<AppCompatImageView>(R.id.availabilityFree)
                    availabilityFree.visibility = View.VISIBLE
                    val availability1 = itemView.findViewById<AppCompatImageView>(R.id.availability1)
                    availability1.visibility = View.VISIBLE
                    val availability2 = itemView.findViewById<AppCompatImageView>(R.id.availability2)
                    availability2.visibility = View.VISIBLE
                    val availability3 = itemView.findViewById<AppCompatImageView>(R.id.availability3)
                    availability3.visibility = View.VISIBLE
                    val mcvBg = itemView.findViewById<MaterialCardView>(R.id.mcvBg)
                    mcvBg.visibility = View.GONE
                    title.setTextColor(Color.parseColor("#747474"))
                    availabilityFree.setImageDrawable(itemView.context.resources.getDrawable(R.drawable.error))
                    availability1.setImageDrawable(itemView.context.resources.getDrawable(R.drawable.image_tick))
                    availability2.setImageDrawable(itemView.context.resources.getDrawable(R.drawable.image_tick))
                    availability3.setImageDrawable(itemView.context.resources.getDrawable(R.drawable.image_tick))

                    val params: ConstraintLayout.LayoutParams = title.layoutParams as ConstraintLayout.LayoutParams
                    params.setMargins(0,Utilities.getComplexUnitDp(itemView.context, 0),0, Utilities.getComplexUnitDp(itemView.context, 0))
                    title.layoutParams = params
                }
                // Radio row: every text and icon is hidden, and the paid radio buttons and the
                // mcvBg card are shown. The free column's button stays invisible, so only the
                // three paid columns offer a choice.
                7 -> {
                    free.visibility = View.GONE
                    premium1.visibility = View.GONE
                    premium2.visibility = View.GONE
                    premium3.visibility = View.GONE
                    val availabilityFree = itemView.findViewById<AppCompatImageView>(R.id.availabilityFree)
                    availabilityFree.visibility = View.GONE
                    val availability1 = itemView.findViewById<AppCompatImageView>(R.id.availability1)
                    availability1.visibility = View.GONE
                    val availability2 = itemView.findViewById<AppCompatImageView>(R.id.availability2)
                    availability2.visibility = View.GONE
                    val availability3 = itemView.findViewById<AppCompatImageView>(R.id.availability3)
                    availability3.visibility = View.GONE
                    itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlanFree).visibility = View.INVISIBLE
                    itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan1).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan2).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan3).visibility = View.VISIBLE
                    val mcvBg = itemView.findViewById<MaterialCardView>(R.id.mcvBg)
                    mcvBg.visibility = View.VISIBLE
                    // The white title and the margins from the value for 30 mark this row. Rows 0
                    // to 6 reset both when they reuse a holder that last showed this row.
                    title.setTextColor(itemView.context.getColor(R.color.white))
                    val params: ConstraintLayout.LayoutParams = title.layoutParams as ConstraintLayout.LayoutParams
                    params.setMargins(0,Utilities.getComplexUnitDp(itemView.context, 30),0, Utilities.getComplexUnitDp(itemView.context, 30))
                    title.layoutParams = params

                    // Checks the current paid plan's button and clears the other two. For example,
                    // currentPlan 2 checks ivChoosePlan2, which matches the starting selectedPlan
                    // of 1. With currentPlan 8 no isChecked is written, so the buttons keep the
                    // layout's or the previous bind's states.
                    when(currentPlan) {
                        1 -> {
                            itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan1).isChecked = true
                            itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan2).isChecked = false
                            itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan3).isChecked = false
                        }
                        2 -> {
                            itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan1).isChecked = false
                            itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan2).isChecked = true
                            itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan3).isChecked = false
                        }
                        3 -> {
                            itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan1).isChecked = false
                            itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan2).isChecked = false
                            itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan3).isChecked = true
                        }
                    }
                }
                else -> {

                }
            }

            // The listeners are attached after the checked states above are set, so only the
            // user's choice runs them: it selects the plan that Buy purchases. Every row gets the
            // listeners, even rows whose buttons are hidden.
            itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan1).setOnCheckedChangeListener(SilverPlanSelectListener(this))
            // New listener objects tied to this holder are created on each bind. A recycled holder
            // therefore never reports choices through a listener built for the holder's earlier
            // row.
            itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan2).setOnCheckedChangeListener(GoldPlanSelectListener(this))
            itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan3).setOnCheckedChangeListener(PlatinumPlanSelectListener(this))

            // Stripes alternate by position. Even rows get a white background with all four
            // dividers hidden, and odd rows get a grey background.
            if (position % 2 == 0) {
                itemView.findViewById<ConstraintLayout>(R.id.clTop).setBackgroundColor(Color.parseColor("#ffffff"))
                itemView.findViewById<View>(R.id.divider1).visibility = View.INVISIBLE
                itemView.findViewById<View>(R.id.divider2).visibility = View.INVISIBLE
                itemView.findViewById<View>(R.id.divider3).visibility = View.INVISIBLE
                itemView.findViewById<View>(R.id.divider4).visibility = View.INVISIBLE
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.clTop).setBackgroundColor(Color.parseColor("#F2F2F2"))
                // The last row's dividers are left unset. With 8 rows, positions 1, 3 and 5 show
                // dividers, while position 7 keeps whatever visibility the holder last had.
                if (position != dataPlanList.size - 1) {
                    itemView.findViewById<View>(R.id.divider1).visibility = View.VISIBLE
                    itemView.findViewById<View>(R.id.divider2).visibility = View.VISIBLE
                    itemView.findViewById<View>(R.id.divider3).visibility = View.VISIBLE
                    itemView.findViewById<View>(R.id.divider4).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Keeps the three paid radio buttons of one holder exclusive by hand, because they are
     * separate buttons rather than a group. When button 1 turns on, it clears buttons 2 and 3.
     * Clearing them reports false to whatever listeners those buttons hold, and a listener of this
     * kind does nothing on false, so a set of them cannot loop.
     */
    private class SilverPlanCheckListener(private var myViewHolder: MyViewHolder) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
            // Only a switch to checked acts. A switch off leaves the other buttons alone, so
            // unchecking button 1 this way can leave all three unchecked.
            if (isChecked) {
                myViewHolder.itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan2).isChecked = false
                myViewHolder.itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan3).isChecked = false
                Log.e("clicked ", "1")
            }

        }
    }

    /**
     * Same rule as SilverPlanCheckListener, for the second paid plan: it clears buttons 1 and 3.
     */
    private class GoldPlanCheckListener(private var myViewHolder: MyViewHolder) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
            // As in the first listener, the false reports caused by the clears below stop at this
            // test.
            if (isChecked) {
                myViewHolder.itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan1).isChecked = false
                myViewHolder.itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan3).isChecked = false
                Log.e("clicked ", "2")
            }
        }
    }

    /**
     * Same rule as SilverPlanCheckListener, for the third paid plan: it clears buttons 1 and 2.
     */
    private class PlatinumPlanCheckListener(private var myViewHolder: MyViewHolder) : CompoundButton.OnCheckedChangeListener {
        /**
         * The buttons are cleared in the order 2 then 1, unlike the other listeners, but the
         * result is the same: both other paid buttons end unchecked.
         */
        override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
            if (isChecked) {
                myViewHolder.itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan2).isChecked = false
                myViewHolder.itemView.findViewById<AppCompatRadioButton>(R.id.ivChoosePlan1).isChecked = false
                Log.e("clicked ", "3")

            }
        }
    }

    /**
     * Replaces any callback set before, since the adapter holds only one.
     */
    fun setOnClickAdapter(setOnClickChores: SetOnClickAdapter) {
        this.setOnClickChores = setOnClickChores
    }

    /**
     * Implemented by the host and given to setOnClickAdapter. Its single method takes two Ints,
     * position and planItem.
     */
    interface SetOnClickAdapter {
        fun setOnClickPlanAdapter(position: Int, planItem: Int)
    }
}
