/*
 * Binds the site-visit screen's layout into a SiteVisitIntent, filling its image and remarks
 * fields and sending clicks on both buttons to the activity's onClick. bind looks up every view,
 * then returns an InnerUnbinder that keeps the two button views. Its unbind nulls the fields and
 * removes the listeners, and it can run only once, because a second call throws.
 */
package org.brarolix.i_Track.intent;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import org.brarolix.i_Track.R;

public class SiteVisitIntent$$ViewBinder<T extends SiteVisitIntent> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent from the source, and the description string
    // names the member in that error.
    view = finder.findRequiredView(source, R.id.site_visit_imageView, "field 'mSiteVisitImageView'");
    target.mSiteVisitImageView = (ImageView) finder.castView(view, R.id.site_visit_imageView, "field 'mSiteVisitImageView'");
    view = finder.findRequiredView(source, R.id.site_visit_image_remarks, "field 'mSiteVisitImageRemarks'");
    target.mSiteVisitImageRemarks = (EditText) finder.castView(view, R.id.site_visit_image_remarks, "field 'mSiteVisitImageRemarks'");
    view = finder.findRequiredView(source, R.id.btn_site_visit_camera, "method 'onClick'");
    // The button is kept on the unbinder so that unbind can detach its listener later.
    unbinder.cameraButtonView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap reaches target.onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_site_visit_upload, "method 'onClick'");
    unbinder.uploadButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * This protected factory lets a subclass binder supply its own InnerUnbinder subtype.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends SiteVisitIntent> implements Unbinder {
    private T target;

    View cameraButtonView;

    View uploadButtonView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // target is nulled after the first unbind, so a second call fails here instead of clearing
      // the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * This overridable step clears the bound fields and both click listeners.
     */
    protected void unbind(T target) {
      target.mSiteVisitImageView = null;
      target.mSiteVisitImageRemarks = null;

      cameraButtonView.setOnClickListener(null);
      uploadButtonView.setOnClickListener(null);
    }
  }
}
