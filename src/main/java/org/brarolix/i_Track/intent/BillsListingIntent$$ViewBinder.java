/*
 * Binds the two views of BillsListingIntent from its inflated layout into the activity's fields
 * and returns an unbinder that later clears them. bind looks up each id as a required view, casts
 * it to the field's type and assigns it. InnerUnbinder holds the target until unbind runs once,
 * after which both fields are null.
 */
package org.brarolix.i_Track.intent;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import org.brarolix.i_Track.R;

public class BillsListingIntent$$ViewBinder<T extends org.brarolix.i_Track.intent.BillsListingIntent> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is made before any lookup, and createUnbinder is protected, so a subclass can
    // return an InnerUnbinder subtype whose unbind(T) clears more fields.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.bills_swipe_container, "field 'mBillsSwipeContainer'");
    target.mBillsSwipeContainer = finder.castView(view, R.id.bills_swipe_container, "field 'mBillsSwipeContainer'");
    view = finder.findRequiredView(source, R.id.bills_recycler_view, "field 'mBillsRecyclerView'");
    target.mBillsRecyclerView = finder.castView(view, R.id.bills_recycler_view, "field 'mBillsRecyclerView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends org.brarolix.i_Track.intent.BillsListingIntent> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Target is nulled after the first clear, so a second unbind call throws instead of touching
      // the activity again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mBillsSwipeContainer = null;
      target.mBillsRecyclerView = null;
    }
  }
}
