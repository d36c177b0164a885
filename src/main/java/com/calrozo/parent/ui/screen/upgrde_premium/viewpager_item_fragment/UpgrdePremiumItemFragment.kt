/*
 * Shows one carousel page, an image plus a Feature's title and description, all read from the
 * fragment's arguments. newInstance fills the argument Bundle. onCreate reads the position back,
 * and onViewCreated fills the three views, using R.drawable.clipboard when no image id was stored.
 * onAttach keeps the host as the listener or throws, onDetach clears it, and onButtonPressed
 * forwards a Uri to whichever listener is held.
 */
package com.calrozo.parent.ui.screen.upgrde_premium.viewpager_item_fragment

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.calrozo.parent.R
import com.calrozo.parent.pojo.Feature
import com.calrozo.parent.ui.base.BaseFragment
import com.calrozo.parent.utils.Constants

/**
 * Key for the position argument; the image and feature keys come from Constants so other code can
 * share them.
 */
private const val ARG_POSITION = "position"

/**
 * A simple [Fragment] subclass.
 * Activities that contain this fragment must implement the
 * [UpgrdePremiumItemFragment.OnFragmentInteractionListener] interface
 * to handle interaction events.
 * Use the [UpgrdePremiumItemFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class UpgrdePremiumItemFragment : BaseFragment() {

    /**
     * Stays 0 when the fragment has no arguments, and getInt also yields 0 when the key is absent.
     */
    private var position: Int? = 0
    private var listener: OnFragmentInteractionListener? = null


    override fun getLayoutRes(): Int {
        TODO("not implemented")
    }

    override fun onRefresh() {
        TODO("not implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            position = it.getInt(ARG_POSITION)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_upgrde_premium_item, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.apply {
            // Falls back to R.drawable.clipboard only when newInstance was given a null image id.
            val image = getInt(Constants.IMAGE_FEATURE, R.drawable.clipboard)
            view.findViewById<AppCompatImageView>(R.id.ivLogoUpgrde).setImageResource(image)
        }
        // Each line reads the Feature from the arguments again; a missing Feature leaves both
        // texts null.
        view.findViewById<AppCompatTextView>(R.id.tvTitleUpgrde).text = arguments?.getParcelable<Feature>(Constants.FEATURE)?.title
        view.findViewById<AppCompatTextView>(R.id.tvDescriptionUpgrde).text = arguments?.getParcelable<Feature>(Constants.FEATURE)?.desc


    }

    /**
     * Does nothing once onDetach has cleared the listener.
     */
    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other host type makes attaching fail with a RuntimeException naming the context.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment holds no reference to the host after it is detached.
        listener = null
    }


    interface OnFragmentInteractionListener {

        fun onFragmentInteraction(uri: Uri)
    }

    companion object {

        @JvmStatic
        fun newInstance(position: Int, feature: Feature, premiumImage: Int?) =
            UpgrdePremiumItemFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_POSITION, position)
                    // With a null image id the key is left out, which makes onViewCreated choose
                    // its default drawable.
                    if(premiumImage!=null) {
                        putInt(Constants.IMAGE_FEATURE, premiumImage)
                    }
                    putParcelable(Constants.FEATURE, feature)
                }

            }
    }
}
