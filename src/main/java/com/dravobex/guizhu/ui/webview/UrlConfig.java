/*
 * Builds the page addresses for the H5, mall, salesman, wallet, auth, pay and merchant sites for
 * whichever environment the two switch methods select, and exposes them as static constants. Each
 * base address is computed once by its resolver during class initialization, and the page
 * constants below it append a path to that base. Static fields initialize in textual order, so
 * every derived constant must stay below the base field it reads. The public resolver methods
 * recompute on each call, so they can differ from the cached constants if their inputs change
 * after the class loads.
 */
package com.dravobex.guizhu.ui.webview;

import com.dormefen.comlib.net.HCServerHelper;
import com.dravobex.guizhu.utils.UserPrefs;

/**
 * H5 page URLs for the current environment (test, pre-release or production).
 */
public class UrlConfig {

    /**
     * This value is captured once when the class loads. If UserPrefs.getLocalHost() later returns
     * something else, only a fresh getH5BaseUrl() call reflects it.
     */
    public static final String h5BaseUrl = getH5BaseUrl();

    /**
     * Test is checked before pre-release, so if both switches were on, the test host would win.
     * The test branch takes its host from UserPrefs rather than a fixed string. Only this base and
     * the pay base pass through HCServerHelper.rebase.
     */
    public static String getH5BaseUrl() {
        if (isTestEnv()) {
            return HCServerHelper.rebase(UserPrefs.getLocalHost());
        }
        if (isPreEnv()) {
            return HCServerHelper.rebase("https://h5-pre.example/");
        }
        return HCServerHelper.rebase("https://h5.example/");
    }

    /**
     * This mall base is read by the goods, home, order, address and coupon pages. Unlike
     * h5BaseUrl, it is not passed through rebase.
     */
    private static final String cmwBaseUrl = getCmwBaseUrl();

    public static String getCmwBaseUrl() {
        if (isTestEnv()) {
            return "http://mall-test.example/";
        }
        if (isPreEnv()) {
            return "https://mall-pre.example/";
        }
        return "https://mall.example/";
    }

    /**
     * This salesman base feeds only the login-hzg URLs. Its test value uses https, while the mall
     * test value uses plain http.
     */
    private static final String salesmanBaseUrl = getSalesmanBaseUrl();

    public static String getSalesmanBaseUrl() {
        if (isTestEnv()) {
            return "https://salesman-test.example/";
        }
        if (isPreEnv()) {
            return "https://salesman-pre.example/";
        }
        return "https://salesman.example/";
    }

    /**
     * The wallet base has no pre-release branch, so pre-release and production both get the second
     * value. Only walletUrl reads it.
     */
    private static final String xhmdBaseUrl = isTestEnv() ? "http://wallet-staging.test.example/" : "https://wallet-staging.example/";

    public static final String agreement1Url = h5BaseUrl + "setting/agreement1";
    public static final String agreement2Url = h5BaseUrl + "setting/agreement2";
    public static final String identityUrl = h5BaseUrl + "setting/identity";
    public static final String collegeUrl = h5BaseUrl + "college";
    public static final String partnerRecruitUrl = h5BaseUrl + "partner-recruitment/index";
    /**
     * These are format templates whose %s slots are filled in order. For example,
     * String.format(leaseUrl, "A", "B") gives h5BaseUrl + "container/lease/A/B". Passing fewer
     * arguments than slots makes format throw MissingFormatArgumentException.
     */
    public static final String leaseUrl = h5BaseUrl + "container/lease/%s/%s";
    public static final String stagUrl = h5BaseUrl + "container/stag/%s/%s";
    public static final String stagDeliveryUrl = h5BaseUrl + "container/stagDelivery?orderId=%s&contractNo=%s";
    public static final String stagPayUrl = h5BaseUrl + "container/stag/pay/%s";
    public static final String stagBillUrl = h5BaseUrl + "container/stag/bill/%s";
    public static final String auditUrl = h5BaseUrl + "container/audit/%s/%s";
    /**
     * This ends in '?' so callers append their own query string directly. appPdfUrl likewise ends
     * in 'pdfUrl=' and waits for the value.
     */
    public static final String contractListUrl = h5BaseUrl + "container/stag/contract-list?";
    public static final String surplusCashUrl = h5BaseUrl + "surplus-cash";
    public static final String subsidyCashUrl = h5BaseUrl + "subsidy-cash?showNavbar=0";
    public static final String appPdfUrl = h5BaseUrl + "app-pdf?pdfUrl=";
    public static final String goodsDetailUrl = cmwBaseUrl + "goods-detail/";
    public static final String appGoodsDetailUrl = cmwBaseUrl + "app/goods-detail/";
    public static final String homeUrl = cmwBaseUrl + "home?isApp=true";
    public static final String appHomeUrl = cmwBaseUrl + "app/home?isApp=true";
    public static final String appHomeBackUrl = cmwBaseUrl + "app/home?isBack=1";
    public static final String orderListUrl = cmwBaseUrl + "order-list";
    public static final String appOrderListUrl = cmwBaseUrl + "app/order-list?showNavbar=0";
    /**
     * Each login URL fixes its businessType. Only this HGGM one ends in 'productNum=', so it
     * expects the product number to be appended.
     */
    public static final String loginHggmUrl = salesmanBaseUrl + "login-hzg?businessType=HGGM&channel=hzg&productNum=";
    public static final String loginHgddUrl = salesmanBaseUrl + "login-hzg?businessType=HGDD&channel=hzg";
    public static final String loginZbtxUrl = salesmanBaseUrl + "login-hzg?businessType=ZBTX";
    public static final String loginHgsmUrl = salesmanBaseUrl + "login-hzg?businessType=HGSM&channel=hzg";

    // Environment switches; both off selects production
    public static boolean isTestEnv() {
        // Every environment-dependent field calls this during static initialization. The value
        // returned when the class loads therefore decides all cached URLs.
        return false;
    }

    public static boolean isPreEnv() {
        return false;
    }

    /**
     * This returns the same host in every environment, so signupUrl and forgetUrl do not follow
     * the switches, unlike accountUrl.
     */
    public static String authorityBaseUrl() {
        return "https://auth.example/";
    }


    public static final String accountUrl = resolveAccountUrl();

    public static String resolveAccountUrl() {
        return isTestEnv() ? "https://auth-test.example/account"
                : (isPreEnv() ? "https://auth-pre.example/account"
                        : "https://auth.example/account"
                );
    }

    public static final String signupUrl = authorityBaseUrl() + "signup";
    public static final String forgetUrl = authorityBaseUrl() + "forget";

    /**
     * The pay base has no trailing slash, unlike the H5 and mall bases, so any path appended to it
     * must start with '/'.
     */
    public static final String h5PayUrl = HCServerHelper.rebase(resolveH5PayUrl());

    public static String resolveH5PayUrl() {
        return isTestEnv() ? "https://pay-test.example"
                : (isPreEnv() ? "https://pay-test.example/pre"
                : "https://pay.example");
    }

    /**
     * Here the %s sits before the query string. String.format(appOrderDetailUrl, "42") yields
     * cmwBaseUrl + "app/order-detail/42?showNavbar=0".
     */
    public static final String appOrderDetailUrl = cmwBaseUrl + "app/order-detail/%s?showNavbar=0";
    public static final String repairDetailUrl = h5BaseUrl + "repaire/repaireDetail?showNavbar=0&applyCode=";
    public static final String revAccountUrl = h5BaseUrl + "rev-account";
    public static final String revPhoneUrl = h5BaseUrl + "rev-phone";
    public static final String revPasswordUrl = h5BaseUrl + "rev-password";
    /**
     * These three constants hold identical strings.
     */
    public static final String myContainerUrl = h5BaseUrl + "container/my-container";
    public static final String myContainerShortcutUrl = h5BaseUrl + "container/my-container";
    public static final String myContainerLinkUrl = h5BaseUrl + "container/my-container";
    public static final String openUrl = h5BaseUrl + "open?";
    public static final String operationListUrl = h5BaseUrl + "operation/operation-list?showNavbar=0";
    public static final String collectMoneySettingUrl = h5BaseUrl + "mine/collect-money-setting?showNavbar=0";
    public static final String containerIncomeUrl = h5BaseUrl + "containerIncome";
    public static final String settlementOrderUrl = h5BaseUrl + "settlement/order";
    public static final String refundOrderRecordUrl = h5BaseUrl + "refund-order-record?showNavbar=0";
    public static final String servicePageUrl = h5BaseUrl + "platform/service-page";
    public static final String wechatCashUrl = h5BaseUrl + "wechart-cash?showNavbar=0";
    public static final String merchantIncomeUrl = h5BaseUrl + "merchant-income";
    public static final String verificationUrl = h5BaseUrl + "verification?showNavbar=0";
    public static final String propertyUrl = h5BaseUrl + "property?showNavbar=0";
    public static final String paymentMethodUrl = h5BaseUrl + "payment-method?showNavbar=1";
    public static final String wallet1AgreementUrl = h5BaseUrl + "wallet-agreement1";
    public static final String wallet2AgreementUrl = h5BaseUrl + "wallet-agreement2";
    public static final String wallet3AgreementUrl = h5BaseUrl + "wallet-agreement3";
    public static final String userDataAgreementUrl = h5BaseUrl + "user-data-agreement";
    public static final String userDataAgreementAlipayUrl = h5BaseUrl + "user-data-agreement-alipay";
    /**
     * This is built on the wallet base, not h5BaseUrl. The caller appends the businessId value.
     */
    public static final String walletUrl = xhmdBaseUrl + "wallet?sourcePage=HSH&businessId=";
    public static final String guidaUrl = h5BaseUrl + "guida-per-principianti";
    public static final String feedbackUrl = h5BaseUrl + "feedback";
    public static final String professionUrl = h5BaseUrl + "scaled-the-heights-of-your-profession?showNavbar=0";
    public static final String addressUrl = cmwBaseUrl + "app/address?showNavbar=0";
    public static final String mineCouponUrl = cmwBaseUrl + "app/mine-coupon?showNavbar=0";
    public static final String warrantyOrdersUrl = h5BaseUrl + "warranty/warrantyOrders?showNavbar=0";
    public static final String publicAccountUrl = h5BaseUrl + "public-account/2?";
    public static final String balanceAgreementUrl = h5BaseUrl + "balance-agreement?";
    public static final String trafficCardBillingUrl = h5BaseUrl + "traffic-card-billing?";
    public static final String modifyMobileUrl = h5BaseUrl + "modifyMobile/index?showNavbar=0";
    public static final String wxSecretPayUrl = h5BaseUrl + "wx-secret-pay-free?showNavbar=0";
    public static final String modifyBankCardUrl = h5BaseUrl + "modifyBankCard?showNavbar=0";
    public static final String myGoodsUrl = h5BaseUrl + "myGoods?showNavbar=0";


    /**
     * This has no trailing slash and, like the wallet base, splits only test from non-test.
     */
    public static final String merchantBaseUrl = merchantBaseUrlOf();

    public static String merchantBaseUrlOf() {
        return isTestEnv() ? "http://merchant-test.example" : "https://merchant.example";
    }

    /**
     * The test or non-test code is fixed once, when the class loads.
     */
    public static final String merchantCode = merchantCodeOf();

    public static String merchantCodeOf() {
        return isTestEnv() ? "YOUR_TEST_MERCHANT_CODE" : "YOUR_MERCHANT_CODE";
    }

    public static final String noticeDetailUrl = h5BaseUrl + "notice/notice-detail?showNavbar=0";
    public static final String saveMoneySubServiceUrl = h5BaseUrl + "save-money-card/sub-service?";
    public static final String saveMoneySubDataUrl = h5BaseUrl + "save-money-card/sub-data?showNavbar=0";
    public static final String saleRecordUrl = h5BaseUrl + "transform-sale/sale-record?showNavbar=0";
    public static final String receiveRecordUrl = h5BaseUrl + "transform-sale/receive-record?showNavbar=0";
    public static final String invoiceUrl = h5BaseUrl + "invoice?showNavbar=0";
}
