/*
 * Runs on every global layout pass and judges whether the soft keyboard is open from how far the
 * visible window frame ends above the bottom of the root view. When it is open, the llReviewChore
 * container gets a bottom margin equal to that gap so it sits above the keyboard. Otherwise the
 * margin is reset to zero and the activity's system UI is hidden again.
 */
package com.calrozo.parent.widgets

import android.graphics.Rect
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.NestedScrollView
import com.calrozo.parent.R
import com.calrozo.parent.utils.hideSystemUi

class KeyboardLayoutListener (private val holder: ViewPagerRecyclerAdapter.ViewHolder, private val clReviewChoreRoot: NestedScrollView) : ViewTreeObserver.OnGlobalLayoutListener{
    override fun onGlobalLayout() {
        val rect = Rect()
        clReviewChoreRoot.getWindowVisibleDisplayFrame(rect)
        val screenHeight = clReviewChoreRoot.rootView.height
        // Example: a 2000 px root with rect.bottom at 1200 gives 800, which is above the 300 px
        // threshold, so the margin becomes 800. With rect.bottom at 1950 the gap is 50 and the
        // keyboard counts as closed.
        val keypadHeight = screenHeight - rect.bottom
        if (keypadHeight > screenHeight * 0.15 ) { // 0.15 ratio is perhaps enough to determine keypad height.
            // keyboard is opened

            if(holder.itemView.findViewById<LinearLayoutCompat>(R.id.llReviewChore) != null){
                // The cast requires llReviewChore's parent to be a FrameLayout; the null check
                // above skips pages whose item view has no llReviewChore.
                val params = holder.itemView.findViewById<LinearLayoutCompat>(R.id.llReviewChore).layoutParams as FrameLayout.LayoutParams
                params.setMargins(0,0,0, keypadHeight)
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.llReviewChore).layoutParams = params
            }

        } else {
            // keyboard is closed

            if(holder.itemView.findViewById<LinearLayoutCompat>(R.id.llReviewChore) != null){
                // This branch runs on every layout pass while the keyboard is closed, so the
                // margin reset and hideSystemUi happen each time and not only once after the
                // keyboard closes.
                val params = holder.itemView.findViewById<LinearLayoutCompat>(R.id.llReviewChore).layoutParams as FrameLayout.LayoutParams
                params.setMargins(0,0,0, 0)
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.llReviewChore).layoutParams = params
                (holder.adapter.appContext as AppCompatActivity).hideSystemUi()
            }

        }
    }
}
