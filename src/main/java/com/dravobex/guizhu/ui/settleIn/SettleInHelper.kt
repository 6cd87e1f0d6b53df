/*
 * Converts merchant onboarding data between the flat JSON request, the flat cert bean and three
 * grouped beans: ID card, bank card and license. buildJsonParams flattens the grouped beans into
 * one JSONObject. fillCertBeans rebuilds the grouped beans from a SettleCheckCertBean. The two
 * share a marker string in the ID expiry field that stands for a long-term ID. The type code/label
 * maps are empty until initTypeMaps fills them. The rest are stateless checks and date formatting.
 */
package com.dravobex.guizhu.ui.settleIn

import android.text.TextUtils
import com.dormefen.comlib.utils.FormatUtil
import com.dormefen.comlib.utils.ResUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.CitySelectedBean
import com.dravobex.guizhu.bean.settle.SettleBankCardBean
import com.dravobex.guizhu.bean.settle.SettleCheckCertBean
import com.dravobex.guizhu.bean.settle.SettleLicenseBean
import com.dravobex.guizhu.bean.settle.SettleOrcCardBean
import com.dravobex.guizhu.utils.social.log.LoggerUtil
import org.json.JSONException
import org.json.JSONObject

object SettleInHelper {

    /**
     * Shared keys; merchantInfoKey is also the Intent extra key used by
     * SettleContract.openBusinessActivity.
     */
    val allowMerchantTypeListKey = "allow_merchant_type_list"
    val subjectTypeKey = "subject_type"
    val merchantInfoKey = "merchant_info"

    val enterpriseType = 1
    val personalType = 2
    val selfEmployedType = 3

    val typeCodeOne = 1
    val typeCodeTwo = 2

    /**
     * Maps a merchant type code string such as "2" to its label, and subjectTypeMap maps labels
     * back to codes; both stay empty until initTypeMaps runs.
     */
    val merchantTypeMap: MutableMap<String, String> = HashMap(4)
    val subjectTypeMap: MutableMap<String, String> = HashMap(4)

    /**
     * Never returns null: if a put throws JSONException, the trace is printed and the object
     * filled so far is still returned.
     */
    fun buildJsonParams(merchantType: Int, ocrCardBean: SettleOrcCardBean, bankCardBean: SettleBankCardBean, bean: SettleLicenseBean?): JSONObject? {
        val jsonObj = JSONObject()
        try {
            jsonObj.put("merchantType", merchantType)
            // Personal merchants take their name from the ID card; other types use the license's
            // regName, which is null when bean is null.
            jsonObj.put("merchantName", if (merchantType == personalType) ocrCardBean.name else bean?.regName)
            jsonObj.put("merchantMobile", ocrCardBean.merchantMobile)
            jsonObj.put("certificateType", "1")
            jsonObj.put("certificateNo", ocrCardBean.idCardNo)
            jsonObj.put("validBeginTime", ocrCardBean.idIssueDate)
            jsonObj.put("legalName", ocrCardBean.name)
            jsonObj.put("legalMobile", ocrCardBean.merchantMobile)
            val isLongTime: Int
            // The marker literal is not sent as a date: it becomes an empty validEndTime plus
            // isLongTime 1, and any other value is sent as-is with isLongTime 0.
            if (TextUtils.equals(ocrCardBean.idExpiryDate, "长期")) {
                jsonObj.put("validEndTime", "")
                isLongTime = 1
            } else {
                jsonObj.put("validEndTime", ocrCardBean.idExpiryDate)
                isLongTime = 0
            }
            jsonObj.put("isLongTime", isLongTime)
            jsonObj.put("idCardFrontUrl", ocrCardBean.idCardFrontUrl)
            jsonObj.put("idCardReverseUrl", ocrCardBean.idCardReverseUrl)
            jsonObj.put("nation", ocrCardBean.nation)
            jsonObj.put("address", ocrCardBean.address)
            jsonObj.put("idIssueAuthority", ocrCardBean.idIssueAuthority)
            jsonObj.put("birth", ocrCardBean.birth)
            jsonObj.put("sex", ocrCardBean.sex)

            jsonObj.put("bankAcctName", bankCardBean.bankAcctName)
            // The card number goes through FormatUtil.trimAllStr, as fillCertBeans does when
            // reading it back.
            jsonObj.put("bankNumber", FormatUtil.trimAllStr(bankCardBean.bankcardNo))
            jsonObj.put("openBank", bankCardBean.bankName)
            jsonObj.put("bankPhone", bankCardBean.bankPhone)
            jsonObj.put("bindType", bankCardBean.bindType)
            jsonObj.put("openBranch", bankCardBean.openBranch)
            jsonObj.put("openLicenseUrl", "")
            jsonObj.put("certify", bankCardBean.certify)

            jsonObj.put("isCheckParam", 0)
            // With a null bean the region and license keys are left out of the JSON entirely; with
            // org.json, putting a null value (e.g. a missing cityBean) removes that key too.
            bean?.run {
                jsonObj.put("provinceCode", bean.cityBean?.proCode)
                jsonObj.put("provinceName", bean.cityBean?.pro)
                jsonObj.put("cityCode", bean.cityBean?.cityCode)
                jsonObj.put("cityName", bean.cityBean?.city)
                jsonObj.put("countyCode", bean.cityBean?.districtCode)
                jsonObj.put("countyName", bean.cityBean?.district)

                jsonObj.put("regName", bean.regName)
                jsonObj.put("businessLicenseType", bean.businessLicenseType)
                jsonObj.put("uniqueCode", bean.uniqueCode)
                jsonObj.put("regDate", bean.regDate)
                jsonObj.put("merchAddress", bean.merchAddress)
                jsonObj.put("businessLicenseUrl", bean.businessLicenseUrl)
                jsonObj.put("organizationLicenseUrl", "")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Logs only the field count, not the values.
        LoggerUtil.log("zzz", "getJsonParams: ${jsonObj.length()} fields")
        return jsonObj
    }


    /**
     * Mutates and returns the same bean, filling its ocrCardBean, bankCardBean and licenseBean
     * from its flat fields, which reverses buildJsonParams.
     */
    fun fillCertBeans(bean: SettleCheckCertBean): SettleCheckCertBean {
        // Restores the long-term marker so a later buildJsonParams on ocrCardBean maps it back to
        // isLongTime 1; when isLongTime is not 1, validEndTime is kept as received.
        if (bean.isLongTime == 1) {
            bean.validEndTime = "长期"
        }
        // Arguments are positional and must follow the constructor's parameter order. legalName
        // fills the name slot.
        bean.ocrCardBean = SettleOrcCardBean(bean.legalName, bean.certificateNo, bean.validEndTime, bean.validBeginTime, bean.nation, bean.address,
                bean.idIssueAuthority, bean.birth, bean.sex, bean.idCardFrontUrl, bean.idCardReverseUrl,
                bean.merchantMobile, bean.legalName, bean.legalMobile)

        bean.bankCardBean = SettleBankCardBean(bean.openBank, FormatUtil.trimAllStr(bean.bankNumber),
                bean.openBank, bean.openBank, bean.bankAcctName, bean.bankPhone, bean.bindType,
                bean.openBranch, bean.certify)

        // Region codes and names are regrouped into a CitySelectedBean, matching the cityBean
        // fields buildJsonParams reads.
        val cityBean = CitySelectedBean()
        cityBean.pro = bean.provinceName
        cityBean.proCode = bean.provinceCode
        cityBean.city = bean.cityName
        cityBean.cityCode = bean.cityCode
        cityBean.district = bean.countyName
        cityBean.districtCode = bean.countyCode

        bean.licenseBean = SettleLicenseBean(bean.merchantName, bean.businessLicenseType,
                bean.uniqueCode, bean.regDate, cityBean, bean.merchAddress,
                bean.businessLicenseUrl, bean.organizationLicenseUrl)
        return bean
    }


    fun isValidPhone(phoneStr: String): Boolean {
        // Checks only emptiness, a leading '1' and a length of exactly 11, so "12345678901"
        // passes.
        return if (TextUtils.isEmpty(phoneStr) || !phoneStr.startsWith("1") || phoneStr.length != 11) {
            false
        } else true
    }


    /**
     * Each mapping is stored in both directions, so ResUtil must return the same label string for
     * a resource on every call for the reverse lookup to match.
     */
    fun initTypeMaps() {
        merchantTypeMap[personalType.toString()] = ResUtil.getString(R.string.text_personal)
        merchantTypeMap[enterpriseType.toString()] = ResUtil.getString(R.string.text_enterprise)
        merchantTypeMap[selfEmployedType.toString()] = ResUtil.getString(R.string.text_self_employed)
        subjectTypeMap[ResUtil.getString(R.string.text_personal)] = personalType.toString()
        subjectTypeMap[ResUtil.getString(R.string.text_enterprise)] = enterpriseType.toString()
        subjectTypeMap[ResUtil.getString(R.string.text_self_employed)] = selfEmployedType.toString()
    }

    // True for the subject type codes "2", "4" and "6"
    fun isSpecialSubjectType(subjectType: String?): Boolean {
        // A null subjectType gives false, because TextUtils.equals(null, "2") is false.
        return TextUtils.equals(subjectType, "2") || TextUtils.equals(subjectType, "4") || TextUtils.equals(subjectType, "6")
    }

    // month is zero-based; result is yyyy-MM-dd
    fun formatDate(year: Int, month: Int, day: Int): String {
        // month 0 and day 5 produce "-01-05" after the year; each part is padded to two digits
        // only when it is below 10.
        return "" + year + "-" +
                (if ((month + 1) < 10) "0" + (month + 1) else "" + (month + 1)) + "-" +
                (if (day < 10) "0$day" else "" + day)
    }

}
