/*
 * Wires the login screen's two text fields to the activity and sends taps on the login button to
 * its onClick, returning an unbinder that undoes both. bind must run after the layout is set,
 * because findRequiredView fails when an id is absent from the source.
 */
package org.brarolix.i_Track.intent;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import org.brarolix.i_Track.R;

public class LoginIntent$$ViewBinder<T extends LoginIntent> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.input_username, "field 'mInputUserName'");
    target.mInputUserName = (EditText) finder.castView(view, R.id.input_username, "field 'mInputUserName'");
    view = finder.findRequiredView(source, R.id.input_password, "field 'mInputPassword'");
    target.mInputPassword = (EditText) finder.castView(view, R.id.input_password, "field 'mInputPassword'");
    view = finder.findRequiredView(source, R.id.btn_login, "method 'onClick'");
    // Kept so that unbind can detach the listener from this same button later.
    unbinder.view2131558568 = view;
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

  protected static class InnerUnbinder<T extends LoginIntent> implements Unbinder {
    View view2131558568;

    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is cleared after the first unbind, so a second call throws here instead of nulling
      // fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mInputUserName = null;
      target.mInputPassword = null;

      view2131558568.setOnClickListener(null);
    }
  }
}
