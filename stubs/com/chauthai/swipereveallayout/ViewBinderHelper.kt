// Stand-in for SwipeRevealLayout's ViewBinderHelper (not served by any registry): remembers, per
// id, whether a row's layout was left open, so a recycled row shows the state of the item bound.
package com.chauthai.swipereveallayout

/**
 * Lacks the library's lock and open-only-one settings.
 */
class ViewBinderHelper {
    private val openIds = HashSet<String>()

    fun bind(layout: SwipeRevealLayout, id: String) {
        layout.onStateChanged = { open -> if (open) openIds.add(id) else openIds.remove(id) }
        layout.setOpenNow(id in openIds)
    }
}
