/*
 * Data binding for the activity_main layout: the constructor maps the layout's views into public
 * fields, and executeBindings copies the TimerViewModel's progress onto fullProgressBar.
 * mDirtyFlags records what changed; setViewModel and invalidateAll set bits and request a rebind,
 * and executeBindings later consumes them.
 */
package com.lorvirex.swifi.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirex.swifi.R;
import com.lorvirex.swifi.timer.TimerViewModel;

public class ActivityMainBinding extends ViewDataBinding {
    
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots of the bindings array; the static block fills slots 2 to 8.
     */
    private static final SparseIntArray sViewsWithIds;
    public final ProgressBar fullProgressBar;
    public final ProgressBar fullProgressBarOverlay;
    public final LinearLayout minusButton;
    public final LinearLayout plusButton;
    public final RelativeLayout progressContainer;
    public final TextView timer;
    public final TextView title;
    public final Toolbar toolbar;
    
    private final RelativeLayout mboundView0;
    
    private TimerViewModel mViewModel;
    
    /**
     * Starts with every bit set, so a binding is pending from construction; invalidateAll in the
     * constructor then replaces it with 2.
     */
    private long mDirtyFlags = -1;
    
    public ActivityMainBinding(View root) {
        super(null, root, 1);
        // Nine slots: 0 is the root and 1 the progress bar, both cleared of their tags after
        // mapping, while slots 2 to 8 come from sViewsWithIds.
        final Object[] bindings = mapBindings(null, root, 9, sIncludes, sViewsWithIds);
        this.fullProgressBar = (ProgressBar) bindings[1];
        this.fullProgressBar.setTag(null);
        this.fullProgressBarOverlay = (ProgressBar) bindings[5];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.minusButton = (LinearLayout) bindings[7];
        this.plusButton = (LinearLayout) bindings[8];
        this.progressContainer = (RelativeLayout) bindings[4];
        this.timer = (TextView) bindings[6];
        this.title = (TextView) bindings[3];
        this.toolbar = (Toolbar) bindings[2];
        setRootTag(root);
        invalidateAll();
    }
    
    @Override public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }
    public void invalidateAll() {
        synchronized(this) {
                // Bit 2 asks for a full rebind; executeBindings treats it the same as bit 1.
                mDirtyFlags = 2;
        }
        requestRebind();
    }

    public void setViewModel(TimerViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            // Bit 1 marks a new view model; the OR keeps any pending bit 2.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    /** Swifi has no variable ids: its one variable is set through setViewModel. */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /** TimerViewModel is not observable, so no field change is watched. */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing under the lock lets a change made during binding set fresh bits
            // and request another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelProgress = 0;
        TimerViewModel viewModel = mViewModel;

        // Mask 3 matches either bit; with no view model the progress stays 0.
        if ((dirtyFlags & 3) != 0) {

                if (viewModel != null) {
                    viewModelProgress = viewModel.getProgress();
                }
        }
        if ((dirtyFlags & 3) != 0) {
            // Max and progress both take the same value, so a getProgress() of 30 gives max 30 and
            // progress 30.
            this.fullProgressBar.setMax(viewModelProgress);
            this.fullProgressBar.setProgress(viewModelProgress);
        }
    }
    public static ActivityMainBinding bind(View view) {
        // Only a root carrying this layout's tag is accepted; any other tag throws, naming the tag
        // found.
        if (!"layout/activity_main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMainBinding(view);
    }
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.progress_container, 4);
        sViewsWithIds.put(R.id.fullProgressBarOverlay, 5);
        sViewsWithIds.put(R.id.timer, 6);
        sViewsWithIds.put(R.id.minus_button, 7);
        sViewsWithIds.put(R.id.plus_button, 8);
    }
}
