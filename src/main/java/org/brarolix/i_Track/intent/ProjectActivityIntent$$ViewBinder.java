/*
 * Binds the five text fields of the activity progress form and connects its submit button. bind
 * looks up each required view by id, casts it and stores it on the target; the button's listener
 * calls target.onClick(). The returned unbinder keeps the button, so unbind can null the five
 * fields and remove the listener; a second unbind throws.
 */
package org.brarolix.i_Track.intent;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import org.brarolix.i_Track.R;

public class ProjectActivityIntent$$ViewBinder<T extends ProjectActivityIntent> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.project_activity_from_date_id, "field 'mProjectActivityFromDateId'");
    target.mProjectActivityFromDateId = finder.castView(view, R.id.project_activity_from_date_id, "field 'mProjectActivityFromDateId'");
    view = finder.findRequiredView(source, R.id.project_activity_to_date_id, "field 'mProjectActivityToDateId'");
    target.mProjectActivityToDateId = finder.castView(view, R.id.project_activity_to_date_id, "field 'mProjectActivityToDateId'");
    view = finder.findRequiredView(source, R.id.project_activity_name_id, "field 'mProjectActivityNameId'");
    target.mProjectActivityNameId = finder.castView(view, R.id.project_activity_name_id, "field 'mProjectActivityNameId'");
    view = finder.findRequiredView(source, R.id.project_activity_planned_value_id, "field 'mProjectActivityPlannedValueId'");
    target.mProjectActivityPlannedValueId = finder.castView(view, R.id.project_activity_planned_value_id, "field 'mProjectActivityPlannedValueId'");
    view = finder.findRequiredView(source, R.id.project_activity_actual_value_id, "field 'mProjectActivityActualValueId'");
    target.mProjectActivityActualValueId = finder.castView(view, R.id.project_activity_actual_value_id, "field 'mProjectActivityActualValueId'");
    // The description names the method, so a missing button is reported against onClick and not
    // against a field.
    view = finder.findRequiredView(source, R.id.btn_project_activity_progress_submit, "method 'onClick'");
    // Kept so that unbind can detach the listener later, since the target has no field for this
    // button.
    unbinder.submitView = view;
    // The listener's doClick forwards the click to the target's no-argument onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ProjectActivityIntent> implements Unbinder {
    private T target;

    View submitView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so a repeated call fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mProjectActivityFromDateId = null;
      target.mProjectActivityToDateId = null;
      target.mProjectActivityNameId = null;
      target.mProjectActivityPlannedValueId = null;
      target.mProjectActivityActualValueId = null;
      // Removing the listener stops the button from calling onClick on the released target.
      submitView.setOnClickListener(null);
    }
  }
}
