/*
 * Binds the five text fields of the manpower entry form into the target activity. Clicks on the
 * to-date field and the submit button are routed to the activity's onClick through
 * DebouncingOnClickListener, which drops clicks that arrive in quick succession so a double tap
 * does not fire onClick twice. The unbinder keeps those two views so it can detach their listeners
 * when it clears the fields.
 */
package org.brarolix.i_Track.intent;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import org.brarolix.i_Track.R;

public class ManpowerIntent$$ViewBinder<T extends ManpowerIntent> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.manpower_from_date_id, "field 'mManpowerFromDateId'");
    target.mManpowerFromDateId = finder.castView(view, R.id.manpower_from_date_id, "field 'mManpowerFromDateId'");
    view = finder.findRequiredView(source, R.id.manpower_to_date_id, "field 'mManpowerToDateId' and method 'onClick'");
    target.mManpowerToDateId = finder.castView(view, R.id.manpower_to_date_id, "field 'mManpowerToDateId'");
    // The view is kept on the unbinder because the local variable is reused for the next lookup;
    // without it, unbind could not reach this view to remove its listener.
    unbinder.toDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.manpower_planned_id, "field 'mManpowerPlannedId'");
    target.mManpowerPlannedId = finder.castView(view, R.id.manpower_planned_id, "field 'mManpowerPlannedId'");
    view = finder.findRequiredView(source, R.id.manpower_actual_id, "field 'mManpowerActualId'");
    target.mManpowerActualId = finder.castView(view, R.id.manpower_actual_id, "field 'mManpowerActualId'");
    view = finder.findRequiredView(source, R.id.manpower_remarks_id, "field 'mManpowerRemarksId'");
    target.mManpowerRemarksId = finder.castView(view, R.id.manpower_remarks_id, "field 'mManpowerRemarksId'");
    // The submit button is looked up only for its click handler and has no matching field on the
    // target.
    view = finder.findRequiredView(source, R.id.btn_manpower_submit, "method 'onClick'");
    unbinder.submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ManpowerIntent> implements Unbinder {
    /**
     * These fields are package-private so bind can set them after createUnbinder has returned.
     */
    View toDateView;
    View submitView;
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // Unbinding is one-shot: target is nulled afterwards, so a repeat call throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mManpowerFromDateId = null;
      // Removing the listeners drops the anonymous listeners that hold the target, so views that
      // outlive the activity do not keep it reachable.
      toDateView.setOnClickListener(null);
      target.mManpowerToDateId = null;
      target.mManpowerPlannedId = null;
      target.mManpowerActualId = null;
      target.mManpowerRemarksId = null;
      submitView.setOnClickListener(null);
    }
  }
}
