// Replacement for com.huawei.hmf.tasks.OnSuccessListener (HMS tasks, not served).
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
