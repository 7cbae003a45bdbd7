package ir.dorravo.utils.common

import java.util.Locale

/** Small shared helpers. */
fun toLowerCase(value: String?): String? = value?.lowercase(Locale.ROOT)
