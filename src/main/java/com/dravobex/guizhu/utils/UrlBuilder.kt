package com.dravobex.guizhu.utils

import java.net.URLEncoder

/**
 * Builds the part appended to an H5 base address that ends in a parameter name
 * (e.g. UrlConfig.walletUrl "...&businessId="): prefix, the URL-encoded value, suffix.
 * A null part counts as empty.
 */
object UrlBuilder {

    @JvmStatic
    fun build(prefix: String?, value: String?, suffix: String?): String =
        (prefix ?: "") + (if (value.isNullOrEmpty()) "" else URLEncoder.encode(value, "UTF-8")) + (suffix ?: "")
}
