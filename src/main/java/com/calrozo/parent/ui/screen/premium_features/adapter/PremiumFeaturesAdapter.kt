/*
 * Binds a list of Feature items to cards that show an icon, a title and a description, with the
 * icon chosen from featureImages at the item's position. The list and the click callback are
 * supplied through setters. onBindViewHolder passes them to ViewHolder.bindItems, and a card click
 * reports the feature, icon, full list and position back through SetOnClickChores.
 * setPremiumFeature must be called before RecyclerView asks for the item count.
 */
package com.calrozo.parent.ui.screen.premium_features.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.calrozo.parent.R
import com.calrozo.parent.pojo.Feature

class PremiumFeaturesAdapter : RecyclerView.Adapter<PremiumFeaturesAdapter.ViewHolder>() {

    /**
     * Null until setOnClickPremiumFeatures is called; taps before then do nothing because the
     * holder calls it with a safe call.
     */
    private var setOnClickChores: SetOnClickChores? = null
    private var premiumFeatures: List<Feature>? = null

    /**
     * Indexed by adapter position, so the feature list must not have more entries than this
     * array's six images.
     */
    var featureImages =
        arrayOf(R.drawable.ic_calendar_blue, R.drawable.clipboard, R.drawable.slide_3, R.drawable.slide_4, R.drawable.slide_5, R.drawable.ic_chat_comment_blue)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.holder_premium_data, parent, false)
        return ViewHolder(itemView)
    }

    fun setOnClickPremiumFeatures(setOnClickChores: SetOnClickChores) {
        this.setOnClickChores = setOnClickChores
    }

    interface SetOnClickChores {
        fun setOnClickPremiumFeature(
            feature: Feature,
            featureImage: Int,
            premiumFeatures: List<Feature>, position: Int
        )
    }

    fun setPremiumFeature(premiumFeatures: List<Feature>) {
        this.premiumFeatures = premiumFeatures
    }

    override fun getItemCount(): Int {
        // Throws if setPremiumFeature has not yet supplied a list.
        return premiumFeatures!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The lambda parameter shadows the field; the later this.premiumFeatures refers to the
        // same list, so the callback receives every feature and not just the tapped one.
        premiumFeatures?.let { premiumFeatures ->
            premiumFeatures[position]?.let { premiumFeature ->
                holder.bindItems(
                    premiumFeature,
                    setOnClickChores,
                    featureImages[position], this.premiumFeatures!!, position)

            }

        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(
            feature: Feature,
            onClickChores: SetOnClickChores?,
            featureImage: Int,
            premiumFeatures: List<Feature>,
            position: Int
        ) {
            itemView.findViewById<AppCompatImageView>(R.id.ivLogo)
                .setImageResource(featureImage)
            itemView.findViewById<AppCompatTextView>(R.id.tvFeatureTitle).text =
                feature.title
            itemView.findViewById<AppCompatTextView>(R.id.tvFeatureDesc).text =
                feature.desc
            // The listener captures the values from this bind. RecyclerView rebinds a holder
            // whenever it is reused, so each recycled card gets a fresh listener for its new
            // position.
            itemView.findViewById<MaterialCardView>(R.id.featureItem).setOnClickListener {
                onClickChores?.setOnClickPremiumFeature(
                    feature, featureImage, premiumFeatures, position
                )
            }
        }
    }
}
