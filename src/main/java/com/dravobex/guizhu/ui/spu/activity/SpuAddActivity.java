/*
 * Runs a form for one new goods application: barcode, brand, name, taste, net content, packaging,
 * shelf life, counter type, a postscript and a set of product photos. When it is opened with an
 * approval code, it instead asks the presenter for that application and shows its status, making
 * the form read-only unless the application was rejected. Every chosen photo path is stored in the
 * ten-slot imagePaths array. The packaging choice switches the photo list between a cubic and a
 * cylinder layout, and both layouts are rebuilt from that array. Submitting validates the fields
 * and hands a commit bean plus the visible photo beans to the presenter. A barcode search can open
 * GoodsDialog, which adds an existing catalogue item with its own price instead.
 */
package com.dravobex.guizhu.ui.spu.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.dormefen.comlib.adapter.recycleview.RecycleListAdapter;
import com.dormefen.comlib.utils.CollectionUtil;
import com.dormefen.comlib.utils.CommonExtKt;
import com.dormefen.comlib.utils.FormatUtil;
import com.dormefen.comlib.utils.ResUtil;
import com.dormefen.comlib.utils.SoftInputUtil;
import com.dormefen.comlib.utils.StatusBarUtil;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.bean.GoodsBean;
import com.dravobex.guizhu.bean.SpuAddCompatibleImgBean;
import com.dravobex.guizhu.bean.SpuAddPhotoAdapterBean;
import com.dravobex.guizhu.bean.SpuApprovalDetailBean;
import com.dravobex.guizhu.bean.SpuCollectCommitBean;
import com.dravobex.guizhu.internal.SkuCollectNewConfig;
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.global.util.MainPageNavigator;
import com.dravobex.guizhu.ui.settleIn.component.GlideImageEngine;
import com.dravobex.guizhu.ui.settleIn.dialog.ImagePreviewDialog;
import com.dravobex.guizhu.ui.spu.adapter.SpuGoodsDialogAdapter;
import com.dravobex.guizhu.ui.spu.adapter.SpuPhotoNewAdapter;
import com.dravobex.guizhu.ui.spu.adapter.SpuPhotoNewMoreAdapter;
import com.dravobex.guizhu.ui.spu.contract.SpuApprovalContract;
import com.dravobex.guizhu.ui.spu.dialog.SkuSpecDialog;
import com.dravobex.guizhu.ui.spu.presenter.SpuCollectPresenter;
import com.dravobex.guizhu.ui.webview.UrlConfig;
import com.dravobex.guizhu.utils.DecimalInputFilter;
import com.dravobex.guizhu.utils.ToastUtil;
import com.dravobex.guizhu.utils.snackbar.SnackbarHelper;
import com.dravobex.guizhu.widget.dialog.DialogUtils;
import com.dravobex.guizhu.widget.dialog.sized.SizedDialog;
import com.dravobex.guizhu.widget.roundView.RoundTextView;
import com.dravobex.scancode.camera.ScanLauncher;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor;
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpuAddActivity extends BaseFragmentActivity
        implements SpuApprovalContract.View2 {

    /**
     * The extra is put only for a non-empty code, so passing null or "" opens a blank new
     * application rather than a detail view.
     */
    public static void start(Context context, String approvalCode) {
        Intent intent = new Intent(context, SpuAddActivity.class);
        if (!TextUtils.isEmpty(approvalCode)) {
            intent.putExtra(KEY_APPROVAL_CODE, approvalCode);
        }
        context.startActivity(intent);
    }

    private EditText brandEdit;
    private EditText spuNameEdit;
    private EditText tasteEdit;
    private EditText prefSpuNameEdit;
    private EditText barcodeEdit;
    private EditText netRatioEdit;
    private TextView productSpecText;
    private RoundTextView netRatioUnitText;
    private TextView scanText;
    private RecyclerView photoRecycler;
    private EditText shelfLifeEdit;
    private RoundTextView shelfLifeUnitText;
    private ConstraintLayout approveInfoLayout;
    private TextView approveApplyTimeText;
    private TextView approveApplyCodeText;
    private TextView approveTimeText;
    private ImageView approveImage;
    private TextView approveReasonTitleText;
    private TextView approveReasonText;
    private TextView operationText;
    private RoundTextView visionCounterText;
    private RoundTextView mechanicalCounterText;
    private TextView seeText;
    private EditText postscriptEdit;
    private ImageView spuNameHintIcon;
    private ImageView productHintIcon;
    /**
     * Beans currently shown in the main photo list; cleared and refilled from one of the two
     * layout lists whenever the shape changes.
     */
    private final ArrayList<SpuAddPhotoAdapterBean> photoList = new ArrayList<>();
    private SpuPhotoNewAdapter photoAdapter;
    private TextView approveApplyCodeCopyText;
    /**
     * Photo paths indexed by each bean's imgRealIndex; shared by both layouts and the more dialog,
     * so a photo survives a packaging switch. Slots start as null; allImagesSelected treats null
     * and "" alike as missing, so all ten must be filled before submitting.
     */
    private final String[] imagePaths = new String[10];
    /**
     * 默认的立方体图片
     */
    private ArrayList<SpuAddPhotoAdapterBean> defaultPhotoList;

    /**
     * 圆柱体图片
     */
    private ArrayList<SpuAddPhotoAdapterBean> cylinderPhotoList;

    /**
     * Starts as Cubic to match the cubic list that initPhotoList loads, so choosing a cubic
     * packaging first causes no rebuild.
     */
    private SkuCollectNewConfig.GoodsType goodsType = SkuCollectNewConfig.GoodsType.Cubic;

    /**
     * Shared by four inputs; any edit to brand, name, taste or net content rebuilds the generated
     * standard name.
     */
    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs on every keystroke and overwrites whatever the user typed into the
            // standard-name field.
            refreshPrefSpuName();
        }

    };
    private RxPermissions permissions;

    /**
     * Called only after any loaded detail has been written into the fields, so those setText calls
     * do not regenerate and overwrite the loaded standard name.
     */
    private void addTextWatchers() {
        brandEdit.addTextChangedListener(textWatcher);
        spuNameEdit.addTextChangedListener(textWatcher);
        tasteEdit.addTextChangedListener(textWatcher);
        netRatioEdit.addTextChangedListener(textWatcher);
    }

    private SkuSpecDialog<SkuCollectNewConfig.PackagingUnit> packagingPicker;
    private SkuSpecDialog<SkuCollectNewConfig.WeightUnit> netRatioUnitPicker;
    private SkuSpecDialog<SkuCollectNewConfig.TimeUnit> shelfLifeUnitPicker;
    private Dialog moreDialog;
    /**
     * Holds the same bean objects as the tapped item's moreList, because addAll copies references,
     * so path edits here also change that parent's inner beans.
     */
    private final ArrayList<SpuAddPhotoAdapterBean> morePhotoList = new ArrayList<>();

    private TextView moreTitleText;

    /**
     * Built at field initialisation and reused for every more dialog; showMoreDialog only swaps
     * the list contents.
     */
    private final SpuPhotoNewMoreAdapter morePhotoAdapter = new SpuPhotoNewMoreAdapter(morePhotoList);

    private final int selectedBgColor = Color.parseColor("#FFE5D9");
    private final int normalBgColor = Color.parseColor("#F4F5F5");
    private final int selectedTextColor = Color.parseColor("#FE7E41");
    private final int normalTextColor = Color.parseColor("#696969");
    /**
     * "1" marks the vision counter and "2" the mechanical counter; the value is sent as the commit
     * bean's scope.
     */
    private String counterType;

    private TextView moreHintText;

    private String approvalCode;

    private static final String KEY_APPROVAL_CODE = "approval_code";

    protected BasePresenter initPresenter() {
        return createPresenter();
    }

    /**
     * approvalCode is read before super.onCreate so that it is already set for the setup overrides
     * that branch on it; a saved state takes priority over the launching intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Starts the QAPM performance trace for this activity; activityCreateEndIns below closes
        // the create phase.
        QAPMTraceEngine.startTracing(getClass().getName());
        if (savedInstanceState != null) {
            approvalCode = savedInstanceState.getString(KEY_APPROVAL_CODE);
        } else {
            approvalCode = getIntent().getStringExtra(KEY_APPROVAL_CODE);
        }
        super.onCreate(savedInstanceState);
        QAPMAppInstrumentation.activityCreateEndIns();
    }

    protected SpuApprovalContract.Presenter createPresenter() {
        return new SpuCollectPresenter(this);
    }

    @Override
    protected void initView() {
        setupStatusBar();
        // Only a new application sets its title here; a detail view sets its own title once the
        // presenter returns the data.
        if (TextUtils.isEmpty(approvalCode)) {
            titleBar.setTitle("新增商品申请");
            initTitleBar();
        }
        // An exception in any step skips the steps after it, for example no photo list or more
        // dialog if binding listeners fails.
        try {
            bindViews();
            bindListeners();
            initPhotoList();
            initMoreDialog();
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    protected void onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Posted so that it runs after the resume pass; it restores the dialog's slide animation
        // that onPause cleared.
        operationText.post(this::applyWindowAnimation);
        QAPMAppInstrumentation.activityResumeEndIns();
    }

    private void applyWindowAnimation() {
        // Restores the animation only while it is still 0, so a style set elsewhere is not
        // overwritten.
        if (moreDialog != null && moreDialog.getWindow().getAttributes().windowAnimations == 0) {
            moreDialog.getWindow().setWindowAnimations(R.style.SwitchDialogAnimation);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (moreDialog != null) {
            // Clears the dialog animation while the activity is paused, for example while the
            // gallery or the cropping screen covers it.
            moreDialog.getWindow().setWindowAnimations(0);
        }
    }

    /**
     * Builds the bottom sheet that shows the sub-photos of one main photo item in a four-column
     * grid; it is created once and its list is refilled by showMoreDialog.
     */
    private void initMoreDialog() {
        moreDialog = new SizedDialog(SpuAddActivity.this, R.style.translate_dialog, R.layout.dialog_spu_add_img_more,
                Gravity.BOTTOM, FrameLayout.LayoutParams.MATCH_PARENT, 0);
        morePhotoAdapter.setOperateListener((operate, position, bean) -> {
            switch (operate) {
                case Photo:
                    checkPermissionAndPick(position, bean, morePhotoAdapter);
                    break;
                case Pre:
                    //预览
                    ImagePreviewDialog.INSTANCE.show(SpuAddActivity.this, bean.path);
                    break;
                case Delete:
                    showDeleteConfirm(new DialogUtils.ConfirmListener() {
                        @Override
                        public void onSure() {
                            // Clearing the shared slot keeps imagePaths consistent, so the photo
                            // also stays removed after a packaging switch.
                            imagePaths[bean.imgRealIndex] = "";
                            morePhotoList.get(position).path = "";
                            morePhotoAdapter.notifyItemChanged(position);
                            if (bean.parentIndex != -1) {
                                // For a bean that belongs to a main item, the parent cover is
                                // recomputed from the remaining sub-photos. The loop keeps
                                // overwriting, so the cover becomes the last non-empty sub-photo,
                                // or "" when all are cleared.
                                String parentPath = "";
                                for (SpuAddPhotoAdapterBean inner : morePhotoList) {
                                    if (!TextUtils.isEmpty(inner.path)) {
                                        //更新外部的覆盖图片
                                        parentPath = inner.path;
                                    }
                                }
                                photoList.get(bean.parentIndex).path = parentPath;
                                photoAdapter.notifyItemChanged(bean.parentIndex);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }

                    });
                    break;
                default:
                    break;
            }

        });
        RecyclerView recyclerView = moreDialog.findViewById(R.id.rl);
        moreTitleText = moreDialog.findViewById(R.id.title);
        moreHintText = moreDialog.findViewById(R.id.tv_hint1);
        moreDialog.setCanceledOnTouchOutside(true);
        moreDialog.findViewById(R.id.iv_cancel).setOnClickListener(this::dismissMoreDialog);
        recyclerView.setLayoutManager(new GridLayoutManager(SpuAddActivity.this, 4));
        recyclerView.setAdapter(morePhotoAdapter);
    }

    private void dismissMoreDialog(View target) {
        moreDialog.dismiss();
    }

    /**
     * Must run before the other setup steps, which use these views; it also selects the vision
     * counter by default and applies the input filters to the whole edit container.
     */
    private void bindViews() {
        operationText = findViewById(R.id.tv_operation);
        brandEdit = findViewById(R.id.et_brand_name);
        spuNameEdit = findViewById(R.id.et_spu_name);
        tasteEdit = findViewById(R.id.et_spu_taste);
        prefSpuNameEdit = findViewById(R.id.et_pref_spu_name);
        barcodeEdit = findViewById(R.id.et_barcode);
        netRatioEdit = findViewById(R.id.et_net_ratio);
        productSpecText = findViewById(R.id.tv_product_spec);
        productHintIcon = findViewById(R.id.iv_product_hint);
        spuNameHintIcon = findViewById(R.id.iv_spu_name_hint);
        netRatioUnitText = findViewById(R.id.tv_ratio_unit);
        scanText = findViewById(R.id.tv_scan_69);
        photoRecycler = findViewById(R.id.rl_sku_add);
        shelfLifeEdit = findViewById(R.id.et_qua_num);
        approveApplyCodeText = findViewById(R.id.tv_approve_apply_code);
        approveApplyCodeCopyText = findViewById(R.id.tv_apply_code_copy);
        approveApplyTimeText = findViewById(R.id.tv_approve_apply_time);
        approveTimeText = findViewById(R.id.tv_approve_time);
        approveReasonTitleText = findViewById(R.id.tv_approve_reason_title);
        approveReasonText = findViewById(R.id.tv_approve_reason);
        shelfLifeUnitText = findViewById(R.id.tv_qua_unit);
        approveImage = findViewById(R.id.iv_approve);
        approveInfoLayout = findViewById(R.id.cl_approve_info);
        seeText = findViewById(R.id.tv_see);
        visionCounterText = findViewById(R.id.tv_vision_counter);
        mechanicalCounterText = findViewById(R.id.tv_mechanical_counter);
        postscriptEdit = findViewById(R.id.et_postscript);
        //默认选中视觉柜
        setCounterType("1");
        applyInputFilters((ViewGroup) findViewById(R.id.layout_edit_all));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_spu_add;
    }

    private void bindListeners() {
        // 初始化扫码
        ScanLauncher.INSTANCE.initScanLibraries(this);
        scanText.setOnClickListener(this::scanBarcode);
        productSpecText.setOnClickListener(this::onPackagingClick);
        netRatioUnitText.setOnClickListener(this::onNetRatioUnitClick);
        shelfLifeUnitText.setOnClickListener(this::onShelfLifeUnitClick);
        operationText.setOnClickListener(this::onSubmitClick);
        seeText.setOnClickListener(SpuAddActivity::openHelpWebView);
        visionCounterText.setOnClickListener(this::onVisionCounterClick);
        mechanicalCounterText.setOnClickListener(this::onMechanicalCounterClick);
        // The barcode field shows a search action key; pressing it triggers the same presenter
        // search as a scan result.
        barcodeEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        barcodeEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        barcodeEdit.setImeActionLabel("搜索", EditorInfo.IME_ACTION_SEARCH);
        barcodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                try {
                    // A null event comes from the soft keyboard's action key; with a hardware
                    // Enter key only the key-up is handled, so one press searches once rather than
                    // twice.
                    if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                        String barcode = barcodeEdit.getText().toString().trim();
                        if (!TextUtils.isEmpty(barcode)) {
                            //搜索
                            ((SpuApprovalContract.Presenter) presenter).searchGoods(barcode);
                        }
                    }
                    // The keyboard is hidden whether or not a search ran, and returning true
                    // consumes the action.
                    SoftInputUtil.hideSoftInput(v);
                } catch (Exception e) {
                    //ignore
                }
                return true;
            }
        });
        findViewById(R.id.txt_spu_title).setOnClickListener(this::onSpuTitleClick);
        spuNameHintIcon.setOnClickListener(this::onSpuNameHintClick);
        findViewById(R.id.txt_product_title).setOnClickListener(this::onProductTitleClick);
        productHintIcon.setOnClickListener(this::onProductHintClick);
        approveApplyCodeCopyText.setOnClickListener(this::copyApprovalCode);
    }

    private void scanBarcode(View view) {
        // 拉起扫码界面
        ScanLauncher.INSTANCE.requestScan(this, 1, rootView);
    }

    private void onPackagingClick(View v) {
        showPackagingPicker();
    }

    private void onNetRatioUnitClick(View v) {
        // The unit picker is created on first use and reused; picking a unit also regenerates the
        // standard name, because a unit change fires no text watcher.
        if (netRatioUnitPicker == null) {
            netRatioUnitPicker = new SkuSpecDialog<>(this, "净含量单位",
                    SkuCollectNewConfig.getWeightUnits(), SpuAddActivity.this::setNetRatioUnit);
        }
        netRatioUnitPicker.show();
    }

    private void setNetRatioUnit(SkuCollectNewConfig.WeightUnit item) {
        netRatioUnitText.setText(item.name);
        refreshPrefSpuName();
    }

    private void onShelfLifeUnitClick(View v) {
        // Created on first use and reused; the chosen unit only sets the label and does not affect
        // the standard name.
        if (shelfLifeUnitPicker == null) {
            shelfLifeUnitPicker = new SkuSpecDialog<>(this, "保质期单位",
                    SkuCollectNewConfig.getTimeUnits(), SpuAddActivity.this::setShelfLifeUnit);
        }
        shelfLifeUnitPicker.show();
    }

    private void setShelfLifeUnit(SkuCollectNewConfig.TimeUnit item) {
        shelfLifeUnitText.setText(item.name);
    }

    private void onSubmitClick(View v) {
        submitIfValid();
    }

    /**
     * Static because it needs no activity state; it opens the guide page in the routed web view.
     */
    private static void openHelpWebView(View target) {
        ARouter.getInstance().build("webView")
                .withString("url", UrlConfig.guidaUrl)
                .navigation();
    }

    private void onVisionCounterClick(View target) {
        // A tap on the already selected counter does nothing, so colours are not reapplied.
        if (!"1".equals(counterType)) {
            setCounterType("1");
        }
    }

    private void onMechanicalCounterClick(View target) {
        if (!"2".equals(counterType)) {
            setCounterType("2");
        }
    }

    /**
     * The section title and its hint icon show the same popup, anchored to the icon in both cases.
     */
    private void onSpuTitleClick(View target) {
        showHintPopup(spuNameHintIcon, ResUtil.getString(R.string.spu_name_hint));
    }

    private void onSpuNameHintClick(View target) {
        showHintPopup(spuNameHintIcon, ResUtil.getString(R.string.spu_name_hint));
    }

    private void onProductTitleClick(View target) {
        showHintPopup(productHintIcon, ResUtil.getString(R.string.spu_product_hint));
    }

    private void onProductHintClick(View target) {
        showHintPopup(productHintIcon, ResUtil.getString(R.string.spu_product_hint));
    }

    private void copyApprovalCode(View target) {
        try {
            // Copies the raw approval code; any failure from the clipboard helper is caught and
            // reported with a toast instead of crashing.
            CommonExtKt.copyToClipboard(this, approvalCode, "");
            Toast.makeText(this, "已复制", Toast.LENGTH_SHORT).show();
        } catch (Throwable ignored) {
            Toast.makeText(this, "复制失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 标品名称 = 品牌名 + 商品名 + 口味 + 净含量 + 单位
     */
    private void refreshPrefSpuName() {
        //标品名称 = 品牌名称 + 商品名称 + 口味 + 净含量 + 单位
        String prefSpuName = brandEdit.getText().toString() + spuNameEdit.getText().toString()
                + tasteEdit.getText().toString() + netRatioEdit.getText().toString()
                + netRatioUnitText.getText().toString();
        prefSpuNameEdit.setText(prefSpuName);
    }

    /**
     * 展示提示
     */
    private void showHintPopup(ImageView iconView, String text) {
        // Inflated with a null parent, so the popup takes the layout's own size through
        // WRAP_CONTENT.
        View layoutView = ((LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_dark_hint,
                null);

        PopupWindow popWindow = new PopupWindow(layoutView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background with outside touch enabled lets a tap outside close the popup;
        // the true flag makes it focusable.
        popWindow.setBackgroundDrawable(new ColorDrawable(0));
        popWindow.setOutsideTouchable(true);
        TextView hintText = layoutView.findViewById(R.id.tv_hint);
        hintText.setText(text);
        //计算X的位置
        int[] location = new int[2];
        iconView.getLocationOnScreen(location);

        // Shifts the popup left by twice the icon width; with a 20 px icon the popup starts 40 px
        // left of the icon, directly below it.
        int offsetX = iconView.getWidth() * -2;
        int offsetY = 0;
        popWindow.showAsDropDown(iconView, offsetX, offsetY);

    }


    /**
     * Any value other than "1" or "2", such as a null scope from a loaded detail, is stored but
     * leaves both buttons' colours as they were.
     */
    private void setCounterType(String type) {
        this.counterType = type;
        if ("1".equals(type)) {
            //visual counter selected
            visionCounterText.getDelegate().setBackgroundColor(selectedBgColor);
            visionCounterText.setTextColor(selectedTextColor);
            mechanicalCounterText.getDelegate().setBackgroundColor(normalBgColor);
            mechanicalCounterText.setTextColor(normalTextColor);
        } else if ("2".equals(type)) {
            mechanicalCounterText.getDelegate().setBackgroundColor(selectedBgColor);
            mechanicalCounterText.setTextColor(selectedTextColor);
            visionCounterText.getDelegate().setBackgroundColor(normalBgColor);
            visionCounterText.setTextColor(normalTextColor);
        }
    }

    private void showPackagingPicker() {
        // The packaging picker is built once; the choice sets the label and then may rebuild the
        // photo layout for the shape of that packaging.
        if (packagingPicker == null) {
            packagingPicker = new SkuSpecDialog<>(this,
                    "商品包装", SkuCollectNewConfig.getPackagingUnits(),
                    this::setPackaging);
        }
        packagingPicker.show();
    }

    private void setPackaging(SkuCollectNewConfig.PackagingUnit item) {
        productSpecText.setText(item.name);
        setGoodsType(item.shape);
    }

    /**
     * Loads the cubic layout as the initial photo list; the cubic list is built once and reused,
     * so its beans keep their state.
     */
    private void initPhotoList() {
        if (defaultPhotoList == null) {
            defaultPhotoList = SkuCollectNewConfig.buildCubicPhotos();
        }
        photoList.clear();
        photoList.addAll(defaultPhotoList);
        photoAdapter = new SpuPhotoNewAdapter(photoList);
        photoAdapter.setOperateListener((operate, position, bean) -> {
            switch (operate) {
                case Photo:
                    checkPermissionAndPick(position, bean, photoAdapter);
                    break;
                case Pre:
                    //预览
                    ImagePreviewDialog.INSTANCE.show(SpuAddActivity.this, bean.path);
                    break;
                case goMoreEx:
                    //更多照片
                    showMoreDialog(bean);
                    break;
                case Delete:
                    showDeleteConfirm(new DialogUtils.ConfirmListener() {
                        @Override
                        public void onSure() {
                            // Only the top-level slot and row are cleared here; items with
                            // sub-photos are edited through the more dialog.
                            imagePaths[bean.imgRealIndex] = "";
                            photoList.get(position).path = "";
                            photoAdapter.notifyItemChanged(position);
                        }

                        @Override
                        public void onCancel() {

                        }

                    });
                    break;
                default:
                    break;
            }
        });
        photoRecycler.setLayoutManager(new LinearLayoutManager(this));
        photoRecycler.setAdapter(photoAdapter);
    }

    private void showMoreDialog(SpuAddPhotoAdapterBean spuPhotoBean) {
        // The list is refilled and the adapter notified before show, so the sheet never opens with
        // the previous item's photos.
        moreTitleText.setText(spuPhotoBean.content);
        morePhotoList.clear();
        morePhotoList.addAll(spuPhotoBean.moreList);
        morePhotoAdapter.notifyDataSetChanged();
        moreDialog.show();
        // Runs after show; when no branch below matches, the hint keeps the text from the previous
        // opening.
        updateMoreHint(spuPhotoBean);
    }

    /**
     * 更新对应的提示
     */
    private void updateMoreHint(SpuAddPhotoAdapterBean spuPhotoBean) {
        // With three sub-photos the hint is chosen by the item type among the first three cubic
        // types; with four, only the second and third cubic types have a hint.
        if (spuPhotoBean.moreList.size() > 1) {
            if (spuPhotoBean.moreList.size() == 3) {
                if (TextUtils.equals(spuPhotoBean.type, SkuCollectNewConfig.CubicPhotoConfig.cubicTypes[0])) {
                    moreHintText.setText(ResUtil.getString(R.string.spu_333_text1));
                } else if (TextUtils.equals(spuPhotoBean.type, SkuCollectNewConfig.CubicPhotoConfig.cubicTypes[1])) {
                    moreHintText.setText(ResUtil.getString(R.string.spu_333_text2));
                } else if (TextUtils.equals(spuPhotoBean.type, SkuCollectNewConfig.CubicPhotoConfig.cubicTypes[2])) {
                    moreHintText.setText(ResUtil.getString(R.string.spu_333_text3));
                }
            } else if (spuPhotoBean.moreList.size() == 4) {
                if (TextUtils.equals(spuPhotoBean.type, SkuCollectNewConfig.CubicPhotoConfig.cubicTypes[1])) {
                    moreHintText.setText(ResUtil.getString(R.string.spu_144_text1));
                } else if (TextUtils.equals(spuPhotoBean.type, SkuCollectNewConfig.CubicPhotoConfig.cubicTypes[2])) {
                    moreHintText.setText(ResUtil.getString(R.string.spu_144_text2));
                }
            }
        }
    }

    /**
     * 未选择包装时先选择包装；否则申请相机与存储权限，获得权限后进入选择图片界面
     *
     * @param position 点击的位置
     * @param bean     相机bean
     * @param adapter  照片 adapter
     */
    private void checkPermissionAndPick(int position, SpuAddPhotoAdapterBean bean, RecycleListAdapter adapter) {
        // Photos cannot be taken before a packaging is chosen, because the packaging decides which
        // photo layout and slots apply; the picker opens instead.
        String packageSpec = productSpecText.getText().toString().trim();
        if (TextUtils.isEmpty(packageSpec)) {
            showPackagingPicker();
            return;
        }
        if (permissions == null) {
            permissions = new RxPermissions(SpuAddActivity.this);
        }
        try {
            int cameraPermissions = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            int readPermissions = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            // The top snackbar explains the request only when one of the two permissions is still
            // missing; errors from the check are swallowed so the request below still runs.
            if (cameraPermissions != PackageManager.PERMISSION_GRANTED || readPermissions != PackageManager.PERMISSION_GRANTED) {
                SnackbarHelper helper = new SnackbarHelper();
                String message = ResUtil.getString(R.string.scan_tips_permission);
                helper.showTopSnackbar(message, rootView);
            }
        } catch (Throwable ignored) {
        }

        // The request is always made, even when both permissions are already held, and its result
        // decides between the permission dialog and the gallery.
        permissions
                .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe((Boolean granted) -> {
                    if (!granted) {
                        ScanLauncher.INSTANCE.showPermissionDialog(SpuAddActivity.this);
                    } else {
                        pickImage(position, bean, adapter);
                    }
                });
    }

    /**
     * Opens the gallery for one image and routes cropping to the image process screen with the
     * bean's type. The adapter passed in is the one notified afterwards, so the main list or the
     * more dialog refreshes the tapped row.
     */
    private void pickImage(int position, SpuAddPhotoAdapterBean photoBean, RecycleListAdapter adapter) {
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setMaxSelectNum(1)
                .setImageEngine(GlideImageEngine.getInstance())
                .setCropEngine(new CropFileEngine() {
                    @Override
                    public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri,
                                            ArrayList<String> dataSource, int requestCode) {
                        SpuAddImageProcessActivity.start(fragment, srcUri, destinationUri, requestCode, photoBean.type);
                    }
                }).forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        if (!CollectionUtil.isEmpty(result)) {
                            LocalMedia media = result.get(0);
                            // The path is read from the media's custom data, not its file path.
                            String path = media.getCustomData();
                            // Writing to the shared slot keeps the photo after a layout switch,
                            // because the fill methods read paths back from imagePaths.
                            imagePaths[photoBean.imgRealIndex] = path;
                            photoBean.path = path;
                            adapter.notifyItemChanged(position);
                            // A parentIndex other than -1 marks a sub-photo; its main item's cover
                            // becomes the newly picked image.
                            if (photoBean.parentIndex != -1) {
                                //更新对应的图片
                                photoList.get(photoBean.parentIndex).path = path;
                                photoAdapter.notifyItemChanged(photoBean.parentIndex);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                });
    }

    /**
     * The layout is rebuilt only when the shape actually changes, for example from cubic to
     * cylinder; choosing another packaging of the same shape keeps the current list. The field is
     * updated afterwards so the comparison sees the old shape.
     */
    private void setGoodsType(SkuCollectNewConfig.GoodsType goodsType) {
        if (goodsType == SkuCollectNewConfig.GoodsType.Cubic &&
                this.goodsType != SkuCollectNewConfig.GoodsType.Cubic) {
            fillCubicPhotos();
        } else if (goodsType == SkuCollectNewConfig.GoodsType.Cylinder &&
                this.goodsType != SkuCollectNewConfig.GoodsType.Cylinder) {
            fillCylinderPhotos();
        }
        this.goodsType = goodsType;
    }

    /**
     * Reapplies imagePaths to the reused cubic beans. For an item with sub-photos the cover is the
     * first non-empty sub-photo in list order, or "" when none exists.
     */
    private void fillCubicPhotos() {
        photoList.clear();
        if (defaultPhotoList == null) {
            defaultPhotoList = SkuCollectNewConfig.buildCubicPhotos();
        }
        for (SpuAddPhotoAdapterBean model : defaultPhotoList) {
            model.path = imagePaths[model.imgRealIndex];
            if (model.more) {
                String parentCoverPath = "";
                for (SpuAddPhotoAdapterBean inner : model.moreList) {
                    inner.path = imagePaths[inner.imgRealIndex];
                    // The "".equals test stops updating after the first hit, so later sub-photos
                    // do not replace the cover.
                    if ("".equals(parentCoverPath) && !TextUtils.isEmpty(inner.path)) {
                        //默认使用第一个路径
                        parentCoverPath = inner.path;
                    }
                }
                model.path = parentCoverPath;
            }

        }
        photoList.addAll(defaultPhotoList);
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * Mirrors fillCubicPhotos for the cylinder layout, whose list is also built once and reused.
     */
    private void fillCylinderPhotos() {
        photoList.clear();
        if (cylinderPhotoList == null) {
            cylinderPhotoList = SkuCollectNewConfig.buildCylinderPhotos();
        }
        for (SpuAddPhotoAdapterBean model : cylinderPhotoList) {
            model.path = imagePaths[model.imgRealIndex];
            if (model.more) {
                String parentCoverPath = "";
                for (SpuAddPhotoAdapterBean inner : model.moreList) {
                    inner.path = imagePaths[inner.imgRealIndex];
                    if ("".equals(parentCoverPath) && !TextUtils.isEmpty(inner.path)) {
                        //默认使用第一个路径
                        parentCoverPath = inner.path;
                    }
                }
                model.path = parentCoverPath;
            }
        }
        photoList.addAll(cylinderPhotoList);
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * 判断是否选中了所有的照片
     */
    private boolean allImagesSelected() {
        // Every slot must hold a non-empty path, including any that the current layout never uses.
        for (String imagePath : imagePaths) {
            if (TextUtils.isEmpty(imagePath)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void initData() {
        // With a code, the text watchers are attached only after the detail load succeeds or
        // fails; without one, they are attached at once.
        if (!TextUtils.isEmpty(approvalCode)) {
            ((SpuApprovalContract.Presenter) presenter).loadApprovalDetail(approvalCode);
        } else {
            addTextWatchers();
        }
    }

    private void setupStatusBar() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarPadding(this, rootView);
        // When a dark status bar theme cannot be applied, a semi-transparent black (alpha 0x55)
        // bar is used instead.
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
    }

    /**
     * 如果输入有效，就提交信息
     */
    private void submitIfValid() {
        if (validateInput()) {
            commitSpu();
        }
    }

    /**
     * Checks fields in form order and shows the toast for the first empty one only; taste and
     * postscript are optional, and all photos are checked last.
     */
    private boolean validateInput() {
        String barcode = barcodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(barcode)) {
            //商品条形码
            ToastUtil.showShort("请录入商品条形码");
            return false;
        }
        String brandName = brandEdit.getText().toString().trim();
        if (TextUtils.isEmpty(brandName)) {
            //品牌名称
            ToastUtil.showShort("请输入品牌名称");
            return false;
        }
        String spuName = spuNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(spuName)) {
            //商品名称
            ToastUtil.showShort("请输入商品名称");
            return false;
        }
        String packageSpec = productSpecText.getText().toString().trim();
        if (TextUtils.isEmpty(packageSpec)) {
            //包装
            ToastUtil.showShort("请选择包装单位");
            return false;
        }
        String netRatio = netRatioEdit.getText().toString().trim();
        if (TextUtils.isEmpty(netRatio)) {
            //净含量
            ToastUtil.showShort("请输入净含量");
            return false;
        }
        String netRatioUnit = netRatioUnitText.getText().toString().trim();
        if (TextUtils.isEmpty(netRatioUnit)) {
            //净含量单位
            ToastUtil.showShort("请选择净含量单位");
            return false;
        }
        String shelfLife = shelfLifeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(shelfLife)) {
            //保质期
            ToastUtil.showShort("请输入保质期");
            return false;
        }
        String shelfLifeUnit = shelfLifeUnitText.getText().toString().trim();
        if (TextUtils.isEmpty(shelfLifeUnit)) {
            //保质期单位
            ToastUtil.showShort("请选择保质期单位");
            return false;
        }
        String prefSpuName = prefSpuNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(prefSpuName)) {
            //标品名称
            ToastUtil.showShort("请输入标品名称");
            return false;
        }
        if (!allImagesSelected()) {
            //检查是全部都选择图片
            ToastUtil.showShort("请拍摄完所有照片后再提交");
            return false;
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The code is saved only when present, matching onCreate, which reads it from the saved
        // state first.
        if (!TextUtils.isEmpty(approvalCode)) {
            outState.putString(KEY_APPROVAL_CODE, approvalCode);
        }
    }

    /**
     * 提交商品申请
     */
    private void commitSpu() {
        SpuCollectCommitBean commitBean = new SpuCollectCommitBean();
        commitBean.brandName = brandEdit.getText().toString().trim();
        commitBean.spuName = spuNameEdit.getText().toString().trim();
        commitBean.prefSpuName = prefSpuNameEdit.getText().toString().trim();
        commitBean.productTaste = tasteEdit.getText().toString().trim();
        commitBean.barcode = barcodeEdit.getText().toString().trim();
        commitBean.netRatio = netRatioEdit.getText().toString().trim();
        commitBean.netRatioUnit = netRatioUnitText.getText().toString().trim();
        commitBean.productSpec = productSpecText.getText().toString().trim();
        commitBean.approvalCode = approvalCode;
        commitBean.productShelfLife = shelfLifeEdit.getText().toString().trim();
        commitBean.productShelfLifeUnit = shelfLifeUnitText.getText().toString().trim();
        commitBean.scope = counterType;
        commitBean.postscript = postscriptEdit.getText().toString().trim();
        ((SpuApprovalContract.Presenter) presenter).submitCollect(commitBean, photoList);
    }


    @Override
    public void showSubmitSuccess() {
        //提交成功
        hideLoading();
        // Closing the screen after success returns the user to the caller.
        finish();
    }

    @Override
    public void onCommitFail() {
        hideLoading();
    }


    @Override
    public void showApprovalDetail(SpuApprovalDetailBean bean) {
        // The title bar is set here because initView skipped it when a code was present.
        titleBar.setTitle("商品建模申请详情");
        initTitleBar();
        approveApplyTimeText.setText("申请时间：" + nullToEmpty(bean.gmtCreate));
        approveApplyCodeText.setText("申请编号：" + nullToEmpty(bean.approvalCode));
        operationText.setText("重新提交");
        // Statuses "2" and "5" show the in-review state and "3" the approved state, and both lock
        // the form; "4" and "6" show the rejection reason and enable resubmission. Any other
        // status leaves the status views as laid out.
        if ("2".equals(bean.approveStatus)
                || "5".equals(bean.approveStatus)) {
            //审核中
            Glide.with(SpuAddActivity.this)
                    .load(R.drawable.ic_spu_applying).into(approveImage);
            approveTimeText.setText("审批时间：-");
            approveReasonText.setVisibility(View.GONE);
            approveReasonTitleText.setVisibility(View.GONE);
            operationText.setVisibility(View.GONE);
            disableEditing();

        } else if ("4".equals(bean.approveStatus) || "6".equals(bean.approveStatus)) {
            //审核失败
            Glide.with(SpuAddActivity.this)
                    .load(R.drawable.ic_spu_apply_fail).into(approveImage);
            approveReasonText.setText(bean.approveAdvise);
            approveTimeText.setText("审批时间：" + nullToEmpty(bean.gmtDeal));
            approveReasonText.setVisibility(View.VISIBLE);
            approveReasonTitleText.setVisibility(View.VISIBLE);
            operationText.setClickable(true);
            operationText.setVisibility(View.VISIBLE);

        } else if ("3".equals(bean.approveStatus)) {
            //审核成功
            Glide.with(SpuAddActivity.this)
                    .load(R.drawable.ic_spu_apply_success).into(approveImage);
            approveTimeText.setText("审批时间：" + nullToEmpty(bean.gmtDeal));
            approveReasonText.setVisibility(View.GONE);
            approveReasonTitleText.setVisibility(View.GONE);
            operationText.setVisibility(View.GONE);
            disableEditing();

        }

        // These setText calls fire no text watcher, because addTextWatchers runs only at the end
        // of this method, so the loaded standard name is kept.
        brandEdit.setText(bean.brandName);
        spuNameEdit.setText(bean.spuName);
        prefSpuNameEdit.setText(bean.prefSpuName);
        tasteEdit.setText(bean.productTaste);
        barcodeEdit.setText(bean.barcode);
        netRatioEdit.setText(bean.netRatio);
        netRatioUnitText.setText(bean.netRatioUnit);
        productSpecText.setText(bean.productSpec);
        shelfLifeEdit.setText(bean.productShelfLife);
        shelfLifeUnitText.setText(bean.productShelfLifeUnit);
        postscriptEdit.setText(bean.postscript);
        setCounterType(bean.scope);
        // Slots are filled before the layout is chosen so the fill methods can copy them into the
        // beans.
        fillMediaPaths(bean.spuApprovalMedias);
        // The field is assigned directly instead of calling setGoodsType, so the layout is rebuilt
        // even when the loaded shape equals the current one.
        goodsType = SkuCollectNewConfig.goodsTypeOf(bean.productSpec);
        if (goodsType == SkuCollectNewConfig.GoodsType.Cubic) {
            fillCubicPhotos();
        } else {
            fillCylinderPhotos();
        }

        approveInfoLayout.setVisibility(View.VISIBLE);
        // The counter choice is locked in every status, including a rejected one that can be
        // resubmitted.
        visionCounterText.setEnabled(false);
        visionCounterText.setClickable(false);
        mechanicalCounterText.setEnabled(false);
        mechanicalCounterText.setClickable(false);
        addTextWatchers();
    }

    /**
     * Maps server media to photo slots by media type. The slot table depends on whether exactly
     * three media have type "1". Each mapped media is written at its mapping's currentIndex, which
     * then advances; once it passes endIndex, further media of that type are dropped, and types
     * without a mapping are skipped.
     */
    private void fillMediaPaths(List<SpuApprovalDetailBean.Media> medias) {
        int filledCount = 0;
        for (SpuApprovalDetailBean.Media item : medias) {
            if ("1".equals(item.mediaType)) {
                filledCount++;
            }
        }
        HashMap<String, SpuAddCompatibleImgBean> imgBeanMap = new HashMap<>();
        if (filledCount == 3) {
            imgBeanMap.put("1", new SpuAddCompatibleImgBean(2, 0));
            imgBeanMap.put("2", new SpuAddCompatibleImgBean(5, 3));
            imgBeanMap.put("3", new SpuAddCompatibleImgBean(8, 6));
            imgBeanMap.put("5", new SpuAddCompatibleImgBean(9, 9));
        } else {
            imgBeanMap.put("1", new SpuAddCompatibleImgBean(0, 0));
            imgBeanMap.put("2", new SpuAddCompatibleImgBean(4, 1));
            imgBeanMap.put("3", new SpuAddCompatibleImgBean(8, 5));
            imgBeanMap.put("5", new SpuAddCompatibleImgBean(9, 9));
        }

        for (SpuApprovalDetailBean.Media item : medias) {
            SpuAddCompatibleImgBean compatibleBean = imgBeanMap.get(item.mediaType);
            if (compatibleBean != null && compatibleBean.currentIndex <= compatibleBean.endIndex) {
                imagePaths[compatibleBean.currentIndex] = item.mediaUrl;
                compatibleBean.currentIndex++;
            }
        }

    }


    @Override
    public void onApprovalDetailFail() {
        // On failure the form is shown empty and editable, with the watchers attached as for a new
        // application.
        showContent();
        hideLoading();
        addTextWatchers();
    }

    private GoodsDialog goodsDialog;

    @Override
    public void showGoodsList(List<GoodsBean.GoodsDTO> list) {
        // The dialog is created once and reused; show resets its list and inputs each time.
        if (goodsDialog == null) {
            goodsDialog = new GoodsDialog();
        }
        goodsDialog.show(list);
    }

    @Override
    public void onAddToGoodsSuccess() {
        ToastUtil.showShort("已添加至\"我的商品库\"");
        // After adding, the dialog closes, the main page switches to its third tab, and the goods
        // page opens in the web view.
        goodsDialog.dismiss();
        MainPageNavigator.INSTANCE.navigateThirdTab();
        ARouter.getInstance().build("webView")
                .withString("url", UrlConfig.myGoodsUrl)
                .navigation();
    }

    /**
     * Switches the form to read-only: inputs and pickers are disabled, both photo adapters become
     * read-only, and the unit labels lose hints, drawables, background and padding so they look
     * like plain text.
     */
    private void disableEditing() {
        brandEdit.setEnabled(false);
        spuNameEdit.setEnabled(false);
        tasteEdit.setEnabled(false);
        tasteEdit.setHint("");
        prefSpuNameEdit.setEnabled(false);
        barcodeEdit.setEnabled(false);
        scanText.setEnabled(false);
        scanText.setClickable(false);
        netRatioEdit.setEnabled(false);
        netRatioUnitText.setEnabled(false);
        netRatioUnitText.setClickable(false);

        productSpecText.setEnabled(false);
        shelfLifeEdit.setEnabled(false);
        shelfLifeUnitText.setClickable(false);
        shelfLifeUnitText.setEnabled(false);
        photoAdapter.setReadOnly(true);
        morePhotoAdapter.setReadOnly(true);
        visionCounterText.setEnabled(false);
        mechanicalCounterText.setEnabled(false);
        postscriptEdit.setEnabled(false);
        postscriptEdit.setHint("");
        productSpecText.setCompoundDrawables(null, null, null, null);
        netRatioUnitText.setCompoundDrawables(null, null, null, null);
        netRatioUnitText.setHint("");
        netRatioUnitText.getDelegate().setBackgroundColor(Color.WHITE);
        netRatioUnitText.setPadding(0, 0, 0, 0);
        shelfLifeUnitText.setCompoundDrawables(null, null, null, null);
        shelfLifeUnitText.setHint("");
        shelfLifeUnitText.getDelegate().setBackgroundColor(Color.WHITE);
        shelfLifeUnitText.setPadding(0, 0, 0, 0);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理条码扫描结果
        if (requestCode == 48 && resultCode == Activity.RESULT_OK && data != null) {
            String scanResult = data.getStringExtra("SCAN_RESULT");
            if (!TextUtils.isEmpty(scanResult)) {
                //直接查询是否有记录
                ((SpuApprovalContract.Presenter) presenter).searchGoods(scanResult);
            }
            // The field is set even when the result is empty, which clears it; the barcode field
            // has no text watcher, so the standard name is unaffected.
            barcodeEdit.setText(scanResult);
        }
    }

    /**
     * Two-pane bottom sheet: a list of matching catalogue goods, and a price pane opened by
     * tapping add on one of them. selectedGoods ties the two panes together and is cleared
     * whenever the list pane is shown again.
     */
    private class GoodsDialog {

        private LinearLayout goodsLayout;
        private LinearLayout settingLayout;
        private TextView tipsText;
        private TextView closeText;
        private RecyclerView goodsRecycler;
        private SpuGoodsDialogAdapter goodsAdapter;
        private EditText costEdit;
        private EditText priceEdit;
        private TextView resetText;
        private TextView commitText;
        private GoodsBean.GoodsDTO selectedGoods;
        private ImageView backIcon;
        private ImageView closeIcon;
        private List<GoodsBean.GoodsDTO> goodsList = new ArrayList<>();
        private Dialog dialog;
        /**
         * The same filter array is installed on both the cost and the price fields.
         */
        private InputFilter[] inputFilters = new InputFilter[]{new DecimalInputFilter(2)};

        /**
         * The sheet is built, bound and reused for the activity's life; items arrive later through
         * show.
         */
        public GoodsDialog() {
            dialog = new SizedDialog(SpuAddActivity.this,
                    R.style.BaseDialog, R.layout.dialog_spu_add_goods, Gravity.BOTTOM, FrameLayout.LayoutParams.MATCH_PARENT);
            initViews();
            bindListeners();
        }


        private void initViews() {
            goodsLayout = dialog.findViewById(R.id.ll_goods);
            settingLayout = dialog.findViewById(R.id.ll_setting);
            tipsText = dialog.findViewById(R.id.tv_tips);
            closeText = dialog.findViewById(R.id.tv_close);
            goodsRecycler = dialog.findViewById(R.id.rl_goods);
            priceEdit = dialog.findViewById(R.id.et_price);
            costEdit = dialog.findViewById(R.id.et_cost);
            resetText = dialog.findViewById(R.id.tv_reset_setting);
            commitText = dialog.findViewById(R.id.tv_commit);
            backIcon = dialog.findViewById(R.id.iv_back);
            closeIcon = dialog.findViewById(R.id.iv_close);
            // The tip text is built once here because it never changes.
            tipsText.setText(buildTipText());
        }

        private void bindListeners() {
            closeText.setOnClickListener(this::onCloseClick);
            closeIcon.setOnClickListener(this::onCancelClick);
            backIcon.setOnClickListener(this::onBackClick);
            resetText.setOnClickListener(this::onResetClick);
            costEdit.setFilters(inputFilters);
            priceEdit.setFilters(inputFilters);
            commitText.setOnClickListener(this::onCommitClick);

            goodsAdapter = new SpuGoodsDialogAdapter(goodsList);
            goodsAdapter.setOnAddClickListener(new SpuGoodsDialogAdapter.OnAddClickListener() {
                @Override
                public void onAddClick(int position) {
                    selectGoods(goodsList.get(position));
                }
            });
            goodsRecycler.setLayoutManager(new LinearLayoutManager(SpuAddActivity.this));
            goodsRecycler.setAdapter(goodsAdapter);
        }

        private void onCloseClick(View target) {
            dialog.dismiss();
        }

        private void onCancelClick(View target) {
            dialog.dismiss();
        }

        /**
         * Going back discards the selection and both prices, so the price pane never keeps a stale
         * item.
         */
        private void onBackClick(View target) {
            goodsLayout.setVisibility(View.VISIBLE);
            settingLayout.setVisibility(View.GONE);
            priceEdit.setText("");
            costEdit.setText("");
            selectedGoods = null;
        }

        private void onResetClick(View target) {
            priceEdit.setText("");
            costEdit.setText("");
        }

        /**
         * Price is required and must parse to more than 0; cost is optional but must not be
         * negative. The checks run in that order and stop at the first failure.
         */
        private void onCommitClick(View target) {
            if (selectedGoods == null) {
                ToastUtil.showShort("数据错误，请重新选择商品");
                return;
            }
            if (TextUtils.isEmpty(priceEdit.getText().toString().trim())) {
                ToastUtil.showShort("零售价必填");
                return;
            }
            if (FormatUtil.str2Float(priceEdit.getText().toString().trim()) <= 0) {
                ToastUtil.showShort("请输入正确的零售价");
                return;
            }
            if (FormatUtil.str2Float(costEdit.getText().toString().trim()) < 0) {
                ToastUtil.showShort("请输入正确的成本价");
                return;
            }
            ((SpuApprovalContract.Presenter) SpuAddActivity.this.presenter)
                    .addToGoods(selectedGoods.spuId, costEdit.getText().toString(), priceEdit.getText().toString().trim());
        }

        private void selectGoods(GoodsBean.GoodsDTO goodsDTO) {
            selectedGoods = goodsDTO;
            // Prefills the retail price with the item's guide price, which the user can still
            // change before committing.
            priceEdit.setText(goodsDTO.guidePrice);
            goodsLayout.setVisibility(View.GONE);
            settingLayout.setVisibility(View.VISIBLE);
        }


        private SpannableStringBuilder buildTipText() {
            String tips = new StringBuilder()
                    .append("公共商品库已有如下相同条形码商品。若商品包装相同，可直接添加商品使用；")
                    .append("若商品包装不同、算法标签（视觉柜、机械柜）与货柜类型不匹配，请继续新品申请操作。")
                    .toString();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tips);
            try {
                String theLastSentence = "若商品包装不同、算法标签（视觉柜、机械柜）与货柜类型不匹配，请继续新品申请操作。";
                // Colours from the start of the last sentence to the end; if the sentence were not
                // found, indexOf would give -1, setSpan would throw, and the catch leaves the text
                // uncoloured.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#F85710")),
                        tips.indexOf(theLastSentence), tips.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception ignored) {
                //ignore
            }
            return spannableStringBuilder;
        }

        /**
         * Resetting before show means every opening starts at the list pane with empty prices.
         */
        public void show(List<GoodsBean.GoodsDTO> goodsDTOList) {
            setGoods(goodsDTOList);
            dialog.show();
        }

        private void dismiss() {
            dialog.dismiss();
        }

        private void setGoods(List<GoodsBean.GoodsDTO> goodsDTOList) {
            selectedGoods = null;
            goodsList.clear();
            goodsList.addAll(goodsDTOList);
            goodsAdapter.notifyDataSetChanged();
            priceEdit.setText("");
            costEdit.setText("");
            goodsLayout.setVisibility(View.VISIBLE);
            settingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示是否删除图片
     */
    private void showDeleteConfirm(DialogUtils.ConfirmListener l) {
        // One confirmation layout serves both photo lists; the caller's listener does the actual
        // clearing.
        DialogUtils.INSTANCE.showDialog(SpuAddActivity.this,
                R.layout.dialog_spu_img_del, "", "确认删除当前照片？", "确认", "取消", l);
    }

    /**
     * Used for label concatenation, where a null would otherwise be appended as the text "null".
     */
    private String nullToEmpty(String value) {
        if (value == null) {
            return "";
        }
        return value;
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Reports the key press to QAPM before normal key handling, including back.
        QAPMActionInstrumentation.onKeyDownAction(i, getClass().getName());
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    protected void onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        QAPMAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        // The QAPM state monitor is told about start and stop so it can track foreground and
        // background time.
        QAPMApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        QAPMAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }


}
