/*
 * Binds the two views of the planned-activity list screen to that screen's fields and later clears
 * them. bind looks up each required view by its resource id in the source, casts it to the field's
 * type and stores it on the target. It then returns an unbinder that holds the target, and
 * unbinding nulls both fields once.
 */
package org.brarolix.i_Track.intent;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import org.brarolix.i_Track.R;

public class PlannedProjectActivityIntent$$ViewBinder<T extends PlannedProjectActivityIntent> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder comes from the protected createUnbinder, so a subclass can supply its own
    // InnerUnbinder; bind returns it after both fields are set.
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // The description string names the field, so a missing view is reported against
    // mPlannedProjectActivityRecyclerView.
    view = finder.findRequiredView(source, R.id.planned_project_activity_recycler_view, "field 'mPlannedProjectActivityRecyclerView'");
    target.mPlannedProjectActivityRecyclerView = finder.castView(view, R.id.planned_project_activity_recycler_view, "field 'mPlannedProjectActivityRecyclerView'");
    view = finder.findRequiredView(source, R.id.project_activity_swipe_container, "field 'mProjectActivitySwipeContainer'");
    target.mProjectActivitySwipeContainer = finder.castView(view, R.id.project_activity_swipe_container, "field 'mProjectActivitySwipeContainer'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends PlannedProjectActivityIntent> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so a second call fails here and does not touch a
      // released screen.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mPlannedProjectActivityRecyclerView = null;
      target.mProjectActivitySwipeContainer = null;
    }
  }
}
