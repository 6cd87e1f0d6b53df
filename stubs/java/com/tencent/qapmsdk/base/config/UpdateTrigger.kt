// Stand-in for the QAPM monitoring SDK's config update moments (base.config.UpdateTrigger).
package com.tencent.qapmsdk.base.config

/** When a changed plugin config takes effect. */
enum class UpdateTrigger { AT_ONCE, PAGE_CHANGE, BACK_END_CHANGE, FRONT_ENT_CHANGE }
