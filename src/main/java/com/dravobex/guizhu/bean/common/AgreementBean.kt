package com.dravobex.guizhu.bean.common

/**
 * 协议: title and page address, handed to the H5 login page as JSON.
 */
class AgreementBean(var title: String?, var url: String?)
