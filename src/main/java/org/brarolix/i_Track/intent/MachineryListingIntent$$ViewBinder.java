/*
 * Binds the machinery listing screen's recycler view, add button and swipe-refresh container into
 * the target activity's fields, and returns an unbinder that later clears those same three fields.
 * Each view is looked up by id as a required view and then cast to the field's type; the quoted
 * strings name the field in any error raised. The unbinder holds the target only until its first
 * unbind call.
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

public class MachineryListingIntent$$ViewBinder<T extends MachineryListingIntent> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup, so it exists even while the target's fields are
    // still unset.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.machinery_recycler_view, "field 'mMachineryRecyclerView'");
    target.mMachineryRecyclerView = finder.castView(view, R.id.machinery_recycler_view, "field 'mMachineryRecyclerView'");
    view = finder.findRequiredView(source, R.id.machinery_add_fab_btn, "field 'mMachineryAddFabBtn'");
    target.mMachineryAddFabBtn = finder.castView(view, R.id.machinery_add_fab_btn, "field 'mMachineryAddFabBtn'");
    view = finder.findRequiredView(source, R.id.machinery_swipe_container, "field 'mMachinerySwipeContainer'");
    target.mMachinerySwipeContainer = finder.castView(view, R.id.machinery_swipe_container, "field 'mMachinerySwipeContainer'");
    return unbinder;
  }

  /**
   * This is a protected hook, so a subclass binder can return its own InnerUnbinder subtype.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends MachineryListingIntent> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Nulling the target makes unbind one-shot: a second call hits the null check above and
      // throws.
      target = null;
    }

    protected void unbind(T target) {
      target.mMachineryRecyclerView = null;
      target.mMachineryAddFabBtn = null;
      target.mMachinerySwipeContainer = null;
    }
  }
}
