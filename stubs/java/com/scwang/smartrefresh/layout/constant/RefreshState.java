// Replacement for com.scwang.smartrefresh.layout.constant.RefreshState (SmartRefreshLayout 1.x, not served in this package).
package com.scwang.smartrefresh.layout.constant;

/** The states of a refresh layout, with flags telling which end is involved and what is going on. */
public enum RefreshState {
    None(0, 0),
    PullDownToRefresh(1, F.DRAG), PullUpToLoad(2, F.DRAG),
    PullDownCanceled(1, 0), PullUpCanceled(2, 0),
    ReleaseToRefresh(1, F.DRAG | F.RELEASE_TO_OPEN), ReleaseToLoad(2, F.DRAG | F.RELEASE_TO_OPEN),
    ReleaseToTwoLevel(1, F.DRAG | F.RELEASE_TO_OPEN | F.TWO_LEVEL), TwoLevelReleased(1, F.TWO_LEVEL),
    RefreshReleased(1, F.OPEN), LoadReleased(2, F.OPEN),
    Refreshing(1, F.OPEN), Loading(2, F.OPEN), TwoLevel(1, F.OPEN | F.TWO_LEVEL),
    RefreshFinish(1, F.FINISH), LoadFinish(2, F.FINISH), TwoLevelFinish(1, F.FINISH | F.TWO_LEVEL);

    public final boolean isHeader;
    public final boolean isFooter;
    public final boolean isTwoLevel;
    public final boolean isDragging;
    public final boolean isOpening;
    public final boolean isFinishing;
    public final boolean isReleaseToOpening;

    RefreshState(int end, int flags) {
        isHeader = end == 1;
        isFooter = end == 2;
        isTwoLevel = (flags & F.TWO_LEVEL) != 0;
        isDragging = (flags & F.DRAG) != 0;
        isOpening = (flags & F.OPEN) != 0;
        isFinishing = (flags & F.FINISH) != 0;
        isReleaseToOpening = (flags & F.RELEASE_TO_OPEN) != 0;
    }

    private static final class F {
        static final int DRAG = 1, OPEN = 2, FINISH = 4, RELEASE_TO_OPEN = 8, TWO_LEVEL = 16;
    }
}
