/*
 * Wires BindTelActivity's views to its fields and handlers. The constructor finds four required
 * views by id, assigns them to the activity's fields, adds text watchers that pass each edit to
 * onTextChanged or onCodeTextChanged, and adds debouncing click listeners that pass clicks to
 * onClick. Each view and watcher is kept, so unbind can detach exactly what was attached and null
 * the activity's fields. unbind can succeed only once; a second call throws.
 */
package com.talridor.unicorn.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talridor.unicorn.R;

public class BindTelActivity_ViewBinding implements Unbinder {
  /**
   * target also serves as the "still bound" flag that unbind checks and clears.
   */
  private BindTelActivity target;

  private View telEditView;
  private TextWatcher telEditWatcher;
  private View codeEditView;
  private TextWatcher codeEditWatcher;
  private View codeBtnView;
  private View loginBtnView;

  /**
   * Uses the window's decor view as the search root, so the layout must already be set when this
   * runs.
   */
  public BindTelActivity_ViewBinding(BindTelActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BindTelActivity_ViewBinding(final BindTelActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the id is missing from the layout;
    // castView then checks that the type matches.
    view = Utils.findRequiredView(source, R.id.tel_edit, "field 'telEdit' and method 'onTextChanged'");
    target.telEdit = Utils.castView(view, R.id.tel_edit, "field 'telEdit'", EditText.class);
    telEditView = view;
    // Only onTextChanged forwards anything; it passes the whole current text, so the activity sees
    // the field's full value after every edit. The other two callbacks are empty.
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
    // Same pattern for the code field, which feeds onCodeTextChanged.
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
    // The debouncing listener filters out rapid repeat clicks, then calls the shared onClick,
    // which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The login button shares that same onClick, so both buttons reach one method.
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onClick'");
    target.loginBtn = Utils.castView(view, R.id.login_btn, "field 'loginBtn'", Button.class);
    loginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BindTelActivity target = this.target;
    // A null target means unbind has already run, so a second call fails instead of acting twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled first. Then each watcher is removed from the exact view it was added to,
    // using the saved references, and each click listener is cleared.
    target.telEdit = null;
    target.codeEdit = null;
    target.codeBtn = null;
    target.loginBtn = null;

    ((TextView) telEditView).removeTextChangedListener(telEditWatcher);
    telEditWatcher = null;
    telEditView = null;
    ((TextView) codeEditView).removeTextChangedListener(codeEditWatcher);
    codeEditWatcher = null;
    codeEditView = null;
    codeBtnView.setOnClickListener(null);
    codeBtnView = null;
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
  }
}
