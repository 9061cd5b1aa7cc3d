/*
 * Connects a FinancialProgressIntent to its layout. bind looks up each required view by resource
 * id, casts it to EditText and stores it in the matching field of the target. It then hooks the
 * submit button to the target's onClick. It returns an InnerUnbinder that holds the target and the
 * submit view; its unbind nulls those fields and detaches the click listener, and a second call
 * throws.
 */
package org.brarolix.i_Track.intent;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import org.brarolix.i_Track.R;

public class FinancialProgressIntent$$ViewBinder<T extends org.brarolix.i_Track.intent.FinancialProgressIntent> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so it can keep the submit view once that view is
    // found. Subclasses can override createUnbinder to return their own unbinder type.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the given description if the id is missing from source, so every
    // one of these views must exist in the layout.
    view = finder.findRequiredView(source, R.id.financial_from_date_id, "field 'mFinancialFromDateId'");
    target.mFinancialFromDateId = (EditText)finder.castView(view, R.id.financial_from_date_id, "field 'mFinancialFromDateId'");
    view = finder.findRequiredView(source, R.id.financial_to_date_id, "field 'mFinancialToDateId'");
    target.mFinancialToDateId = (EditText)finder.castView(view, R.id.financial_to_date_id, "field 'mFinancialToDateId'");
    view = finder.findRequiredView(source, R.id.financial_planned_amount_id, "field 'mFinancialPlannedAmountId'");
    target.mFinancialPlannedAmountId = (EditText)finder.castView(view, R.id.financial_planned_amount_id, "field 'mFinancialPlannedAmountId'");
    view = finder.findRequiredView(source, R.id.financial_planned_percentage_id, "field 'mFinancialPlannedPercentageId'");
    target.mFinancialPlannedPercentageId = (EditText)finder.castView(view, R.id.financial_planned_percentage_id, "field 'mFinancialPlannedPercentageId'");
    view = finder.findRequiredView(source, R.id.financial_actual_amount_id, "field 'mFinancialActualAmountId'");
    target.mFinancialActualAmountId = (EditText)finder.castView(view, R.id.financial_actual_amount_id, "field 'mFinancialActualAmountId'");
    view = finder.findRequiredView(source, R.id.financial_actual_percentage_id, "field 'mFinancialActualPercentageId'");
    target.mFinancialActualPercentageId = (EditText)finder.castView(view, R.id.financial_actual_percentage_id, "field 'mFinancialActualPercentageId'");
    view = finder.findRequiredView(source, R.id.financial_remarks_id, "field 'mFinancialRemarksId'");
    target.mFinancialRemarksId = (EditText)finder.castView(view, R.id.financial_remarks_id, "field 'mFinancialRemarksId'");
    // The button is stored in no field of the target; only the unbinder keeps it, so the listener
    // can be removed later.
    view = finder.findRequiredView(source, R.id.btn_financial_progress_submit, "method 'onClick'");
    unbinder.submitView = view;
    // The debouncing listener ignores further taps until the current click has been handled on the
    // main thread, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends org.brarolix.i_Track.intent.FinancialProgressIntent> implements Unbinder {
    private T target;

    View submitView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the bound flag: null means unbind has already run.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mFinancialFromDateId = null;
      target.mFinancialToDateId = null;
      target.mFinancialPlannedAmountId = null;
      target.mFinancialPlannedPercentageId = null;
      target.mFinancialActualAmountId = null;
      target.mFinancialActualPercentageId = null;
      target.mFinancialRemarksId = null;

      // Without this the button's listener would keep a reference to the target after unbinding.
      submitView.setOnClickListener(null);
    }
  }
}
