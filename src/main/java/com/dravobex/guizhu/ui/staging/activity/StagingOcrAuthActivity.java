/*
 * Drives the identity-card step of a staged signing flow: the user photographs the front and back
 * of the card, and the two URLs returned by the photo screen go to the presenter. A card bean
 * delivered to showOcrCard then fills an editable form. The shared text watcher, the date pickers
 * and fillForm all call updateSubmitState, which sets canSubmit only while all nine fields are
 * non-blank. Contracts from the presenter become a clickable agreement line, and its measured
 * height shrinks the form's scroll area. Submitting copies the form back into the card bean and
 * forwards it, with the check bean and the order number, to the face-check screen.
 */
package com.dravobex.guizhu.ui.staging.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dormefen.comlib.utils.DisplayUtil;
import com.dormefen.comlib.utils.LogUtil;
import com.dormefen.comlib.utils.ResUtil;
import com.dormefen.comlib.utils.StatusBarUtil;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.perfmonitor.QapmMonitor;
import com.dravobex.guizhu.bean.StagingOcrCardBean;
import com.dravobex.guizhu.bean.StagingOcrCheckBean;
import com.dravobex.guizhu.bean.settle.ContractInfo;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity;
import com.dravobex.guizhu.ui.settleIn.SettleInHelper;
import com.dravobex.guizhu.ui.staging.presenter.CardContractPresenter;
import com.dravobex.guizhu.ui.staging.contract.StagingSignContract;
import com.dravobex.guizhu.ui.webview.UrlConfig;
import com.dravobex.guizhu.utils.ToastUtil;
import com.dravobex.guizhu.widget.dialog.DialogUtils;
import com.dravobex.guizhu.widget.roundImg.RoundedImageView;
import com.dravobex.guizhu.widget.roundView.RoundTextView;
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor;
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Acts as the View2 side of the sign contract: the presenter built in newPresenter calls back into
 * showOcrCard and showContracts.
 */
public class StagingOcrAuthActivity extends BaseFragmentActivity implements View.OnClickListener, StagingSignContract.View2 {

    /**
     * Gate read by onSubmitClick and written only by updateSubmitState, so it stays false until
     * every form field holds non-blank text.
     */
    private boolean canSubmit = false;
    private FrameLayout headLayout, headLayout2;
    private Context context;
    private ScrollView scrollView;
    private TextView protocolText;
    private CheckBox protocolCheck;
    private EditText nameInput, sexInput, nationInput, addressInput, idNoInput, issueAuthorityInput;

    private TextView birthText, expiryDateText, issueDateText;
    private ImageView clearNameIcon, clearSexIcon, clearNationIcon, clearAddressIcon, clearIdNoIcon, clearIssueIcon;
    //图片
    private ImageView faceMark, backMark;
    private RoundedImageView faceImage, backImage;
    private TextView faceHint, backHint;
    //提交按钮
    private RoundTextView checkButton;
    /**
     * 底部协议view的高度
     */
    private int protocolHeight = 0;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Being protected, this can be overridden to supply another StagingSignContract.Presenter.
     * Every presenter call in this class casts the base presenter field to that interface, so the
     * returned object must implement it.
     */
    protected StagingSignContract.Presenter newPresenter() {
        return new CardContractPresenter(StagingOcrAuthActivity.this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_staging_orc_auth;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before any other creation work, and activityCreateEndIns closes the
        // measurement once the status bar has been set up.
        QAPMTraceEngine.startTracing(getClass().getName());
        // Assigned before super.onCreate, so it is already non-null for any callback the base
        // class triggers while the activity is being created.
        context = this;
        super.onCreate(savedInstanceState);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        QAPMAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initData() {
        // Views are looked up before loadContracts is called, because showContracts touches
        // protocolCheck and protocolText, and those must already be bound when it runs.
        initHeadLayout();
        initCardViews();
        initInputViews();
        initProtocolViews();
        ((StagingSignContract.Presenter) presenter).loadContracts();
    }

    //头部文件
    private void initHeadLayout() {
        // With no intent, this returns early, so both header fields and ocrCheckBean stay null.
        if (getIntent() == null) return;
        headLayout = findViewById(R.id.layout_head);
        headLayout2 = findViewById(R.id.layout_head2);
        ocrCheckBean = getIntent().getParcelableExtra("ocrCheckBean");
        // The presenter decides from the check bean which of the two headers is shown; the other
        // one is hidden with GONE so it takes no space.
        boolean isBodyAllowed = ((StagingSignContract.Presenter) presenter).isSignBodyAllowed(ocrCheckBean);
        if (isBodyAllowed) {
            headLayout.setVisibility(View.VISIBLE);
            headLayout2.setVisibility(View.GONE);
        } else {
            headLayout2.setVisibility(View.VISIBLE);
            headLayout.setVisibility(View.GONE);
            // In the second header, the first step dot gets one drawable and the second step dot
            // gets another, to mark which step is current.
            headLayout2.findViewById(R.id.tv_step1).setBackgroundResource(R.drawable.bg_step_dot);
            headLayout2.findViewById(R.id.tv_step2).setBackgroundResource(R.drawable.shape_step_dot);
        }
    }

    /*加载身份证的正面和背面*/
    private void initCardViews() {
        // Both card areas open the same photo screen; only the extra passed in photoSide tells it
        // which side to capture.
        findViewById(R.id.layout_card_face).setOnClickListener(this::openCardFacePhoto);
        faceImage = findViewById(R.id.iv_face_content);
        faceMark = findViewById(R.id.iv_face_mark);
        faceHint = findViewById(R.id.tv_card_face_hint);
        backImage = findViewById(R.id.iv_back_content);
        backMark = findViewById(R.id.iv_back_mark);
        backHint = findViewById(R.id.tv_card_back_hint);
        findViewById(R.id.layout_card_back).setOnClickListener(this::openCardBackPhoto);

        scrollView = findViewById(R.id.sv_orc_info);
        checkButton = findViewById(R.id.tv_check);
        checkButton.setOnClickListener(this::onSubmitClick);

        findViewById(R.id.iv_ocr_back).setOnClickListener(this::onOcrBackClick);
        findViewById(R.id.iv_ocr_back2).setOnClickListener(this::onOcrBackClick2);

        initScrollTouch();
    }

    /**
     * Holds 0 for the front and 1 for the back. It is set just before the photo screen starts and
     * read again in handlePhotoResult. Both launches use request code 1000, so this field is the
     * only thing that tells the two results apart.
     */
    private int photoSide = 0;

    private void openCardFacePhoto(View view) {
        photoSide = 0;
        Intent intent = new Intent(context, StagingOcrTakePhotoActivity.class);
        intent.putExtra("orcTakePhotoCardFace", photoSide);
        startActivityForResult(intent, 1000);
    }

    private void openCardBackPhoto(View view) {
        photoSide = 1;
        Intent intent = new Intent(context, StagingOcrTakePhotoActivity.class);
        intent.putExtra("orcTakePhotoCardFace", photoSide);
        startActivityForResult(intent, 1000);
    }

    //提交身份证
    private void onSubmitClick(View view) {
        // Silently ignored until updateSubmitState has found all nine fields filled.
        if (!canSubmit) return;
        // The agreement check applies only while the checkbox is visible; showContracts hides it
        // when no contracts exist, and submitting then needs no consent.
        if (protocolCheck.getVisibility() == View.VISIBLE && !protocolCheck.isChecked()) {
            ToastUtil.showShort(getString(R.string.read_and_agree_protocol));
            return;
        }
        //数据组装
        collectForm();

        // collectForm has just written the edited values into ocrCardBean, so the face-check
        // screen receives the corrected data rather than the raw recognition result.
        Intent intent = new Intent(mContext, StagingFaceCheckActivity.class);
        intent.putExtra("current_order_no", getIntent().getStringExtra("current_order_no"));
        intent.putExtra("ocrCheckBean", ocrCheckBean);
        intent.putExtra("ocrCardBean", ocrCardBean);
        startActivity(intent);
    }

    private void onOcrBackClick(View view) {
        finish();
    }

    private void onOcrBackClick2(View view) {
        finish();
    }

    //滑动隐藏输入法
    private void initScrollTouch() {
        InputMethodManager inputMethodManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        // Returning false lets the ScrollView still handle every event itself; the listener only
        // observes the touches.
        scrollView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    // Dragging the form hides the soft keyboard of whichever view currently has
                    // focus, as long as that view has a window token.
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A monitoring scene is opened on touch down and closed on up or cancel, so each
                // scroll gesture is measured as one scene.
                QapmMonitor.INSTANCE.startScene("staging_ocr_auth_scroll");
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                QapmMonitor.INSTANCE.stopScene("staging_ocr_auth_scroll");
            }
            return false;
        });
    }

    /*收集身份证信息*/
    private void collectForm() {
        ocrCardBean.setName(nameInput.getText().toString());
        // Only text exactly equal to the first literal becomes "2"; any other text, including
        // empty, becomes "1". fillForm applies the reverse mapping.
        String sex = TextUtils.equals(sexInput.getText().toString(), "女") ? "2" : "1";
        ocrCardBean.setSex(sex);
        ocrCardBean.setNation(nationInput.getText().toString());
        ocrCardBean.setBirth(birthText.getText().toString());
        ocrCardBean.setAddress(addressInput.getText().toString());
        ocrCardBean.setIdCardNo(idNoInput.getText().toString());
        ocrCardBean.setIdIssueAuthority(issueAuthorityInput.getText().toString());
        ocrCardBean.setIdIssueDate(issueDateText.getText().toString());
        ocrCardBean.setIdExpiryDate(expiryDateText.getText().toString());
    }

    /*身份证相关信息*/
    private void initInputViews() {
        nameInput = findViewById(R.id.ed_ocr_name);
        sexInput = findViewById(R.id.ed_ocr_sex);
        nationInput = findViewById(R.id.ed_ocr_nation);
        birthText = findViewById(R.id.tv_ocr_birth);
        addressInput = findViewById(R.id.ed_ocr_address);
        idNoInput = findViewById(R.id.ed_ocr_id_no);
        issueAuthorityInput = findViewById(R.id.ed_ocr_issue);
        // One watcher instance serves all six inputs. The date fields are TextViews without a
        // watcher, so the date paths call updateSubmitState themselves.
        nameInput.addTextChangedListener(textWatcher);
        sexInput.addTextChangedListener(textWatcher);
        nationInput.addTextChangedListener(textWatcher);
        addressInput.addTextChangedListener(textWatcher);
        idNoInput.addTextChangedListener(textWatcher);
        issueAuthorityInput.addTextChangedListener(textWatcher);

        clearNameIcon = findViewById(R.id.iv_clear_name);
        clearSexIcon = findViewById(R.id.iv_clear_sex);
        clearNationIcon = findViewById(R.id.iv_clear_nation);
        clearAddressIcon = findViewById(R.id.iv_clear_address);
        clearIdNoIcon = findViewById(R.id.iv_clear_id_no);
        clearIssueIcon = findViewById(R.id.iv_clear_issue);

        clearNameIcon.setOnClickListener(this::clearName);
        clearSexIcon.setOnClickListener(this::clearSex);
        clearNationIcon.setOnClickListener(this::clearNation);
        clearAddressIcon.setOnClickListener(this::clearAddress);
        clearIdNoIcon.setOnClickListener(this::clearIdNo);
        clearIssueIcon.setOnClickListener(this::clearIssue);

        expiryDateText = findViewById(R.id.tv_ocr_expiry_date);
        issueDateText = findViewById(R.id.tv_ocr_issue_date);

        // The expiry row first asks for long-term or a specific date; the issue and birth rows go
        // straight to the picker.
        findViewById(R.id.layout_expiry_date).setOnClickListener(this::onExpiryDateClick);
        findViewById(R.id.layout_issue_date).setOnClickListener(this::onIssueDateClick);
        findViewById(R.id.layout_birth).setOnClickListener(this::onBirthClick);
    }

    @Override
    protected void initEvents() {

    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The branch is chosen by comparing the Editable by reference with each input's own
            // Editable. For the matching input, its clear icon is shown only while its text is
            // non-empty.
            if (editable == nameInput.getEditableText())
                clearNameIcon.setVisibility(TextUtils.isEmpty(editable.toString()) ? View.GONE : View.VISIBLE);
            else if (editable == sexInput.getEditableText())
                clearSexIcon.setVisibility(TextUtils.isEmpty(editable.toString()) ? View.GONE : View.VISIBLE);
            else if (editable == nationInput.getEditableText())
                clearNationIcon.setVisibility(TextUtils.isEmpty(editable.toString()) ? View.GONE : View.VISIBLE);
            else if (editable == addressInput.getEditableText())
                clearAddressIcon.setVisibility(TextUtils.isEmpty(editable.toString()) ? View.GONE : View.VISIBLE);
            else if (editable == idNoInput.getEditableText())
                clearIdNoIcon.setVisibility(TextUtils.isEmpty(editable.toString()) ? View.GONE : View.VISIBLE);
            else if (editable == issueAuthorityInput.getEditableText())
                clearIssueIcon.setVisibility(TextUtils.isEmpty(editable.toString()) ? View.GONE : View.VISIBLE);

            // Runs after an edit in any of the six inputs, so the submit state always reflects the
            // latest keystroke.
            updateSubmitState();

        }
    };

    private void clearName(View view) {
        // setText("") also fires the watcher, which refreshes canSubmit and the button colour.
        nameInput.setText("");
        clearNameIcon.setVisibility(View.GONE);
    }

    private void clearSex(View view) {
        sexInput.setText("");
        clearSexIcon.setVisibility(View.GONE);
    }

    private void clearNation(View view) {
        nationInput.setText("");
        clearNationIcon.setVisibility(View.GONE);
    }

    private void clearAddress(View view) {
        addressInput.setText("");
        clearAddressIcon.setVisibility(View.GONE);
    }

    private void clearIdNo(View view) {
        idNoInput.setText("");
        clearIdNoIcon.setVisibility(View.GONE);
    }

    private void clearIssue(View view) {
        issueAuthorityInput.setText("");
        clearIssueIcon.setVisibility(View.GONE);
    }

    private void onExpiryDateClick(View view) {
        // The confirm button stores the long-term text as the expiry value. The other button opens
        // the date picker with which = 0.
        DialogUtils.INSTANCE.showDialog(context, R.layout.dialog_common, context.getString(R.string.text_choose_id_date), "", context.getString(R.string.text_long_term_date), context.getString(R.string.text_other_date), new DialogUtils.ConfirmListener() {
            @Override
            public void onSure() {
                expiryDateText.setText(context.getString(R.string.text_long_term));
                updateSubmitState();
            }

            @Override
            public void onCancel() {
                // which = 0 makes showDatePicker seed the picker from the bean's expiry date.
                showDatePicker(0, expiryDateText);
            }
        });
    }

    private void onIssueDateClick(View view) {
        showDatePicker(1, issueDateText);
    }

    private void onBirthClick(View view) {
        showDatePicker(2, birthText);
    }

    private void initProtocolViews() {
        protocolText = findViewById(R.id.tv_protocol);
        protocolCheck = findViewById(R.id.ck_protocol);
    }


    private void uploadOcrImages() {
        // Nothing is sent until both sides have a URL. Taking only the front photo, for example,
        // makes no presenter call.
        if (TextUtils.isEmpty(faceUrl) || TextUtils.isEmpty(backUrl)) return;

        ((StagingSignContract.Presenter) presenter).queryOcrCard(faceUrl, backUrl);
    }

    //身份证照片地址
    private String faceUrl;
    private String backUrl;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or empty results are dropped before photoSide is used, so the photo shown on
        // screen stays unchanged.
        if (resultCode != RESULT_OK) return;
        if (data == null) return;
        // Any request code other than 1000 returns here, so only 1000 reaches the super call at
        // the bottom.
        switch (requestCode) {
            default:
                return;
            case 1000:
                if (data.getExtras() == null) return;
                Object result = data.getExtras().get("orcTakePhotoResult");
                // Only a Uri result is accepted; any other type under this key is dropped without
                // updating the photo or the URL.
                if (!(result instanceof Uri)) return;
                handlePhotoResult(data, (Uri) result);
                uploadOcrImages();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*处理身份证照片*/
    private void handlePhotoResult(Intent data, Uri uri) {
        // Uses the side recorded at launch. The image is shown from the Uri, while the URL string
        // is kept for uploadOcrImages.
        if (photoSide == 0) {
            faceUrl = data.getExtras().getString("orcTakePhotoUrl");
            faceImage.setImageURI(uri);
            faceMark.setVisibility(View.GONE);
            faceHint.setText(getString(R.string.click_card_face_hint));
        } else {
            backUrl = data.getExtras().getString("orcTakePhotoUrl");
            backImage.setImageURI(uri);
            backMark.setVisibility(View.GONE);
            backHint.setText(getString(R.string.click_card_back_hint));
        }

    }

    /*显示身份证信息*/
    private StagingOcrCardBean ocrCardBean;
    private StagingOcrCheckBean ocrCheckBean;

    @Override
    public void showOcrCard(StagingOcrCardBean ocrCardBean) {
        // A null result empties every field but leaves any earlier ocrCardBean in place.
        if (ocrCardBean == null) {
            clearForm();
        } else {
            fillForm(ocrCardBean);
            this.ocrCardBean = ocrCardBean;
        }
    }

    private void clearForm() {
        nameInput.setText("");
        sexInput.setText("");
        nationInput.setText("");
        birthText.setText("");
        addressInput.setText("");
        idNoInput.setText("");
        issueAuthorityInput.setText("");

        issueDateText.setText("");
        expiryDateText.setText("");
    }

    /*加载身份证信息*/
    private void fillForm(final StagingOcrCardBean ocrCardBean) {
        // The hint is restyled only on the first fill, while the scroll view is still not visible;
        // later fills skip it.
        if (scrollView.getVisibility() != View.VISIBLE) {
            //调整描述
            TextView hintDes = findViewById(R.id.tv_hint_des);
            hintDes.setText(getString(R.string.make_sure_info));
            hintDes.setCompoundDrawables(null, null, null, null);
            hintDes.setTextColor(ResUtil.getColor(R.color.black_191919));
            hintDes.setTextSize(14f);
        }
        scrollView.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
        ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) layoutParams;
        // The form's height is the screen height minus a fixed 480dp and the agreement line's
        // height. For example, a 2000px screen at density 3 gives 2000 − 1440 − 90 = 470px with a
        // 90px protocolHeight. The value is 0 if measureProtocolHeight has not yet run.
        layoutParams1.height = DisplayUtil.getScreenHeight() - DisplayUtil.dp2px(480) - protocolHeight;
        scrollView.setLayoutParams(layoutParams1);

        nameInput.setText(ocrCardBean.getName());
        sexInput.setText(TextUtils.equals(ocrCardBean.getSex(), "2") ? "女" : "男");
        nationInput.setText(ocrCardBean.getNation());
        birthText.setText(ocrCardBean.getBirth());

        addressInput.setText(ocrCardBean.getAddress());
        idNoInput.setText(ocrCardBean.getIdCardNo());
        issueAuthorityInput.setText(ocrCardBean.getIdIssueAuthority());

        issueDateText.setText(ocrCardBean.getIdIssueDate());
        expiryDateText.setText(ocrCardBean.getIdExpiryDate());

        // updateSubmitState below may replace this colour straight away if any field is blank.
        checkButton.getDelegate().setBackgroundColor(Color.parseColor("#FE7E41"));
        updateSubmitState();
    }

    private void updateSubmitState() {
        // All nine fields must be non-empty after trimming; a field holding only spaces counts as
        // empty.
        boolean canCommit = !TextUtils.isEmpty(nameInput.getText().toString().trim())
                && !TextUtils.isEmpty(sexInput.getText().toString().trim())
                && !TextUtils.isEmpty(nationInput.getText().toString().trim())
                && !TextUtils.isEmpty(birthText.getText().toString().trim())

                && !TextUtils.isEmpty(addressInput.getText().toString().trim())
                && !TextUtils.isEmpty(idNoInput.getText().toString().trim())
                && !TextUtils.isEmpty(issueAuthorityInput.getText().toString().trim())

                && !TextUtils.isEmpty(issueDateText.getText().toString().trim())
                && !TextUtils.isEmpty(expiryDateText.getText().toString().trim());

        canSubmit = canCommit;

        if (canCommit) {
            checkButton.getDelegate().setBackgroundColor(Color.parseColor("#FE7E41"));
        } else {
            checkButton.getDelegate().setBackgroundColor(Color.parseColor("#CCCCCC"));
        }
    }

    //处理日期
    private String[] splitDate(String date) {
        // Returns null for empty input, for text without a dash such as the long-term label, or
        // for fewer than three parts. For example, "2020-05-06" gives three parts, while "2020-05"
        // gives null.
        if (TextUtils.isEmpty(date)) return null;
        if (!date.contains("-")) return null;
        String[] strings = date.split("-");
        if (strings == null || strings.length < 3) return null;
        return strings;
    }

    private String todayString() {
        // Gives today's date in the same dash-separated form that splitDate expects.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return simpleDateFormat.format(curDate);
    }

    /**
     * which selects the bean field used to seed the picker: 0 is the expiry date, 1 the issue date
     * and 2 the birth date. The value comes from the recognised bean, not from the text currently
     * shown.
     */
    private void showDatePicker(int which, final TextView textView) {
        String currentDate = "";
        if (ocrCardBean != null) {
            if (which == 0) {
                currentDate = ocrCardBean.getIdExpiryDate();
            } else if (which == 1) {
                currentDate = ocrCardBean.getIdIssueDate();
            } else if (which == 2) {
                currentDate = ocrCardBean.getBirth();
            }
        }

        String[] date;


        // Today's date is used when no bean exists or the selected field is empty.
        if (ocrCardBean == null || TextUtils.isEmpty(currentDate)) {
            date = splitDate(todayString());
        } else {
            date = splitDate(currentDate);
        }
        // These values are used if splitDate returns null. month is held zero-based, as
        // DatePickerDialog expects, so "2020-05-06" gives month 4.
        int year = 2022, month = 11, day = 30;
        if (date != null) {
            try {
                if (date.length >= 3) {
                    year = Integer.parseInt(date[0]);
                    month = Integer.parseInt(date[1]) - 1;
                    day = Integer.parseInt(date[2]);
                }
            } catch (Throwable e) {
                LogUtil.d("zzz", "" + e);
                // A parse can fail partway through. For "2020-ab-06", year becomes 2020, month
                // keeps its preset value, and day is reset to 30.
                day = 30;
            }
        }

        // The listener gets the zero-based month from the dialog and passes it on unchanged.
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT, (view, y, m, d) -> onDatePicked(textView, view, y, m, d), year, month, day);
        datePickerDialog.show();
    }

    private void onDatePicked(TextView textView, DatePicker view, int y, int m, int d) {
        // The picked date is shown immediately, and the submit state is refreshed because date
        // TextViews have no watcher.
        textView.setText(SettleInHelper.INSTANCE.formatDate(y, m, d));
        updateSubmitState();
    }

    /*显示协议*/
    @Override
    public void showContracts(List<ContractInfo> contracts) {
        // A null or empty list hides both the checkbox and the text; onSubmitClick then skips the
        // agreement check.
        if (contracts == null || contracts.isEmpty()) {
            protocolCheck.setVisibility(View.GONE);
            protocolText.setVisibility(View.GONE);
        } else {
            showProtocolText(contracts);
            //测量协议高度
            scheduleProtocolHeight();
        }
    }

    private void scheduleProtocolHeight() {
        // Posting delays the measurement until protocolText has been laid out with its new text;
        // before that, getHeight would not reflect it.
        protocolText.post(this::measureProtocolHeight);
    }

    private void measureProtocolHeight() {
        // Adds a 10dp margin to the laid-out height. fillForm subtracts the total from the scroll
        // area.
        protocolHeight = protocolText.getHeight() + DisplayUtil.dp2px(10);
    }

    private void showProtocolText(List<ContractInfo> contracts) {
        protocolCheck.setVisibility(View.VISIBLE);
        protocolText.setVisibility(View.VISIBLE);
        StringBuilder sb = new StringBuilder();
        // The text is the prefix followed by each template name in title marks. For contracts A
        // and B the result is the prefix, then 《A》, then 《B》.
        sb.append("已阅读并同意");
        for (ContractInfo contractInfo : contracts) {
            contractInfo.setNameWithBookMark("《" + contractInfo.getTemplateName() + "》");
            sb.append(contractInfo.getNameWithBookMark());
        }

        SpannableString spannableString = new SpannableString(sb.toString());
        for (ContractInfo contractInfo : contracts) {
            // Spans are added only after the full string exists, because each range is found by
            // searching that string.
            keyIndex(sb.toString(), contractInfo, spannableString);
        }
        //字体相关属性设置
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolText.setText(spannableString);
    }


    /*处理关键索引*/
    private void keyIndex(String content, final ContractInfo info, SpannableString ss) {
        //指定查找的字符串
        int mStart = content.indexOf(info.getNameWithBookMark());

        Log.i("mt_clickProtocol", "$keyIndex,clickProtocol: ${contractInfo.nameWithBookMark}");
        // The span covers the whole marked name, title marks included. For 《A》 right after a
        // 6-character prefix, the range is 6 to 9.
        int mEnd = mStart + info.getNameWithBookMark().length();
        //需要点击的字段
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                QAPMActionInstrumentation.onClickEventEnter(widget, this);
                // Opens the web view route with the template URL appended to the PDF base URL.
                ARouter.getInstance().build("webView").withString("url", UrlConfig.appPdfUrl + info.getTemplateUrl()).navigation();
                QAPMActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Link text is drawn in the accent colour with no underline and no shadow.
                ds.setColor(Color.parseColor("#FE7E41"));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, mStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    }


    @Override
    public void onClick(View v) {
        // Every path pairs one enter with one exit call; a null view returns early after its own
        // exit.
        QAPMActionInstrumentation.onClickEventEnter(v, this);
        if (v == null) {
            QAPMActionInstrumentation.onClickEventExit();
            return;
        }
        QAPMActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each key press is reported to monitoring before normal key handling.
        QAPMActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The restart, resume and start overrides wrap the super call with begin and end
        // monitoring calls, so that each lifecycle step can be timed.
        QAPMAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        QAPMAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        QAPMAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        QAPMAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Reports the stop to the state monitor before super, mirroring activityStarted in
        // onStart.
        QAPMApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
