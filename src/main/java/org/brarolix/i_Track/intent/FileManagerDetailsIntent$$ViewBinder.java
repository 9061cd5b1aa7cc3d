/*
 * Binds the FileManagerDetailsIntent recycler view and swipe container from the inflated layout
 * into the activity's fields and returns an unbinder that clears them. bind looks up each id as a
 * required view, casts it to the field's type and assigns it. InnerUnbinder keeps the target until
 * unbind runs once, then drops its reference.
 */
package org.brarolix.i_Track.intent;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import org.brarolix.i_Track.R;

public class FileManagerDetailsIntent$$ViewBinder<T extends org.brarolix.i_Track.intent.FileManagerDetailsIntent> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first, and createUnbinder is protected so a subclass can return one
    // whose unbind(T) also clears its own fields.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.file_manager_details_recycler_view, "field 'mFileManagerDetailsRecyclerView'");
    target.mFileManagerDetailsRecyclerView = finder.castView(view, R.id.file_manager_details_recycler_view, "field 'mFileManagerDetailsRecyclerView'");
    view = finder.findRequiredView(source, R.id.file_manager_details_swipe_container, "field 'mFileManagerDetailsSwipeContainer'");
    target.mFileManagerDetailsSwipeContainer = finder.castView(view, R.id.file_manager_details_swipe_container, "field 'mFileManagerDetailsSwipeContainer'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends org.brarolix.i_Track.intent.FileManagerDetailsIntent> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Target is nulled after the first clear, so a second unbind throws rather than clearing
      // again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mFileManagerDetailsRecyclerView = null;
      target.mFileManagerDetailsSwipeContainer = null;
    }
  }
}
