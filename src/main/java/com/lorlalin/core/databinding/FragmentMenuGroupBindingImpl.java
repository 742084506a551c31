/*
 * Concrete binding for the menu-group layout. The setters for isEmpty, isLoading and
 * emptyTextMessage set a dirty bit and schedule a rebind. executeBindings then sets the empty text
 * and calls showHide on the empty text, group list and loading image. The group list is shown only
 * when the layout is not loading and not empty, which the pass works out through two extra bits
 * set on its local copy of the flags. setIsAnimate only stores its value and schedules nothing.
 * Once the navigation stub has a binding, that binding is executed at the end of each pass.
 */
package com.lorlalin.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lorlalin.core.BR;
import com.lorlalin.core.R;

public class FragmentMenuGroupBindingImpl extends FragmentMenuGroupBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // These views are found by id and land at slots 4 and 5 of the bindings array.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.navigation_stub, 4);
    sViewsWithIds.put(R.id.title_tv, 5);
  }

  public FragmentMenuGroupBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Six slots: 0 container, 1 empty text, 2 loading image, 3 group list, 4 stub, 5 title.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private FragmentMenuGroupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
      , (android.widget.LinearLayout) bindings[0]
      , (android.widget.TextView) bindings[1]
      , (androidx.recyclerview.widget.RecyclerView) bindings[3]
      , (android.widget.ImageView) bindings[2]
      , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[4])
      , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[5]
      );
    this.containerLl.setTag(null);
    this.emptyTv.setTag(null);
    this.groupsList.setTag(null);
    this.loadingIv.setTag(null);
    // Lets the stub link its binding to this one once it is inflated.
    this.navigationStub.setContainingBinding(this);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x10 is present in every stored-bit mask tested below (0x12, 0x14, 0x16, 0x18), so it
        // alone forces each branch.
        mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Only this binding's own bits are checked; pending work in the stub's binding is not counted.
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // isAnimate is accepted and stored, so true is returned for it, though no view uses it.
    if (BR.isAnimate == variableId) {
      setIsAnimate((Boolean) variable);
    }
    else if (BR.isEmpty == variableId) {
      setIsEmpty((Boolean) variable);
    }
    else if (BR.isLoading == variableId) {
      setIsLoading((Boolean) variable);
    }
    else if (BR.emptyTextMessage == variableId) {
      setEmptyTextMessage((String) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setIsAnimate(@Nullable Boolean IsAnimate) {
    // No dirty bit, notification or rebind follows, so the value is never written to any view.
    this.mIsAnimate = IsAnimate;
  }
  @Override
  public void setIsEmpty(@Nullable Boolean IsEmpty) {
    this.mIsEmpty = IsEmpty;
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.isEmpty);
    super.requestRebind();
  }
  @Override
  public void setIsLoading(@Nullable Boolean IsLoading) {
    this.mIsLoading = IsLoading;
    synchronized(this) {
        mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.isLoading);
    super.requestRebind();
  }
  @Override
  public void setEmptyTextMessage(@Nullable String EmptyTextMessage) {
    this.mEmptyTextMessage = EmptyTextMessage;
    synchronized(this) {
        mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.emptyTextMessage);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.Boolean isEmpty = mIsEmpty;
    java.lang.Boolean isLoading = mIsLoading;
    java.lang.String emptyTextMessage = mEmptyTextMessage;
    boolean androidxDatabindingViewDataBindingSafeUnboxIsEmpty = false;
    boolean androidxDatabindingViewDataBindingSafeUnboxIsLoading = false;
    boolean androidxDatabindingViewDataBindingSafeUnboxIsLoading1 = false;
    boolean isEmpty1 = false;
    boolean androidxDatabindingViewDataBindingSafeUnboxIsEmpty1 = false;

    // Empty-text visibility follows isEmpty directly, with null read as false.
    if ((dirtyFlags & 0x12L) != 0) {
        // read isEmpty
        androidxDatabindingViewDataBindingSafeUnboxIsEmpty = androidx.databinding.ViewDataBinding.safeUnbox(isEmpty);
    }
    // Bits 0x40 and 0x20 record which arm of (!isLoading ? !isEmpty : false) applies; they live
    // only in this local copy and are never stored back.
    if ((dirtyFlags & 0x16L) != 0) {
        // read isLoading
        androidxDatabindingViewDataBindingSafeUnboxIsLoading = androidx.databinding.ViewDataBinding.safeUnbox(isLoading);
        // read !isLoading
        androidxDatabindingViewDataBindingSafeUnboxIsLoading1 = !androidxDatabindingViewDataBindingSafeUnboxIsLoading;
        if((dirtyFlags & 0x16L) != 0) {
            if(androidxDatabindingViewDataBindingSafeUnboxIsLoading1) {
                    dirtyFlags |= 0x40L;
            }
            else {
                    dirtyFlags |= 0x20L;
            }
        }
    }
    // isEmpty is read again because this path also runs when only isLoading changed: mask 0x16
    // includes 0x4, but 0x12 does not.
    if ((dirtyFlags & 0x40L) != 0) {
        // read isEmpty
        androidxDatabindingViewDataBindingSafeUnboxIsEmpty = androidx.databinding.ViewDataBinding.safeUnbox(isEmpty);
        isEmpty1 = !androidxDatabindingViewDataBindingSafeUnboxIsEmpty;
    }
    // Example: isLoading false and isEmpty false set 0x40 and make isEmpty1 true, so the list is
    // shown. With isLoading true the value stays false and the list is hidden.
    if ((dirtyFlags & 0x16L) != 0 && androidxDatabindingViewDataBindingSafeUnboxIsLoading1) {
        // read (!isLoading) ? !isEmpty : false
        androidxDatabindingViewDataBindingSafeUnboxIsEmpty1 = isEmpty1;
    }
    if ((dirtyFlags & 0x18L) != 0) {
            // Runs when only the message changed (0x8) or on a full refresh (0x10).
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emptyTv, emptyTextMessage);
    }
    if ((dirtyFlags & 0x12L) != 0) {
            com.lorlalin.core.features.menu.BindingAdapters.showHide(this.emptyTv, androidxDatabindingViewDataBindingSafeUnboxIsEmpty);
    }
    if ((dirtyFlags & 0x16L) != 0) {
            com.lorlalin.core.features.menu.BindingAdapters.showHide(this.groupsList, androidxDatabindingViewDataBindingSafeUnboxIsEmpty1);
    }
    if ((dirtyFlags & 0x14L) != 0) {
            // The loading image is shown while loading; a null isLoading hides it.
            com.lorlalin.core.features.menu.BindingAdapters.showHide(this.loadingIv, androidxDatabindingViewDataBindingSafeUnboxIsLoading);
    }
    // The stub may not be inflated yet, in which case there is no binding to run.
    if (this.navigationStub.getBinding() != null) {
        executeBindingsOn(this.navigationStub.getBinding());
    }
  }
  /**
   * Every bit is set at first, so any mask matches before invalidateAll narrows it to 0x10.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): isAnimate
      flag 1 (0x2L): isEmpty
      flag 2 (0x4L): isLoading
      flag 3 (0x8L): emptyTextMessage
      flag 4 (0x10L): null
      flag 5 (0x20L): !isLoading == false
      flag 6 (0x40L): !isLoading == true
    flag mapping end*/
}
