/*
 * Connects the survey listing screen's recycler view and swipe container fields to views in its
 * layout, and later clears them. bind finds each required view by id in the source, casts it and
 * assigns it to the target, then returns an unbinder for that target. unbind nulls both fields
 * once and throws if called again.
 */
package org.brarolix.i_Track.intent;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import org.brarolix.i_Track.R;

public class SurveyListingIntent$$ViewBinder<T extends SurveyListingIntent> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.survey_listing_recycler_view, "field 'mSurveyListingRecyclerView'");
    target.mSurveyListingRecyclerView = finder.castView(view, R.id.survey_listing_recycler_view, "field 'mSurveyListingRecyclerView'");
    view = finder.findRequiredView(source, R.id.suvery_swipe_container, "field 'mSuverySwipeContainer'");
    target.mSuverySwipeContainer = finder.castView(view, R.id.suvery_swipe_container, "field 'mSuverySwipeContainer'");
    return unbinder;
  }

  /**
   * Overridable, so a subclass can return an unbinder that also clears its own fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends SurveyListingIntent> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mSurveyListingRecyclerView = null;
      target.mSuverySwipeContainer = null;
    }
  }
}
