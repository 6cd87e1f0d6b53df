// Replacement for com.huawei.hms.ml.scan.HmsScanAnalyzer (HMS Scan Kit, not served): decodes frames through ZXing.
package com.huawei.hms.ml.scan;

import android.util.SparseArray;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HmsScanAnalyzer {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "HmsScanAnalyzer");
        t.setDaemon(true);
        return t;
    });
    private final HmsScanAnalyzerOptions options;

    public HmsScanAnalyzer(HmsScanAnalyzerOptions options) {
        this.options = options != null ? options : new HmsScanAnalyzerOptions.Creator().create();
    }

    /** Decodes on the calling thread; the array is empty when no code is found. */
    public SparseArray<HmsScan> analyseFrame(MLFrame frame) {
        SparseArray<HmsScan> out = new SparseArray<>();
        HmsScan[] scans = ScanUtil.decodeWithBitmap(null, frame == null ? null : frame.getPreviewBitmap(), options);
        for (int i = 0; i < scans.length; i++) out.put(i, scans[i]);
        return out;
    }

    /** Decodes on a worker thread; listeners are called on the main thread. */
    public Task<List<HmsScan>> analyzInAsyn(MLFrame frame) {
        TaskCompletionSource<List<HmsScan>> source = new TaskCompletionSource<>();
        WORKER.execute(() -> {
            try {
                source.setResult(Arrays.asList(
                        ScanUtil.decodeWithBitmap(null, frame == null ? null : frame.getPreviewBitmap(), options)));
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    /** Frees the analyzer; this stand-in holds no native detector. */
    public void destroy() {
    }
}
