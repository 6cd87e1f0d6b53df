/*
 * Tests resubmitting a refused pay-collect application. refused() stores a refused application
 * under the user's wx entry in the backend with contractStatus 3, and returns its apply object so
 * a test can change the saved fields. The first test builds the form for channel 7 and checks the
 * photo cell and an empty-field refusal. It then changes the bank, account province and city,
 * branch and subject. A submission before iv_protocol is clicked leaves status 3; after the click,
 * status 1, the new fields and 审核中 on the status page follow. The second test resubmits untouched
 * and checks that the saved branch id is sent.
 */
package com.dravobex.guizhu.ui.paycollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.ui.paycollect.activity.ApplyPayCollectActivity;
import com.dravobex.guizhu.ui.paycollect.activity.PayCollectResultActivity;
import com.dravobex.guizhu.ui.scan.activity.TakePhotoActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.dravobex.guizhu.ui.settleIn.SettleInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

public class ApplyPayCollectTest extends AppTest {

    /** A rejected WeChat 收付通 application comes back filled from the server; the merchant agrees and
     *  resubmits it → the server holds it under review and the status page opens. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void rejectedApplicationIsResubmitted() {
        loginAsMerchant();
        // The refused application must be in the backend before the form is built, because the
        // form loads it when it starts.
        refused();

        // Channel 7 matches the stored application's settlementChannelId.
        Activity form = Robolectric.buildActivity(ApplyPayCollectActivity.class, new Intent().putExtra("channelId", "7")).setup().get();
        Screens.settle();
        // On a phone's 1080x1920 window the form scrolls to the qualification grid, whose add cell opens the camera.
        android.view.View add = ((android.view.ViewGroup) form.findViewById(R.id.rv_upload)).getChildAt(0);
        // A height above zero shows the grid was laid out in the 1080x1920 window, which is
        // 360x640 dp at three pixels per dp.
        assertTrue(add != null && add.getHeight() > 0);
        // Scrolls the form until the add cell's whole rectangle is on screen; the check after it
        // asks for at least a visible part.
        add.requestRectangleOnScreen(new android.graphics.Rect(0, 0, add.getWidth(), add.getHeight()), true);
        assertTrue(add.getGlobalVisibleRect(new android.graphics.Rect()));
        add.performClick();
        // The camera is started for a result, so it is read from Robolectric's for-result record
        // rather than through nextIntent().
        assertEquals(TakePhotoActivity.class.getName(), Shadows.shadowOf(form).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // An empty field is refused with its hint, which names it.
        android.widget.EditText idNo = form.findViewById(R.id.ed_ocr_id_no);
        idNo.setText("");
        form.findViewById(R.id.tv_commit_now).performClick();
        assertEquals("请输入身份证号码", Screens.toast());
        // The ID number is restored so the later submissions pass this check.
        idNo.setText("110101199001011234");
        // Another bank: it needs a branch, picked after the account's province and city.
        form.findViewById(R.id.layout_account_bank).performClick();
        // CCB replaces the saved ICBC, and the later check expects CCB as the account bank code.
        SettleInTest.pick(Screens.dialog(R.id.rv_list), "中国建设银行");
        form.findViewById(R.id.layout_open_bank_address).performClick();
        Activity city = SettleInTest.next(form);
        // The city picker shows the province list and then the city list; the first entry of each
        // is clicked once the list is visible and filled.
        for (int l : new int[]{R.id.rl_pro, R.id.rl_city}) {
            android.view.ViewGroup list = city.findViewById(l);
            Screens.until(() -> list.getVisibility() == android.view.View.VISIBLE && list.getChildCount() > 0);
            list.getChildAt(0).performClick();
        }
        form.findViewById(R.id.layout_sub_bank).performClick();
        SettleInTest.pick(Screens.dialog(R.id.rv_list), "中国建设银行北京朝阳支行");
        form.findViewById(R.id.layout_switch_merchant).performClick(); // the subject picked again: its code is sent
        // The later check expects this subject to be sent as merchantType 2.
        SettleInTest.pick(Screens.dialog(R.id.rv_list), "个人");
        Screens.show("paycollect-apply", form);
        form.findViewById(R.id.tv_commit_now).performClick();
        Screens.settle();
        // The status is still 3 after this first submission, which is made before iv_protocol is
        // clicked.
        assertEquals("3", backend.user(PHONE).getAsJsonObject("wx").get("contractStatus").getAsString());

        // Clicking the protocol box and submitting again changes the stored status to 1.
        form.findViewById(R.id.iv_protocol).performClick();
        form.findViewById(R.id.tv_commit_now).performClick();
        Screens.settle();
        JsonObject sent = backend.user(PHONE).getAsJsonObject("wx");
        assertEquals("1", sent.get("contractStatus").getAsString());
        assertEquals("6222021234567890123", sent.getAsJsonObject("apply").get("accountNumber").getAsString());
        assertEquals("CCB", sent.getAsJsonObject("apply").get("accountBankCode").getAsString());
        assertEquals("2", sent.getAsJsonObject("apply").get("merchantType").getAsString());
        // The branch name is searched for anywhere in the stored JSON, since the field that holds
        // it is not asserted.
        assertTrue(sent.toString(), sent.toString().contains("北京朝阳支行"));
        // The status page must be the next activity started from the form.
        Activity status = Screens.next(form);
        assertTrue(String.valueOf(status), status instanceof PayCollectResultActivity);
        Screens.settle();
        assertEquals("审核中", Screens.text(status, R.id.tv_title));
    }

    /** A refused WeChat application as the server holds it; its saved fields come back. */
    static JsonObject refused() {
        // Gson's JsonParser.parse reads leniently, so the single-quoted JSON is accepted as
        // written.
        String a = "{'merchantType':'2','merchantShortName':'示例便利店','idCardCopyUrl':'" + backend.url() + "files/f',"
                + "'idCardNationalUrl':'" + backend.url() + "files/b','idCardName':'张三','idCardNumber':'110101199001011234',"
                + "'idCardAddress':'北京市东城区示例路1号','idCardValidTimeBegin':'2015-01-01','idCardValidTime':'2035-01-01',"
                + "'settlementWay':1,'accountName':'张三','bankAliasCode':'ICBC','bankAlias':'中国工商银行','accountBankCode':'ICBC',"
                + "'accountBank':'中国工商银行','needBankBranch':false,'acctProvinceCode':'110000','acctProvince':'北京市',"
                + "'acctCityCode':'110100','acctCityName':'北京市','accountNumber':'6222021234567890123','contactName':'张三',"
                + "'mobilePhone':'" + PHONE + "','contractStatus':'3','settlementChannelId':'7'}";
        // contractStatus is set both on the wx entry and inside apply; the tests' assertions read
        // the outer one.
        JsonObject wx = new JsonObject();
        wx.addProperty("contractStatus", "3");
        wx.add("apply", new JsonParser().parse(a));
        backend.user(PHONE).add("wx", wx);
        // The apply object returned is the one stored in the backend, so changes to it, as in the
        // second test, reach the server's data.
        return wx.getAsJsonObject("apply");
    }

    /** A refused application with a branch, resubmitted untouched, sends the saved branch's code with its name. */
    @Test
    public void resubmissionKeepsTheSavedBranch() {
        loginAsMerchant();
        JsonObject saved = refused();
        // Marks the saved bank as needing a branch and gives it one, so the untouched resubmission
        // has a branch to send.
        saved.addProperty("needBankBranch", true);
        saved.addProperty("bankBranchId", "ICBC-1");
        saved.addProperty("bankBranchName", "中国工商银行北京朝阳支行");
        Activity form = Robolectric.buildActivity(ApplyPayCollectActivity.class, new Intent().putExtra("channelId", "7")).setup().get();
        Screens.settle();
        form.findViewById(R.id.iv_protocol).performClick();
        form.findViewById(R.id.tv_commit_now).performClick();
        Screens.settle();
        JsonObject sent = backend.user(PHONE).getAsJsonObject("wx");
        assertEquals("1", sent.get("contractStatus").getAsString());
        // The id is matched with its quotes in the serialized JSON, so only the exact value ICBC-1
        // passes.
        assertTrue(sent.toString(), sent.toString().contains("\"bankBranchId\":\"ICBC-1\""));
    }
}
