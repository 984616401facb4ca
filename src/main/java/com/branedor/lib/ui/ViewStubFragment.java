/*
 * Fragment base that first shows a progress bar and later inflates the real content, whose layout
 * comes from getInflateLayoutId, into a view stub. A request made with inflateViewStub before the
 * view exists is remembered in startViewStubInflate and carried out in onViewCreated. Inflation
 * runs at once or after a delay of 200 ms by default. When it happens, the progress bar is hidden
 * and the subclass onInflate hook receives the inflated layout.
 */
package com.branedor.lib.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ProgressBar;

import com.zenrilor.supermarket.R;
import com.branedor.lib.rpc.RpcFragment;

public abstract class ViewStubFragment extends RpcFragment {
    private ProgressBar progressBar;
    /**
     * Set by an inflate request and cleared by the inflate listener, so a request made before the
     * view exists is not lost.
     */
    protected boolean startViewStubInflate;
    private long delay = 200L;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zxr_fragment_viewstub, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        ViewStub viewStub = (ViewStub) findViewById(R.id.viewStub);
        if (viewStub != null) {
            viewStub.setLayoutResource(getInflateLayoutId());
            viewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    startViewStubInflate = false;
                    progressBar.setVisibility(View.GONE);
                    ViewStubFragment.this.onInflate(stub, inflated);
                }
            });
            if (startViewStubInflate) {
                inflateContent(viewStub);
            }
        }
    }

    public final boolean isLayoutInflated() {
        // An inflated view stub leaves the hierarchy, so a missing stub id means the content is in
        // place. A fragment that is not added reports false.
        return isAdded() ? (findViewById(R.id.viewStub) == null) : false;
    }

    public final void setInflateDelay(long ms) {
        this.delay = Math.max(0L, ms);
    }

    public final void inflateViewStub() {
        startViewStubInflate = true;
        if (isAdded()) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.viewStub);
            inflateContent(viewStub);
        }
    }

    public final void inflateViewStub(long delay) {
        startViewStubInflate = true;
        if (isAdded()) {
            // The new delay is stored only when the fragment is added. Otherwise the deferred
            // inflation uses the delay already set.
            this.delay = Math.max(0L, delay);
            ViewStub viewStub = (ViewStub) findViewById(R.id.viewStub);
            inflateContent(viewStub);
        }
    }

    private void inflateContent(final ViewStub viewStub) {
        // Skipped when the stub is gone because inflation has already happened, or when the layout
        // id is 0 or negative.
        if (viewStub != null && viewStub.getLayoutResource() > 0) {
            if (delay <= 0) {
                viewStub.inflate();
            } else {
                viewStub.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // An inflated stub no longer has a parent, so a delayed run after an
                        // earlier inflation returns here instead of inflating twice.
                        if (viewStub.getParent() == null) {
                            return;
                        }
                        viewStub.inflate();
                    }
                }, delay);
            }
        }
    }

    protected abstract int getInflateLayoutId();

    public abstract void onInflate(ViewStub viewStub, View viewStubLayout);
}
