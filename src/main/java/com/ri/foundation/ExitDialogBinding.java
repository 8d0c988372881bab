/*
 * Exposes the exit dialog layout's views as typed final fields so callers reach them without
 * repeated lookups. inflate builds the view tree from the layout and hands its root to bind, which
 * finds each child by id, rejects the tree if any is absent, and builds the holder; getRoot
 * returns the top LinearLayout for use as dialog content.
 */
package com.ri.foundation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ExitDialogBinding {

  public final Button btnNo;

  public final Button btnYes;

  public final LinearLayout dialogBg;

  public final ImageView imgIcon;

  public final LinearLayout linear2;

  public final LinearLayout rootView;

  public final TextView txtMsg;

  public final TextView txtTitle;

  private ExitDialogBinding(LinearLayout rootView, LinearLayout dialogBg, ImageView imgIcon,
      TextView txtTitle, TextView txtMsg, LinearLayout linear2, Button btnNo, Button btnYes) {
    this.rootView = rootView;
    this.dialogBg = dialogBg;
    this.imgIcon = imgIcon;
    this.txtTitle = txtTitle;
    this.txtMsg = txtMsg;
    this.linear2 = linear2;
    this.btnNo = btnNo;
    this.btnYes = btnYes;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ExitDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ExitDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so the returned view is the layout root, not the parent, and bind
    // receives the right tree; attaching is done by hand below.
    View root = inflater.inflate(R.layout.exit_dialog, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; the one-argument inflate passes
      // null with false, so it never gets here.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ExitDialogBinding bind(View rootView) {
    // Assumes the layout's top element is a LinearLayout; any other root fails here with
    // ClassCastException.
    LinearLayout root = (LinearLayout) rootView;
    LinearLayout dialogBg = findChildViewById(rootView, R.id.dialog_bg);
    ImageView imgIcon = findChildViewById(rootView, R.id.img_icon);
    TextView txtTitle = findChildViewById(rootView, R.id.txt_title);
    TextView txtMsg = findChildViewById(rootView, R.id.txt_msg);
    LinearLayout linear2 = findChildViewById(rootView, R.id.linear2);
    Button btnNo = findChildViewById(rootView, R.id.btn_no);
    Button btnYes = findChildViewById(rootView, R.id.btn_yes);
    // All seven views are required, so a layout lacking any id fails at bind time instead of
    // leaving null fields.
    if (dialogBg == null || imgIcon == null || txtTitle == null || txtMsg == null
        || linear2 == null || btnNo == null || btnYes == null) {
      throw new IllegalStateException("Required views are missing");
    }
    return new ExitDialogBinding(root, dialogBg, imgIcon, txtTitle, txtMsg, linear2,
        btnNo, btnYes);
  }

  // Searches the subtrees of the root's children only, not the root view itself.
  private static <T extends View> T findChildViewById(View rootView, int id) {
    // A root that is not a ViewGroup has no children, so every lookup returns null and bind
    // throws.
    if (rootView instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) rootView;
      for (int index = 0; index < group.getChildCount(); index++) {
        // Checks each child and its descendants in child order, returning the first match.
        View found = group.getChildAt(index).findViewById(id);
        if (found != null) {
          // Unchecked cast; a view of the wrong type surfaces as ClassCastException in bind.
          return (T) found;
        }
      }
    }
    return null;
  }
}
