// Stand-in for the data binding library's ViewDataBinding (the library is not served here); not
// the real library. Written from what the binding classes in core.schoox.databinding and their
// callers use: view mapping by tag and id, root tags, rebind requests and execution, LiveData
// registration with the lifecycle owner, and property-change notification.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Base of every generated-style binding class. A subclass keeps dirty flags; this class decides
 * when its executeBindings runs: on the main thread after requestRebind, or at once through
 * executePendingBindings. While a lifecycle owner is set, rebinds wait until it is started.
 */
public abstract class ViewDataBinding implements Observable {

    /** Property id that stands for "every property" (BR._all of each module). */
    private static final int ALL_PROPERTIES = 0;

    private static final String LAYOUT_TAG_PREFIX = "layout";
    private static final String BINDING_TAG_PREFIX = "binding_";

    /** Bindings by the root view they were set on with setRootTag. */
    private static final Map<View, ViewDataBinding> sBindingsByRoot = Collections.synchronizedMap(new WeakHashMap<View, ViewDataBinding>());

    /**
     * Layouts pulled in with include. The layouts of this app include none, so bindings pass null
     * and mapBindings reads nothing from it.
     */
    public static class IncludedLayouts {
    }

    private final View mRoot;
    private final LiveDataSlot[] mLiveDataSlots;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Runnable mRebindTask = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                mRebindScheduled = false;
            }
            if (isOwnerStarted()) {
                executePendingBindings();
            } else {
                synchronized (ViewDataBinding.this) {
                    mRebindWaitingForStart = true;
                }
            }
        }
    };

    private boolean mRebindScheduled;
    private boolean mRebindWaitingForStart;
    private boolean mExecuting;
    private LifecycleOwner mLifecycleOwner;
    private LifecycleEventObserver mOwnerObserver;
    private CallbackRegistry<Observable.OnPropertyChangedCallback, Observable, Void> mPropertyCallbacks;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
        mLiveDataSlots = new LiveDataSlot[localFieldCount];
    }

    /** The outermost view of the bound layout. */
    public View getRoot() {
        return mRoot;
    }

    // ---- what each binding class implements ----

    /** Marks every expression dirty and asks for a rebind. */
    public abstract void invalidateAll();

    /** True while some expression still waits to be written to its view. */
    public abstract boolean hasPendingBindings();

    /** Sets the variable with the given id; false when this layout has no such variable. */
    public abstract boolean setVariable(int variableId, Object value);

    /** Writes the dirty expressions into the views. */
    protected abstract void executeBindings();

    /** Called when an observed LiveData in a local slot changed; true asks for a rebind. */
    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    // ---- mapping views ----

    /**
     * Finds the views of an inflated layout: the root by its "layout/..._N" tag, bound views by
     * their "binding_N" tag, and other views by id through viewsWithIds. Slot N of the result holds
     * the view for index N; slots of views not found stay null.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        final Object[] bindings = new Object[numBindings];
        mapView(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapView(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        if (getBinding(view) != null && !isRoot) {
            // A view that already carries a binding of its own belongs to that binding.
            return;
        }
        final Object tag = view.getTag();
        final String tagText = tag instanceof String ? (String) tag : null;
        boolean mapped = false;
        if (tagText != null) {
            int index = -1;
            if (isRoot && tagText.startsWith(LAYOUT_TAG_PREFIX)) {
                index = parseIndex(tagText, tagText.lastIndexOf('_') + 1);
            } else if (tagText.startsWith(BINDING_TAG_PREFIX)) {
                index = parseIndex(tagText, BINDING_TAG_PREFIX.length());
            }
            if (index >= 0 && index < bindings.length) {
                if (bindings[index] == null) {
                    bindings[index] = view;
                }
                mapped = true;
            }
        }
        if (!mapped && viewsWithIds != null) {
            final int id = view.getId();
            if (id != View.NO_ID) {
                final int index = viewsWithIds.get(id, -1);
                if (index >= 0 && index < bindings.length && bindings[index] == null) {
                    bindings[index] = view;
                }
            }
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapView(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    private static int parseIndex(String tag, int start) {
        if (start <= 0 || start >= tag.length()) {
            return -1;
        }
        int value = 0;
        for (int i = start; i < tag.length(); i++) {
            final char c = tag.charAt(i);
            if (c < '0' || c > '9') {
                return -1;
            }
            value = value * 10 + (c - '0');
        }
        return value;
    }

    /** Records this binding as the one of the given root view. */
    protected void setRootTag(View view) {
        sBindingsByRoot.put(view, this);
    }

    /** The binding recorded for a root view, or null. */
    static ViewDataBinding getBinding(View view) {
        return view == null ? null : sBindingsByRoot.get(view);
    }

    // ---- inflating and binding ----

    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                                 boolean attachToParent, Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent, bindingComponent);
    }

    protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
        return DataBindingUtil.bind(bindingComponent, view, layoutId);
    }

    // ---- rebinding ----

    /** Schedules executePendingBindings on the main thread, once however often it is asked. */
    protected void requestRebind() {
        synchronized (this) {
            if (mRebindScheduled) {
                return;
            }
            mRebindScheduled = true;
        }
        mMainHandler.post(mRebindTask);
    }

    /** Writes pending changes into the views now. Call on the main thread. */
    public void executePendingBindings() {
        if (mExecuting) {
            // A change made while binding is written by another pass.
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        mExecuting = true;
        try {
            executeBindings();
        } finally {
            mExecuting = false;
        }
    }

    private boolean isOwnerStarted() {
        final LifecycleOwner owner = mLifecycleOwner;
        return owner == null || owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    // ---- LiveData ----

    /**
     * Lifecycle owner for the LiveData this binding observes. Observation follows the owner; a
     * rebind asked for before it starts runs when it starts.
     */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        if (mLifecycleOwner == lifecycleOwner) {
            return;
        }
        if (mLifecycleOwner != null && mOwnerObserver != null) {
            mLifecycleOwner.getLifecycle().removeObserver(mOwnerObserver);
        }
        mLifecycleOwner = lifecycleOwner;
        mOwnerObserver = null;
        if (lifecycleOwner != null) {
            mOwnerObserver = new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_START) {
                        final boolean waiting;
                        synchronized (ViewDataBinding.this) {
                            waiting = mRebindWaitingForStart;
                            mRebindWaitingForStart = false;
                        }
                        if (waiting) {
                            executePendingBindings();
                        }
                    }
                }
            };
            lifecycleOwner.getLifecycle().addObserver(mOwnerObserver);
        }
        for (LiveDataSlot slot : mLiveDataSlots) {
            if (slot != null) {
                slot.observeWith(lifecycleOwner);
            }
        }
    }

    /**
     * Points local slot localFieldId at the given LiveData (null clears it). Returns true when the
     * slot changed.
     */
    protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> observable) {
        final LiveDataSlot current = mLiveDataSlots[localFieldId];
        if (current != null && current.liveData == observable) {
            return false;
        }
        if (current != null) {
            current.stop();
            mLiveDataSlots[localFieldId] = null;
        }
        if (observable == null) {
            return current != null;
        }
        final LiveDataSlot slot = new LiveDataSlot(localFieldId, observable);
        mLiveDataSlots[localFieldId] = slot;
        slot.observeWith(mLifecycleOwner);
        return true;
    }

    private void onLiveDataChanged(int localFieldId, LiveData<?> liveData) {
        if (onFieldChange(localFieldId, liveData, ALL_PROPERTIES)) {
            requestRebind();
        }
    }

    /** One observed LiveData, held in a local slot of this binding. */
    private final class LiveDataSlot implements Observer<Object> {
        final int localFieldId;
        final LiveData<?> liveData;
        private LifecycleOwner observingWith;

        LiveDataSlot(int localFieldId, LiveData<?> liveData) {
            this.localFieldId = localFieldId;
            this.liveData = liveData;
        }

        @SuppressWarnings("unchecked")
        void observeWith(LifecycleOwner owner) {
            if (observingWith != null) {
                ((LiveData<Object>) liveData).removeObserver(this);
                observingWith = null;
            }
            if (owner != null) {
                observingWith = owner;
                ((LiveData<Object>) liveData).observe(owner, this);
            }
        }

        @SuppressWarnings("unchecked")
        void stop() {
            ((LiveData<Object>) liveData).removeObserver(this);
            observingWith = null;
        }

        @Override
        public void onChanged(Object value) {
            if (mLiveDataSlots[localFieldId] == this) {
                onLiveDataChanged(localFieldId, liveData);
            }
        }
    }

    // ---- Observable ----

    @Override
    public synchronized void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        if (mPropertyCallbacks == null) {
            mPropertyCallbacks = new CallbackRegistry<>(new CallbackRegistry.NotifierCallback<Observable.OnPropertyChangedCallback, Observable, Void>() {
                @Override
                public void onNotifyCallback(Observable.OnPropertyChangedCallback callback, Observable sender, int propertyId, Void unused) {
                    callback.onPropertyChanged(sender, propertyId);
                }
            });
        }
        mPropertyCallbacks.add(callback);
    }

    @Override
    public synchronized void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        if (mPropertyCallbacks != null) {
            mPropertyCallbacks.remove(callback);
        }
    }

    /** Tells the registered callbacks that the property with this id changed. */
    public void notifyPropertyChanged(int fieldId) {
        final CallbackRegistry<Observable.OnPropertyChangedCallback, Observable, Void> callbacks;
        synchronized (this) {
            callbacks = mPropertyCallbacks;
        }
        if (callbacks != null) {
            callbacks.notifyCallbacks(this, fieldId, null);
        }
    }

    // ---- helpers the binding expressions use ----

    /** A null Boolean reads as false. */
    public static boolean safeUnbox(Boolean boxed) {
        return boxed != null && boxed;
    }

    /** A null Integer reads as 0. */
    public static int safeUnbox(Integer boxed) {
        return boxed == null ? 0 : boxed;
    }
}
