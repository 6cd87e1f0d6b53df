/*
 * Keeps the cached user bean in UserPrefs in step with the selected merchant and organisation, and
 * builds the switch groups the home screen offers. updateUserBean copies a PermissionSwitchInfo
 * into the bean and persists it. updateMerchantList replaces the bean's merchant list.
 * getSwitchGroups reads those stored values back to build a merchant group, and builds an
 * organisation role group from a PermissionInfo. The groups therefore reflect whatever was last
 * saved through the two update methods.
 */
package com.dravobex.guizhu.ui.home.config

import com.dravobex.guizhu.bean.MerchantIdInfoListRes
import com.dravobex.guizhu.bean.PermissionInfo
import com.dravobex.guizhu.bean.PermissionSwitchInfo
import com.dravobex.guizhu.bean.RoleList
import com.dravobex.guizhu.bean.common.HomeSwitchGroupRoleBean
import com.dravobex.guizhu.utils.UserPrefs
import com.dravobex.guizhu.utils.social.log.LoggerUtil

/**
 * 首页切换组管理
 */
object SwitchGroupManager {

    fun updateUserBean(perSwitchInfo: PermissionSwitchInfo) {
        val bean = UserPrefs.getUserBean()

        bean.permissionInfo = perSwitchInfo.permissionInfo

        val selected = perSwitchInfo.permissionInfo?.selected

        val merchantInfo = perSwitchInfo.merchantInfo
        // Every field is overwritten, so a null selected entry or null merchantInfo clears the
        // matching fields instead of keeping old values.
        bean.groupId = selected?.organizationId
        bean.merchantName = merchantInfo?.merchantName
        bean.merchantShowName = merchantInfo?.merchantShowName
        bean.roleId = selected?.roleIds
        bean.roleName = selected?.roleNames
        bean.tenantId = selected?.tenantId
        bean.roleType = merchantInfo?.roleType
        bean.userName = merchantInfo?.userName
        bean.ability = perSwitchInfo.ability

        LoggerUtil.log("zzz", "updateUserBean MerchantName: ${merchantInfo?.merchantName}")
        UserPrefs.saveUserBean(bean)
        UserPrefs.saveMerchantInfo(perSwitchInfo.merchantInfo)
        // busiMerchantId falls back to an empty string when merchantInfo is null, so an earlier id
        // is not kept.
        merchantInfo?.also {
            UserPrefs.saveBusiMerchantId(merchantInfo.busiMerchantId)
        } ?: UserPrefs.saveBusiMerchantId("")
    }

    /**
     * 构建组织角色切换组
     */
    private fun buildOrgRoleGroup(info: PermissionInfo?): HomeSwitchGroupRoleBean? {
        if (info == null) return null
        val roleList = mutableListOf<RoleList>()
        try {
            // Returns null when the selected entry, its organizationId or selectList is missing.
            val selected = info.selected ?: return null
            val organizationId = info.selected?.organizationId
                ?: return null
            val selectList = info.selectList
                ?: return null

            // Roles are gathered from every selectList entry with the selected organizationId, so
            // repeated entries add up. Two entries for org A with 2 roles each, plus one entry for
            // org B with 3 roles, give a list of 4 and a size of 4 when A is selected.
            selectList.forEach {
                if (organizationId == it.organizationId) {
                    it.roleList?.also { list ->
                        roleList.addAll(list)
                    }
                }
            }
            // switchType 1 marks the organisation role group. name and id come from the selected
            // entry, not from the collected roles.
            return HomeSwitchGroupRoleBean(
                name = selected.roleNames,
                id = selected.roleIds,
                size = roleList.size,
                switchType = 1,
                merchantList = null,
                roleList = roleList
            )
        } catch (e: Exception) {
            // On an exception the stack trace is printed and null is returned, so getSwitchGroups
            // simply omits this group.
            e.printStackTrace()
        }
        return null
    }

    /**
     * 构建商户切换组
     */
    private fun buildMerchantRoleGroup(): HomeSwitchGroupRoleBean? {
        val bean = UserPrefs.getUserBean() ?: return null
        val merchantList = bean.merchantList ?: return null
        // An empty list builds no merchant group, so size is at least 1 whenever one is built.
        if (merchantList.isEmpty()) return null
        return HomeSwitchGroupRoleBean(
            name = bean.merchantShowName,
            id = bean.groupId,
            size = bean.merchantList?.size,
            switchType = 0,
            merchantList = bean.merchantList,
            roleList = null
        )
    }

    /**
     * 获取切换组列表
     */
    fun getSwitchGroups(info: PermissionInfo?): MutableList<HomeSwitchGroupRoleBean> {
        val list = mutableListOf<HomeSwitchGroupRoleBean>()
        // The merchant group (switchType 0) always comes before the org group (switchType 1). The
        // result may be empty.
        val merchantType = buildMerchantRoleGroup()
        merchantType?.also {
            list.add(merchantType)
        }
        // buildOrgRoleGroup also returns null for a null info; this check just skips the call.
        if (info != null) {
            buildOrgRoleGroup(info)?.also {
                list.add(it)
            }
        }
        return list
    }

    fun updateMerchantList(merchantIdInfoList: List<MerchantIdInfoListRes>?) {
        try {
            val bean = UserPrefs.getUserBean()
            // Nothing is stored unless a user is logged in and a bean exists.
            if (!UserPrefs.isLoggedIn() || bean == null) {
                return
            }
            // A null list is stored as an empty ArrayList. A list of another List type fails the
            // cast before the bean is modified.
            bean.merchantList = (merchantIdInfoList ?: ArrayList()) as ArrayList<MerchantIdInfoListRes>
            UserPrefs.saveUserBean(bean)
        } catch (e: Throwable) {
            // Any Throwable is logged under onFetchMerchantList, and the persisted bean stays as
            // it was.
            e.toString().also { LoggerUtil.log("onFetchMerchantList", it) }
        }
    }
}
