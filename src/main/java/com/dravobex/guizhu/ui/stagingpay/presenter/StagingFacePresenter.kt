/*
 * Three face-verification requests go through ApiRequest.postMap. The face-id and face-result
 * lookups use the "xhocr" group, and the save uses "pay". Every request shows loading in onBefore
 * and hides it in onAfter. Results reach the view only while it is attached and only when the
 * response carries data. On failure, loading is hidden and the server message is toasted only if
 * it is non-null. The view gets no error callback.
 */
package com.dravobex.guizhu.ui.stagingpay.presenter

import android.text.TextUtils

import com.google.gson.Gson
import com.dravobex.guizhu.bean.SaveFaceResultBean
import com.dravobex.guizhu.bean.StagingFaceIdBean
import com.dravobex.guizhu.bean.StagingFaceResultBean
import com.dravobex.guizhu.http.ApiRequest
import com.dravobex.guizhu.http.ResultBean
import com.dravobex.guizhu.http.ResultCallback
import com.dravobex.guizhu.ui.stagingpay.contract.FaceContract
import com.dravobex.guizhu.utils.ToastUtil

import okhttp3.Request

import org.json.JSONException
import org.json.JSONObject

/**
 * getFaceId asks for a face id from a name and ID number. getFaceResult fetches the face result
 * for a requestNo. saveFace posts the result bean.
 */
class StagingFacePresenter(view: FaceContract.FaceView) : FaceContract.FacePresenter(view) {

    /**
     * Android's JSONObject.put removes the key when the value is null. A null name or idCardNo is
     * therefore left out of the body instead of being sent as null.
     */
    override fun getFaceId(name: String?, idCardNo: String?) {
        val postBody = JSONObject()
        try {
            postBody.put("name", name)
            postBody.put("idCardNo", idCardNo)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getView()?:return
        ApiRequest.postMap(getView(), "MS119834362677317632", "获取faceId", "xhocr", postBody, object :
            ResultCallback<StagingFaceIdBean>() {
            override fun onBefore(request: Request?) {
                if (isViewAttached()) {
                    getView()?.showLoading()
                }
            }

            override fun onAfter() {
                if (isViewAttached()) {
                    getView()?.hideLoading()
                }
            }

            override fun onSuccess(data: ResultBean<StagingFaceIdBean>?) {
                if (isViewAttached() && data != null) {
                    // A response without data is dropped silently. The view then sees only
                    // hideLoading from onAfter.
                    data.data?.let {
                        getView()?.onFaceIdLoaded(it)
                    }
                }
            }

            override fun onError(t: ResultBean<StagingFaceIdBean>?) {
                if (isViewAttached()) {
                    getView()?.hideLoading()
                    t?.msg?.let { ToastUtil.showLong(it) }
                }

            }

        })
    }

    override fun getFaceResult(requestNo: String?) {
        val postBody = JSONObject()
        try {
            // The same null rule applies: a null requestNo means the body is sent empty.
            postBody.put("requestNo", requestNo)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getView()?:return
        ApiRequest.postMap(getView(), "MS119914862326599680", "获取faceResult", "xhocr", postBody, object :
            ResultCallback<StagingFaceResultBean>() {
            override fun onBefore(request: Request?) {
                if (isViewAttached()) {
                    getView()?.showLoading()
                }
            }

            override fun onAfter() {
                if (isViewAttached()) {
                    getView()?.hideLoading()
                }
            }

            override fun onSuccess(data: ResultBean<StagingFaceResultBean>?) {
                if (isViewAttached() && data != null) {
                    data.data?.let {
                        getView()?.onFaceResultLoaded(it)
                    }
                }
            }

            override fun onError(t: ResultBean<StagingFaceResultBean>?) {
                if (isViewAttached()) {
                    getView()?.hideLoading()
                    t?.msg?.let { ToastUtil.showLong(it) }
                }

            }

        })

    }

    override fun saveFace(data: SaveFaceResultBean?) {
        // If the Gson output cannot be parsed, postBody is null and the request is still sent.
        val postBody: JSONObject? = Gson().toJson(data)?.let{
            try {
                JSONObject(it)
            }catch (e: JSONException){
                e.printStackTrace()
                null
            }
        }
        getView()?:return
        ApiRequest.postMap(getView(), "MS120213609630490624", "保存人脸识别", "pay", postBody, object :
            ResultCallback<Any>() {
            override fun onBefore(request: Request?) {
                if (isViewAttached()) {
                    getView()?.showLoading()
                }
            }

            override fun onAfter() {
                if (isViewAttached()) {
                    getView()?.hideLoading()
                }
            }

            override fun onSuccess(data: ResultBean<Any>?) {
                // Saving succeeds only when the code string equals "200". Any other code, such as
                // "201", produces no view call and no toast.
                if (isViewAttached() && data != null && data.code != null) {
                    if (TextUtils.equals(data.code, "200")) {
                        getView()?.onFaceSaved()
                    }
                }
            }

            override fun onError(t: ResultBean<Any>?) {
                if (isViewAttached()) {
                    getView()?.hideLoading()
                    t?.msg?.let { ToastUtil.showLong(it) }
                }
            }

        })
    }
}
