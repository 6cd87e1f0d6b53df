// Replacement for com.huawei.hmf.tasks.OnFailureListener (HMS tasks, not served).
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
