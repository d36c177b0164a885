/*
 * Shows subscription SKUs as selectable price cards in a RecyclerView and reports taps to a
 * listener. The host supplies the SKUs with setPremiumSkuDetails and a SetOnClickPremium callback.
 * Each bind fills in the period label, the period suffix and the split price, then highlights the
 * card whose position matches the position kept in MainApp's pref manager. A tap writes that
 * card's position there and passes its SkuDetails to the callback.
 */
package com.calrozo.parent.ui.screen.upgrde_premium

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.SkuDetails
import com.google.android.material.card.MaterialCardView
import com.calrozo.parent.R
import com.calrozo.parent.app.MainApp

class PremiumPriceAdapter : RecyclerView.Adapter<PremiumPriceAdapter.ViewHolder>() {
    /**
     * Starts empty, so getItemCount returns 0 until the host supplies SKUs.
     */
    private var premiumSkuDetailss: MutableList<SkuDetails> = ArrayList()
    /**
     * Optional; when it is null, taps still record the selected position but notify nobody.
     */
    private var setOnClickPremium: SetOnClickPremium? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.holder_premium_price, parent, false)
        return ViewHolder(view)
    }

    fun setOnClickPremiumSkuDetailss(setOnClickPremium: SetOnClickPremium) {
        this.setOnClickPremium = setOnClickPremium
    }

    /**
     * Keeps the given list itself rather than a copy and does not notify the adapter, so the
     * caller has to trigger a rebind for new items to show.
     */
    fun setPremiumSkuDetails(premiumSkuDetailss: MutableList<SkuDetails>) {
        this.premiumSkuDetailss = premiumSkuDetailss
    }

    override fun getItemCount(): Int = premiumSkuDetailss.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(premiumSkuDetailss[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(skuDetails: SkuDetails) {
            // Subscription periods are ISO 8601 durations and only one month and one year are
            // matched; for any other period these three views keep whatever values a recycled row
            // last held.
            when (skuDetails.subscriptionPeriod) {
                "P1M" -> {
                    itemView.findViewById<AppCompatTextView>(R.id.tvUpgradeLabel).text = "1 Month"
                    itemView.findViewById<AppCompatTextView>(R.id.tvUpgradePer).text = "/mo"
                    itemView.findViewById<AppCompatTextView>(R.id.tvUpgradeDiscountPer).visibility = View.GONE
                }
                "P1Y" -> {
                    itemView.findViewById<AppCompatTextView>(R.id.tvUpgradeLabel).text = "1 Year"
                    itemView.findViewById<AppCompatTextView>(R.id.tvUpgradePer).text = "/yr"
                    // The discount label is shown only on the yearly card and hidden on the
                    // monthly one.
                    itemView.findViewById<AppCompatTextView>(R.id.tvUpgradeDiscountPer).visibility = View.VISIBLE
                }
            }

            // The selection is read from the pref manager on every bind rather than kept in the
            // adapter; it is compared with adapterPosition, so a stored value of 2 highlights the
            // third card and every other card gets the white, unselected look.
            val currentPlanPosition = MainApp.dataManager.prefManager.currentPositionPackage
            if (currentPlanPosition != null && currentPlanPosition == adapterPosition) {
                itemView.findViewById<MaterialCardView>(R.id.mcvPlan).setCardBackgroundColor(itemView.resources.getColor(R.color.select_card_premium))
                itemView.findViewById<AppCompatTextView>(R.id.tvUpgradeLabel).setTextColor(itemView.resources.getColor(R.color.white))
                itemView.findViewById<AppCompatTextView>(R.id.tvUpgradePer).setTextColor(itemView.resources.getColor(R.color.white))
                itemView.findViewById<AppCompatTextView>(R.id.tvUpgradeCurrencyIcon).setTextColor(itemView.resources.getColor(R.color.white))
                itemView.findViewById<AppCompatTextView>(R.id.tvUpgradeCurrency).setTextColor(itemView.resources.getColor(R.color.white))
            } else {
                itemView.findViewById<MaterialCardView>(R.id.mcvPlan).setCardBackgroundColor(itemView.resources.getColor(R.color.white))
                itemView.findViewById<AppCompatTextView>(R.id.tvUpgradeLabel).setTextColor(itemView.resources.getColor(R.color.blue_premium_bottom_text))
                itemView.findViewById<AppCompatTextView>(R.id.tvUpgradePer).setTextColor(itemView.resources.getColor(R.color.blue_premium_bottom_text))
                itemView.findViewById<AppCompatTextView>(R.id.tvUpgradeCurrencyIcon).setTextColor(itemView.resources.getColor(R.color.blue_premium_bottom_text))
                itemView.findViewById<AppCompatTextView>(R.id.tvUpgradeCurrency).setTextColor(itemView.resources.getColor(R.color.blue_premium_bottom_text))
            }

            // Splits the formatted price at its first character, so a price of "$4.99" shows "$"
            // in the icon view and "4.99" in the amount view.
            itemView.findViewById<AppCompatTextView>(R.id.tvUpgradeCurrencyIcon).text = skuDetails.price[0].toString()
            itemView.findViewById<AppCompatTextView>(R.id.tvUpgradeCurrency).text = skuDetails.price.subSequence(1, skuDetails.price.length)

            // The click stores the position first and then calls the listener; this handler does
            // not rebind any rows, so the new highlight appears once rows are bound again.
            itemView.findViewById<MaterialCardView>(R.id.mcvPlan).setOnClickListener {
                MainApp.dataManager.prefManager.currentPositionPackage = adapterPosition
                setOnClickPremium?.setOnClickPremiumSkuDetails(skuDetails)
            }
        }
    }

    /**
     * Implemented by the host to learn which SKU the user picked.
     */
    interface SetOnClickPremium {
        fun setOnClickPremiumSkuDetails(premiumSkuDetail: SkuDetails)
    }
}
