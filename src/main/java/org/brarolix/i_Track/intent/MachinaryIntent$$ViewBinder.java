/*
 * Connects the machinery entry screen's five text fields to the activity and sends taps on both
 * the to-date field and the submit button to its single onClick, which tells them apart by view
 * id. The to-date view is both assigned to a field and given a listener, while the submit button
 * gets only a listener. The returned unbinder keeps both clickable views so their listeners can be
 * removed, and it clears the fields of the activity it was created for.
 */
package org.brarolix.i_Track.intent;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import org.brarolix.i_Track.R;

public class MachinaryIntent$$ViewBinder<T extends MachinaryIntent> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is not in the source, so binding must follow
    // setContentView for this layout.
    view = finder.findRequiredView(source, R.id.machinery_from_date_id, "field 'mMachineryFromDateId'");
    target.mMachineryFromDateId = (EditText) finder.castView(view, R.id.machinery_from_date_id, "field 'mMachineryFromDateId'");
    view = finder.findRequiredView(source, R.id.machinery_to_date_id, "field 'mMachineryToDateId' and method 'onClick'");
    target.mMachineryToDateId = (EditText) finder.castView(view, R.id.machinery_to_date_id, "field 'mMachineryToDateId'");
    unbinder.view2131558571 = view;
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself on the next
    // main-thread pass, so a quick double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.machinery_planned_id, "field 'mMachineryPlannedId'");
    target.mMachineryPlannedId = (EditText) finder.castView(view, R.id.machinery_planned_id, "field 'mMachineryPlannedId'");
    view = finder.findRequiredView(source, R.id.machinery_actual_id, "field 'mMachineryActualId'");
    target.mMachineryActualId = (EditText) finder.castView(view, R.id.machinery_actual_id, "field 'mMachineryActualId'");
    view = finder.findRequiredView(source, R.id.machinery_remarks_id, "field 'mMachineryRemarksId'");
    target.mMachineryRemarksId = (EditText) finder.castView(view, R.id.machinery_remarks_id, "field 'mMachineryRemarksId'");
    view = finder.findRequiredView(source, R.id.btn_machinary_submit, "method 'onClick'");
    unbinder.view2131558575 = view;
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

  protected static class InnerUnbinder<T extends MachinaryIntent> implements Unbinder {
    View view2131558571;

    View view2131558575;

    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is cleared after the first unbind, so a second call throws here instead of touching
      // the listeners again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mMachineryFromDateId = null;
      view2131558571.setOnClickListener(null);
      target.mMachineryToDateId = null;
      target.mMachineryPlannedId = null;
      target.mMachineryActualId = null;
      target.mMachineryRemarksId = null;
      view2131558575.setOnClickListener(null);
    }
  }
}
