// Stand-in for RxPaparazzo's size (not served): the longest side, in pixels, a picked image keeps.
package com.miguelbcr.ui.rx_paparazzo2.entities.size

class CustomMaxSize(val maxImageSize: Int)
