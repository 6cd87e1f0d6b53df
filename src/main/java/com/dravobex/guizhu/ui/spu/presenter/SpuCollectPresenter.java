/*
 * Implements the `SpuApprovalContract` presenter with four server calls: submitting a collected
 * SPU with its photos, loading an approval's detail, searching goods by name or barcode, and
 * adding a SPU to goods with prices. Each method builds its parameters, sends them through
 * `ApiRequest` with the current view, and reports the result back to the view. Result callbacks
 * check `getView()` for null before using it, while the `onBefore` hooks call it directly.
 */
package com.dravobex.guizhu.ui.spu.presenter;

import android.text.TextUtils;

import com.dormefen.comlib.utils.CollectionUtil;
import com.dravobex.guizhu.bean.GoodsBean;
import com.dravobex.guizhu.bean.SpuAddPhotoAdapterBean;
import com.dravobex.guizhu.bean.SpuApprovalDetailBean;
import com.dravobex.guizhu.bean.SpuCollectCommitBean;
import com.dravobex.guizhu.http.ApiRequest;
import com.dravobex.guizhu.http.ResultBean;
import com.dravobex.guizhu.http.ResultCallback;
import com.dravobex.guizhu.ui.spu.contract.SpuApprovalContract;
import com.dravobex.guizhu.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpuCollectPresenter extends SpuApprovalContract.Presenter {


    public SpuCollectPresenter(SpuApprovalContract.View2 view) {
        super(view);
    }

    @Override
    public void submitCollect(SpuCollectCommitBean collectBean, List<SpuAddPhotoAdapterBean> photos) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(collectBean.approvalCode)) {
                jsonObject.put("approvalCode", collectBean.approvalCode);
            }
            jsonObject.put("brandName", collectBean.brandName);
            jsonObject.put("spuName", collectBean.spuName);

            jsonObject.put("barcode", collectBean.barcode);
            jsonObject.put("netRatio", collectBean.netRatio);
            jsonObject.put("netRatioUnit", collectBean.netRatioUnit);
            jsonObject.put("productSpec", collectBean.productSpec);

            jsonObject.put("productShelfLifeUnit", collectBean.productShelfLifeUnit);
            jsonObject.put("productShelfLife", collectBean.productShelfLife);
            jsonObject.put("isSmallSpec", collectBean.isSmallSpec);

            jsonObject.put("scope", collectBean.scope);
            jsonObject.put("postscript", collectBean.postscript);
            jsonObject.put("productTaste", collectBean.productTaste);

            jsonObject.put("prefSpuName", collectBean.prefSpuName);

            // Flattens the slots into a media list. A group contributes each of its sub-items but
            // not itself, so [single A, group of 3] yields 4 entries. Slots with empty paths are
            // still sent.
            JSONArray medias = new JSONArray();
            for (SpuAddPhotoAdapterBean model : photos) {
                if (model.more) {
                    for (SpuAddPhotoAdapterBean sub : model.moreList) {
                        JSONObject item = new JSONObject();
                        item.put("mediaName", sub.content);
                        item.put("mediaUrl", sub.path);
                        item.put("mediaType", sub.type);
                        medias.put(item);
                    }
                } else {
                    JSONObject item = new JSONObject();
                    item.put("mediaName", model.content);
                    item.put("mediaUrl", model.path);
                    item.put("mediaType", model.type);
                    medias.put(item);
                }

            }
            jsonObject.put("medias", medias);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Errors hide the loading state and toast the server message. The toast is shown even when
        // the view is gone.
        ApiRequest.postToHost(getView(), "goodsHouse/spuApprovalAdd", jsonObject, new ResultCallback<String>() {
            @Override
            protected void onError(ResultBean<String> bean) {
                if (getView() != null) {
                    getView().hideLoading();
                }
                ToastUtil.showShort(bean.msg);
            }

            @Override
            protected void onSuccess(ResultBean<String> bean) {
                if (getView() != null) {
                    getView().showSubmitSuccess();
                }
            }
        });
    }

    @Override
    public void loadApprovalDetail(String approvalCode) {
        Map<String, String> params = new HashMap<>();
        try {
            params.put("approvalCode", approvalCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A success response without data is treated the same as an error, so the view gets
        // onApprovalDetailFail in both cases.
        ApiRequest.getFromHost(getView(), "goodsHouse/spuApprovalDetail", params, new ResultCallback<SpuApprovalDetailBean>() {
            @Override
            protected void onError(ResultBean<SpuApprovalDetailBean> bean) {
                if (getView() != null) {
                    getView().onApprovalDetailFail();
                }
            }

            @Override
            protected void onSuccess(ResultBean<SpuApprovalDetailBean> bean) {
                if (getView() != null) {
                    if (bean != null && bean.data != null) {
                        getView().showApprovalDetail(bean.data);
                    } else {
                        getView().onApprovalDetailFail();
                    }
                }
            }
        });
    }

    @Override
    public void searchGoods(String codeBarcode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("spuNameBarcode", codeBarcode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiRequest.postToHost(getView(), "goodsHouse/goodsList", jsonObject, new ResultCallback<GoodsBean>() {

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                getView().showLoadingDialog();
            }

            @Override
            protected void onError(ResultBean<GoodsBean> bean) {
                if (getView() != null) {
                    getView().dismissLoadingDialog();
                }
            }

            @Override
            protected void onSuccess(ResultBean<GoodsBean> bean) {
                if (getView() != null) {
                    getView().dismissLoadingDialog();
                    // The view receives the list only when CollectionUtil.isListMoreOne accepts
                    // it; otherwise nothing beyond the dismiss happens.
                    if (bean != null && bean.data != null && CollectionUtil.isListMoreOne(bean.data.list)) {
                        getView().showGoodsList(bean.data.list);
                    }
                }
            }
        });
    }

    @Override
    public void addToGoods(String spuId, String cost, String guideSalePrice) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray spuIdList = new JSONArray();
            spuIdList.put(spuId);
            jsonObject.put("spuIdList", spuIdList);

            JSONArray priceInfoList = new JSONArray();
            JSONObject priceInfoSub = new JSONObject();
            priceInfoSub.put("spuId", spuId);
            priceInfoSub.put("cost", cost);
            priceInfoSub.put("guideSalePrice", guideSalePrice);
            priceInfoList.put(priceInfoSub);
            jsonObject.put("priceInfoList", priceInfoList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiRequest.postToHost(getView(), "goodsHouse/addToGoods", jsonObject, new ResultCallback<Object>() {

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                getView().showLoadingDialog();
            }

            @Override
            protected void onError(ResultBean<Object> bean) {
                if (getView() != null) {
                    getView().dismissLoadingDialog();
                    ToastUtil.showShort(bean.msg);
                }
            }

            @Override
            protected void onSuccess(ResultBean<Object> bean) {
                if (getView() != null) {
                    getView().dismissLoadingDialog();
                    getView().onAddToGoodsSuccess();
                }
            }
        });
    }
}
