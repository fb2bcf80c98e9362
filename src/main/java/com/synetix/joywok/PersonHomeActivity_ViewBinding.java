/*
 * Binds the views of a PersonHomeActivity layout to that activity's fields and routes clicks on
 * seven of those views to the activity's single onClick handler. The constructor looks up each
 * view by id in the source hierarchy, checks its type, and assigns it to the matching field on the
 * target. It keeps its own reference to each clickable view so that unbind can later detach the
 * listeners. The intended order is construct once, then unbind once; a second unbind throws
 * because the target has already been cleared.
 */
package com.synetix.joywok;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synetix.joywok.image.CircleImageView;

public class PersonHomeActivity_ViewBinding<T extends PersonHomeActivity> implements Unbinder {
  /**
   * Holds the bound activity until unbind sets it to null, and that null is what marks the
   * bindings as cleared.
   */
  protected T target;

  /**
   * This and the following six view fields keep the clickable views so unbind can remove their
   * listeners without looking them up again.
   */
  private View view2131690029;

  private View view2131690054;

  private View view2131690056;

  private View view2131690057;

  private View view2131690058;

  private View view2131690059;

  private View view2131690060;

  /**
   * Every id looked up here must exist in source with a compatible type, otherwise the Utils
   * lookups throw using the quoted field or method description, so the layout and the activity's
   * fields must stay in step.
   */
  public PersonHomeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.imageView_back, "field 'imageViewBack' and method 'onClick'");
    target.imageViewBack = Utils.castView(view, R.id.imageView_back, "field 'imageViewBack'", ImageView.class);
    view2131690029 = view;
    // The debouncing listener suppresses a second click that arrives before its reset runs, so a
    // quick double tap calls target.onClick only once; every clickable view here forwards to the
    // same onClick, which must tell the views apart by p0.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.imageviewTop = Utils.findRequiredViewAsType(source, R.id.imageview_top, "field 'imageviewTop'", ImageView.class);
    target.textViewName = Utils.findRequiredViewAsType(source, R.id.textView_name, "field 'textViewName'", TextView.class);
    target.textViewJob = Utils.findRequiredViewAsType(source, R.id.textView_job, "field 'textViewJob'", TextView.class);
    target.textViewWorkPoints = Utils.findRequiredViewAsType(source, R.id.textView_work_points, "field 'textViewWorkPoints'", TextView.class);
    target.layoutWorkPoints = Utils.findRequiredViewAsType(source, R.id.layout_work_points, "field 'layoutWorkPoints'", LinearLayout.class);
    target.textViewRanking = Utils.findRequiredViewAsType(source, R.id.textView_ranking, "field 'textViewRanking'", TextView.class);
    target.layoutRanking = Utils.findRequiredViewAsType(source, R.id.layout_ranking, "field 'layoutRanking'", LinearLayout.class);
    target.textViewLevel = Utils.findRequiredViewAsType(source, R.id.textView_level, "field 'textViewLevel'", TextView.class);
    target.layoutLevel = Utils.findRequiredViewAsType(source, R.id.layout_level, "field 'layoutLevel'", LinearLayout.class);
    target.imageviewAvatar = Utils.findRequiredViewAsType(source, R.id.imageview_avatar, "field 'imageviewAvatar'", CircleImageView.class);
    target.layoutBody = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'layoutBody'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.personal_information, "field 'personalInformation' and method 'onClick'");
    target.personalInformation = Utils.castView(view, R.id.personal_information, "field 'personalInformation'", TextView.class);
    view2131690054 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.work_points, "field 'workPoints' and method 'onClick'");
    target.workPoints = Utils.castView(view, R.id.work_points, "field 'workPoints'", TextView.class);
    view2131690056 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_follow, "field 'myFollow' and method 'onClick'");
    target.myFollow = Utils.castView(view, R.id.my_follow, "field 'myFollow'", TextView.class);
    view2131690057 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.follow_me, "field 'followMe' and method 'onClick'");
    target.followMe = Utils.castView(view, R.id.follow_me, "field 'followMe'", TextView.class);
    view2131690058 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_qrcode, "field 'myQrcode' and method 'onClick'");
    target.myQrcode = Utils.castView(view, R.id.my_qrcode, "field 'myQrcode'", TextView.class);
    view2131690059 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutUserInfo = Utils.findRequiredViewAsType(source, R.id.layout_user_info, "field 'layoutUserInfo'", LinearLayout.class);
    target.layoutWork = Utils.findRequiredViewAsType(source, R.id.layout_work, "field 'layoutWork'", LinearLayout.class);
    // The app-setting view is bound only for its click listener and has no field on the target, so
    // unbind only clears its listener.
    view = Utils.findRequiredView(source, R.id.textView_app_setting, "method 'onClick'");
    view2131690060 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copies the target into a local and checks it for null, so calling unbind twice fails fast
    // instead of throwing a NullPointerException on the view fields.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every view field lets the activity drop its references to the layout views once
    // bindings are released.
    target.imageViewBack = null;
    target.imageviewTop = null;
    target.textViewName = null;
    target.textViewJob = null;
    target.textViewWorkPoints = null;
    target.layoutWorkPoints = null;
    target.textViewRanking = null;
    target.layoutRanking = null;
    target.textViewLevel = null;
    target.layoutLevel = null;
    target.imageviewAvatar = null;
    target.layoutBody = null;
    target.personalInformation = null;
    target.workPoints = null;
    target.myFollow = null;
    target.followMe = null;
    target.myQrcode = null;
    target.layoutUserInfo = null;
    target.layoutWork = null;

    // Clearing the listeners removes the anonymous objects that capture target, so the views stop
    // holding a reference to the activity.
    view2131690029.setOnClickListener(null);
    view2131690029 = null;
    view2131690054.setOnClickListener(null);
    view2131690054 = null;
    view2131690056.setOnClickListener(null);
    view2131690056 = null;
    view2131690057.setOnClickListener(null);
    view2131690057 = null;
    view2131690058.setOnClickListener(null);
    view2131690058 = null;
    view2131690059.setOnClickListener(null);
    view2131690059 = null;
    view2131690060.setOnClickListener(null);
    view2131690060 = null;

    // Done last so the null check at the top reports any later unbind call as already cleared.
    this.target = null;
  }
}
