/*
 * Connects the three views of the manpower listing layout to the activity's fields and returns an
 * unbinder that clears them later. bind looks up each view by its resource id, requires it to
 * exist, and casts it to the field's type. The unbinder holds the target and sets the same three
 * fields back to null when it is released.
 */
package org.brarolix.i_Track.intent;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import org.brarolix.i_Track.R;

public class ManpowerListingIntent$$ViewBinder<T extends org.brarolix.i_Track.intent.ManpowerListingIntent> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup passes a description of the field, so a view that is missing or of the wrong
    // type fails with a message naming that field.
    view = finder.findRequiredView(source, R.id.manpower_recycler_view, "field 'mManpowerRecyclerView'");
    target.mManpowerRecyclerView = (RecyclerView) finder.castView(view, R.id.manpower_recycler_view, "field 'mManpowerRecyclerView'");
    view = finder.findRequiredView(source, R.id.manpower_add_fab_btn, "field 'manpowerAddFabBtn'");
    target.manpowerAddFabBtn = (FloatingActionButton) finder.castView(view, R.id.manpower_add_fab_btn, "field 'manpowerAddFabBtn'");
    view = finder.findRequiredView(source, R.id.manpower_swipe_container, "field 'mManpowerSwipeContainer'");
    target.mManpowerSwipeContainer = (SwipeRefreshLayout) finder.castView(view, R.id.manpower_swipe_container, "field 'mManpowerSwipeContainer'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends org.brarolix.i_Track.intent.ManpowerListingIntent> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Calling unbind a second time throws, because the first call drops the target reference.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mManpowerRecyclerView = null;
      target.manpowerAddFabBtn = null;
      target.mManpowerSwipeContainer = null;
    }
  }
}
