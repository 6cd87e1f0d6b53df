/*
 * Cancels network requests tied to a fragment when comlib reports that the fragment is destroyed.
 */
package com.dravobex.guizhu.startup;

import androidx.fragment.app.Fragment;

import com.dormefen.comlib.ui.lifecycle.IFragmentLifecycle;
import com.dravobex.guizhu.http.ApiRequest;

public class FragmentLifecycleHandler implements IFragmentLifecycle {

    @Override
    public void onDestroy(Fragment fragment) {
        ApiRequest.cancelRequests(fragment);
    }
}
