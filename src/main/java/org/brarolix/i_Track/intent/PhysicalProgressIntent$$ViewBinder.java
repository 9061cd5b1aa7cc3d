/*
 * Connects the seven text fields of the physical progress form to the activity and routes taps on
 * the submit view to its onClick. bind looks up each required view by id and casts it to EditText.
 * The submit view is kept on the unbinder, so unbind can remove its click listener as well as
 * setting the fields back to null. The unbinder works only once; after that its target is null and
 * a further call throws.
 */
package org.brarolix.i_Track.intent;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import org.brarolix.i_Track.R;

public class PhysicalProgressIntent$$ViewBinder<T extends org.brarolix.i_Track.intent.PhysicalProgressIntent> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each required lookup fails with a message naming the field if the layout lacks the id or the
    // view is not an EditText.
    view = finder.findRequiredView(source, R.id.physical_from_date_id, "field 'mPhysicalFromDateId'");
    target.mPhysicalFromDateId = (EditText) finder.castView(view, R.id.physical_from_date_id, "field 'mPhysicalFromDateId'");
    view = finder.findRequiredView(source, R.id.physical_to_date_id, "field 'mPhysicalToDateId'");
    target.mPhysicalToDateId = (EditText) finder.castView(view, R.id.physical_to_date_id, "field 'mPhysicalToDateId'");
    view = finder.findRequiredView(source, R.id.physical_planned_progress_id, "field 'mPhysicalPlannedProgressId'");
    target.mPhysicalPlannedProgressId = (EditText) finder.castView(view, R.id.physical_planned_progress_id, "field 'mPhysicalPlannedProgressId'");
    view = finder.findRequiredView(source, R.id.physical_actual_progress_id, "field 'mPhysicalActualProgressId'");
    target.mPhysicalActualProgressId = (EditText) finder.castView(view, R.id.physical_actual_progress_id, "field 'mPhysicalActualProgressId'");
    view = finder.findRequiredView(source, R.id.physical_cumulative_planned_progress_id, "field 'mPhysicalCumulativePlannedProgressId'");
    target.mPhysicalCumulativePlannedProgressId = (EditText) finder.castView(view, R.id.physical_cumulative_planned_progress_id, "field 'mPhysicalCumulativePlannedProgressId'");
    view = finder.findRequiredView(source, R.id.physical_cumulative_actual_Progress_id, "field 'mPhysicalCumulativeActualProgressId'");
    target.mPhysicalCumulativeActualProgressId = (EditText) finder.castView(view, R.id.physical_cumulative_actual_Progress_id, "field 'mPhysicalCumulativeActualProgressId'");
    view = finder.findRequiredView(source, R.id.physical_remarks_id, "field 'mPhysicalRemarksId'");
    target.mPhysicalRemarksId = (EditText) finder.castView(view, R.id.physical_remarks_id, "field 'mPhysicalRemarksId'");
    // The description names the method rather than a field, so a missing submit view is reported
    // against onClick.
    view = finder.findRequiredView(source, R.id.physicall_progress_submit, "method 'onClick'");
    // Stored so that unbind can later detach the listener; the target's fields do not reference
    // this view.
    unbinder.submitView = view;
    // The debouncing listener guards against a fast double tap, so one quick burst of taps does
    // not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends org.brarolix.i_Track.intent.PhysicalProgressIntent> implements Unbinder {
    private T target;

    View submitView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Clearing twice throws, since target is set to null after the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mPhysicalFromDateId = null;
      target.mPhysicalToDateId = null;
      target.mPhysicalPlannedProgressId = null;
      target.mPhysicalActualProgressId = null;
      target.mPhysicalCumulativePlannedProgressId = null;
      target.mPhysicalCumulativeActualProgressId = null;
      target.mPhysicalRemarksId = null;

      // Removing the click listener drops the view's reference to the target activity through the
      // anonymous listener.
      submitView.setOnClickListener(null);
    }
  }
}
