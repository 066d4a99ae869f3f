/*
 * Wires LoginActivity's login screen: the constructor looks up eight views by id, stores them in
 * the activity's fields and routes their text, click and check events to the activity's handler
 * methods, and unbind reverses each step. The private fields keep each bound view and each watcher
 * so that unbind can remove exactly the listener objects that were added.
 */
package com.talridor.unicorn.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talridor.unicorn.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View telEditView;
  private TextWatcher telEditWatcher;
  private View codeEditView;
  private TextWatcher codeEditWatcher;
  private View codeBtnView;
  private View loginBtnView;
  private View loginWechatView;
  private View infoCheckView;
  private View policytextView;
  private View protextView;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set when
   * this runs.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView and castView throw, using the quoted description, when the id is missing
    // from the source or the view has another type, so a layout change fails here at once.
    view = Utils.findRequiredView(source, R.id.tel_edit, "field 'telEdit' and method 'onTextChanged'");
    target.telEdit = Utils.castView(view, R.id.tel_edit, "field 'telEdit'", EditText.class);
    telEditView = view;
    // Of the three watcher methods only onTextChanged does anything, and it passes on just the new
    // text.
    telEditWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(telEditWatcher);
    // The code field gets its own watcher, which forwards to onCodeTextChanged instead.
    view = Utils.findRequiredView(source, R.id.code_edit, "field 'codeEdit' and method 'onCodeTextChanged'");
    target.codeEdit = Utils.castView(view, R.id.code_edit, "field 'codeEdit'", EditText.class);
    codeEditView = view;
    codeEditWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onCodeTextChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(codeEditWatcher);
    view = Utils.findRequiredView(source, R.id.code_btn, "field 'codeBtn' and method 'onClick'");
    target.codeBtn = Utils.castView(view, R.id.code_btn, "field 'codeBtn'", Button.class);
    codeBtnView = view;
    // ButterKnife's debouncing listener, so a quick repeated tap is ignored; all the clickable
    // views share target.onClick, which receives the tapped view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onClick'");
    target.loginBtn = Utils.castView(view, R.id.login_btn, "field 'loginBtn'", Button.class);
    loginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_wechat, "field 'loginWechat' and method 'onClick'");
    target.loginWechat = Utils.castView(view, R.id.login_wechat, "field 'loginWechat'", ImageView.class);
    loginWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.info_check, "field 'infoCheck' and method 'onCheckedChanged'");
    target.infoCheck = Utils.castView(view, R.id.info_check, "field 'infoCheck'", CheckBox.class);
    infoCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Only the new checked state is forwarded.
        target.onCheckedChanged(p1);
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
    view = Utils.findRequiredView(source, R.id.protext, "field 'protext' and method 'onClick'");
    target.protext = Utils.castView(view, R.id.protext, "field 'protext'", TextView.class);
    protextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind finds target null and throws instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest, so the guard above holds even if a later step throws.
    this.target = null;

    // Nulling the activity's fields drops its references to the views of a screen that is going
    // away.
    target.telEdit = null;
    target.codeEdit = null;
    target.codeBtn = null;
    target.loginBtn = null;
    target.loginWechat = null;
    target.infoCheck = null;
    target.policytext = null;
    target.protext = null;

    ((TextView) telEditView).removeTextChangedListener(telEditWatcher);
    // Each listener is removed from its view before both references are dropped; the casts mirror
    // the ones used when binding.
    telEditWatcher = null;
    telEditView = null;
    ((TextView) codeEditView).removeTextChangedListener(codeEditWatcher);
    codeEditWatcher = null;
    codeEditView = null;
    codeBtnView.setOnClickListener(null);
    codeBtnView = null;
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    loginWechatView.setOnClickListener(null);
    loginWechatView = null;
    ((CompoundButton) infoCheckView).setOnCheckedChangeListener(null);
    infoCheckView = null;
    policytextView.setOnClickListener(null);
    policytextView = null;
    protextView.setOnClickListener(null);
    protextView = null;
  }
}
