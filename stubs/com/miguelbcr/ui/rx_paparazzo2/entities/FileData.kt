// Stand-in for RxPaparazzo's picked file (not served): the copy in the app's storage, the name the
// picker gave it and its MIME type.
package com.miguelbcr.ui.rx_paparazzo2.entities

import java.io.File

class FileData(val file: File, val filename: String?, val mimeType: String?)
