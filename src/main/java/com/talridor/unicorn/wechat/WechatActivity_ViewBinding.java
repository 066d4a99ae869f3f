/*
 * Connects WechatActivity's annotated fields and handlers to the views in its layout. Each
 * required view is looked up by id, cast to the field's type and stored on the activity. Click
 * listeners forward to onClick and the checked-change listener forwards to WXCheckedChanged. A
 * failed lookup or cast throws, with the field and method named in the message. The views that
 * received listeners are also kept here, so unbind can detach those listeners after it clears the
 * activity's fields.
 */
package com.talridor.unicorn.wechat;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talridor.unicorn.R;

public class WechatActivity_ViewBinding implements Unbinder {
  private WechatActivity target;

  private View wechatCheckboxView;
  private View wechatLoginBtnView;
  private View loginTelView;
  private View protextView;
  private View policytextView;
  private View wxLogoView;

  public WechatActivity_ViewBinding(WechatActivity target) {
    // Binding against the window's decor view searches the whole activity layout, so it only finds
    // the views once setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  public WechatActivity_ViewBinding(final WechatActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.wechat_checkbox, "field 'wechatCheckbox' and method 'WXCheckedChanged'");
    target.wechatCheckbox = Utils.castView(view, R.id.wechat_checkbox, "field 'wechatCheckbox'", CheckBox.class);
    wechatCheckboxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.WXCheckedChanged(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.wechat_login_btn, "field 'wechatLoginBtn' and method 'onClick'");
    target.wechatLoginBtn = Utils.castView(view, R.id.wechat_login_btn, "field 'wechatLoginBtn'", Button.class);
    wechatLoginBtnView = view;
    // Butterknife's DebouncingOnClickListener ignores clicks that arrive before handling of the
    // previous click has been posted back, which keeps a quick double tap from starting two
    // authorizations.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_tel, "field 'loginTel' and method 'onClick'");
    target.loginTel = Utils.castView(view, R.id.login_tel, "field 'loginTel'", ImageView.class);
    loginTelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.protext, "field 'protext' and method 'onClick'");
    target.protext = Utils.castView(view, R.id.protext, "field 'protext'", TextView.class);
    protextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.policytext, "field 'policytext' and method 'onClick'");
    target.policytext = Utils.castView(view, R.id.policytext, "field 'policytext'", TextView.class);
    policytextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These four views have no handlers, so they are only looked up and assigned, and no reference
    // is kept for unbinding. tel_leftline, tel_rightline and tel_text stay typed as plain View.
    target.checklinear = Utils.findRequiredViewAsType(source, R.id.checklinear, "field 'checklinear'", LinearLayout.class);
    target.telleftline = Utils.findRequiredView(source, R.id.tel_leftline, "field 'telleftline'");
    target.telrightline = Utils.findRequiredView(source, R.id.tel_rightline, "field 'telrightline'");
    target.teltext = Utils.findRequiredView(source, R.id.tel_text, "field 'teltext'");
    view = Utils.findRequiredView(source, R.id.wechat_logo, "field 'wxLogo' and method 'onClick'");
    target.wxLogo = Utils.castView(view, R.id.wechat_logo, "field 'wxLogo'", ImageView.class);
    wxLogoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WechatActivity target = this.target;
    // A second unbind call fails here, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wechatCheckbox = null;
    target.wechatLoginBtn = null;
    target.loginTel = null;
    target.protext = null;
    target.policytext = null;
    target.checklinear = null;
    target.telleftline = null;
    target.telrightline = null;
    target.teltext = null;
    target.wxLogo = null;

    ((CompoundButton) wechatCheckboxView).setOnCheckedChangeListener(null);
    wechatCheckboxView = null;
    wechatLoginBtnView.setOnClickListener(null);
    wechatLoginBtnView = null;
    loginTelView.setOnClickListener(null);
    loginTelView = null;
    protextView.setOnClickListener(null);
    protextView = null;
    policytextView.setOnClickListener(null);
    policytextView = null;
    wxLogoView.setOnClickListener(null);
    wxLogoView = null;
  }
}
