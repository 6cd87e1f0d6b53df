/*
 * Drives the Alipay collection application form against the test backend, starting from a rejected
 * application stored on the user's `zft` entry. The form opens on channel 2, takes another
 * business category with its qualification, and is committed twice: once without the agreement and
 * once with it. The test then reads back what the backend stored and follows the app to the status
 * page. Each check depends on the steps before it, so they can't be reordered.
 */
package com.dravobex.guizhu.ui.alipaycollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.ui.alipaycollect.activity.ALiPayCollectActivity;
import com.dravobex.guizhu.ui.paycollect.activity.PayCollectResultActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.dravobex.guizhu.ui.settleIn.SettleInTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ALiPayCollectTest extends AppTest {

    /** A rejected Alipay 直付通 application comes back filled from the server; without the agreement it is
     *  not sent; agreed, it is registered again → under review, status page opens. */
    @Test
    public void rejectedApplicationIsRegisteredAgain() {
        loginAsMerchant();
        String f = backend.url() + "files/";
        // The application is written with single quotes, which Gson's `JsonParser` reads
        // leniently. Its image URLs sit under the backend's `files/` path. `contractStatus` "3"
        // appears here and on the wrapper below, and the register step must replace the wrapper's
        // value.
        String a = "{'merchantType':'2','aliasName':'示例便利店','firstMccCode':'A0001','firstMccName':'零售',"
                + "'secondMccCode':'A0001_B0001','secondMccName':'便利店','needQualifications':false,"
                + "'legalCertFrontImageUrl':'" + f + "f','legalCertBackImageUrl':'" + f + "b','legalName':'张三',"
                + "'legalCertNo':'110101199001011234','legalAddress':'北京市东城区示例路1号','legalCertTimeBegin':'2015-01-01',"
                + "'legalCertTimeEnd':'2035-01-01','provinceCode':'110000','provinceName':'北京市','cityCode':'110100',"
                + "'cityName':'北京市','districtCode':'110101','districtName':'东城区','address':'示例路1号',"
                + "'inDoorImagesUrl':'" + f + "in','outDoorImagesUrl':'" + f + "out','bindingAlipayLogonId':'" + PHONE + "',"
                + "'contactName':'张三','contactMobile':'" + PHONE + "','alipayLogonId':'" + PHONE + "','contractStatus':'3',"
                + "'settlementChannelId':'2'}";
        // The wrapper holds the status the test checks after registering: "3" before, "1" after,
        // which the status page shows as 审核中.
        JsonObject zft = new JsonObject();
        zft.addProperty("contractStatus", "3");
        zft.add("apply", new JsonParser().parse(a));
        backend.user(PHONE).add("zft", zft);

        // The `channelId` extra "2" equals the `settlementChannelId` in the stored application;
        // the form is built directly instead of being routed to.
        Activity form = Robolectric.buildActivity(ALiPayCollectActivity.class, new Intent().putExtra("channelId", "2")).setup().get();
        Screens.settle();
        // Another category: it asks for an industry qualification, its type picked and its photo taken.
        form.findViewById(R.id.layout_business_category2).performClick();
        SettleInTest.pick(Screens.dialog(R.id.rv_list), "食品零售");
        form.findViewById(R.id.layout_qualification_type).performClick();
        SettleInTest.pick(Screens.dialog(R.id.rv_list), "食品经营许可证");
        SettleInTest.photo(form, R.id.iv_upload_qualification, "licenseTakePhotoUrl", "permit");
        Screens.show("alipay-apply", form);
        form.findViewById(R.id.tv_commit_now).performClick();
        Screens.settle();
        // The check reads the backend's whole call log as one string, so any `zft/register`
        // request at all would fail it.
        assertTrue(!backend.calls.toString().contains("zft/register"));

        // Ticking the agreement is the only difference from the first commit, so this commit's
        // register request comes from the agreement alone.
        form.findViewById(R.id.iv_protocol).performClick();
        form.findViewById(R.id.tv_commit_now).performClick();
        Screens.settle();
        JsonObject sent = backend.user(PHONE).getAsJsonObject("zft");
        assertEquals("1", sent.get("contractStatus").getAsString());
        assertEquals("A0001_B0002", sent.getAsJsonObject("apply").get("secondMccCode").getAsString());
        // `Q1` is the code the backend receives for the 食品经营许可证 row picked above.
        assertEquals("Q1", sent.getAsJsonObject("apply").get("industryQualificationType").getAsString());
        Activity status = Screens.next(form);
        assertTrue(String.valueOf(status), status instanceof PayCollectResultActivity);
        assertEquals(1, status.getIntent().getIntExtra("payType", -1));
        // The title may be filled only after the status request answers, so the test waits for it
        // before the final assertion.
        Screens.until(() -> "审核中".equals(Screens.text(status, R.id.tv_title)));
        assertEquals("审核中", Screens.text(status, R.id.tv_title));
    }
}
