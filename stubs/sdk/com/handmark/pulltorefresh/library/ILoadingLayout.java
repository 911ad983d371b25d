/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), which no
 * package registry serves. Written from its only caller, view/MoldbabyProductActivity: just the
 * classes and members it uses.
 */
package com.handmark.pulltorefresh.library;

/**
 * The texts a header (pull down) or footer (pull up) shows.
 */
public interface ILoadingLayout {

    /** Shown while pulling, before the pull is far enough to refresh. */
    void setPullLabel(CharSequence pullLabel);

    /** Shown while the refresh runs. */
    void setRefreshingLabel(CharSequence refreshingLabel);

    /** Shown once the pull is far enough: letting go now refreshes. */
    void setReleaseLabel(CharSequence releaseLabel);

    /** A second line under the label, e.g. the time of the last refresh. */
    void setLastUpdatedLabel(CharSequence label);
}
