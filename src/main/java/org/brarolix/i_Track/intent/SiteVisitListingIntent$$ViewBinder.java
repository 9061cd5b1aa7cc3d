/*
 * Connects the site visit listing screen's three widget fields to the views in its inflated
 * layout, and later clears them. bind looks each view up by id in the given source, casts it to
 * the field's type and stores it on the target. It then returns an unbinder holding that target;
 * calling unbind on it sets the same three fields back to null, and a second call throws.
 */
package org.brarolix.i_Track.intent;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import org.brarolix.i_Track.R;

public class SiteVisitListingIntent$$ViewBinder<T extends SiteVisitListingIntent> implements ViewBinder<T> {
  /**
   * The quoted field names go into the error the finder raises when a required view is missing or
   * has the wrong type.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.site_visit_list_gridView, "field 'siteVisitListGridView'");
    target.siteVisitListGridView = finder.castView(view, R.id.site_visit_list_gridView, "field 'siteVisitListGridView'");
    view = finder.findRequiredView(source, R.id.site_visit_swipe_container, "field 'mSiteVisitSwipeContainer'");
    target.mSiteVisitSwipeContainer = finder.castView(view, R.id.site_visit_swipe_container, "field 'mSiteVisitSwipeContainer'");
    view = finder.findRequiredView(source, R.id.site_visit_add_fab_btn, "field 'mSiteVisitAddFabBtn'");
    target.mSiteVisitAddFabBtn = finder.castView(view, R.id.site_visit_add_fab_btn, "field 'mSiteVisitAddFabBtn'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends SiteVisitListingIntent> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Clearing target after the first call is what makes a repeated unbind fail with
     * IllegalStateException instead of running again.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.siteVisitListGridView = null;
      target.mSiteVisitSwipeContainer = null;
      target.mSiteVisitAddFabBtn = null;
    }
  }
}
