/*
 * Holds the whole direct-pay merchant application as mutable properties. Each property is nullable
 * and starts null, so a partly filled form can be held and saved. Properties are grouped by the
 * form sections named in the comments. Regions, categories and bank locations each appear as a
 * code and a name in separate properties. Nothing here keeps the code and the name in step, so
 * code that sets one must set the other.
 */
package com.dravobex.guizhu.bean.alipayApplyBean

/**
 * 支付宝直付通进件信息: loaded from payment/merchant/zft/query, filled in by the form and sent
 * whole (as JSON) to payment/merchant/zft/register.
 */
class ALiPayApplyBean {
    var settlementChannelId: String? = null
    var operateType: Int? = null//1-保存，2-提交
    var contractStatus: String? = null//签约状态
    //主体信息
    var merchantType: String? = null
    var aliasName: String? = null//商户简称
    //营业资质
    var certType: String? = null//201-营业执照
    var certNo: String? = null
    var certName: String? = null
    var certImageUrl: String? = null
    var legalPerson: String? = null
    var companyAddress: String? = null
    //类目信息
    var firstMccCode: String? = null
    var firstMccName: String? = null
    var secondMccCode: String? = null
    var secondMccName: String? = null
    /**
     * A nullable Boolean, so null (not yet known) is distinct from false.
     */
    var needQualifications: Boolean? = null
    var industryQualificationType: String? = null
    var industryQualificationName: String? = null
    var industryQualificationImageUrl: String? = null
    //法人证件
    var legalCertType: String? = null//100-大陆身份证
    var idDocTypeDesc: String? = null
    var legalName: String? = null
    var legalCertNo: String? = null
    var legalAddress: String? = null
    var legalCertTimeBegin: String? = null
    var legalCertTimeEnd: String? = null
    var legalCertFrontImageUrl: String? = null
    var legalCertBackImageUrl: String? = null
    //门店地址
    var provinceCode: String? = null
    var provinceName: String? = null
    var cityCode: String? = null
    var cityName: String? = null
    var districtCode: String? = null
    var districtName: String? = null
    var address: String? = null
    var inDoorImagesUrl: String? = null
    var outDoorImagesUrl: String? = null
    /**
     * Separate from alipayLogonId in the settlement section; the two are stored independently.
     */
    var bindingAlipayLogonId: String? = null
    //联系人
    var contactName: String? = null
    var contactMobile: String? = null
    //结算信息
    var settlementWay: Int? = null//0-对公，1-对私
    var defaultSettleType: String? = null
    var alipayLogonId: String? = null
    var accountNo: String? = null
    var accountInstId: String? = null
    var accountInstName: String? = null
    var accountInstProvinceCode: String? = null
    var accountInstProvince: String? = null
    var accountInstCityCode: String? = null
    var accountInstCity: String? = null
}
