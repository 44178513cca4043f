/*
 * Shared base for the lock-screen input listeners: it keeps the root view, the list of accepted
 * codes and the callback listener. It finds the guide text, hint text and two buttons by their
 * tags, and matchesPasscode checks an input against each accepted code, both as written and
 * hashed.
 */
package com.zenvitec.buzzscreen.sdk.security;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

class SecurityViewBase {
    View view;
    List<String> passcodes;
    SecurityViewManager.OnSecurityViewListener listener;

    TextView guideText;
    TextView hintText;
    Button positiveButton;
    Button negativeButton;

    /**
     * Fields stay null when no view carries the matching tag; if several views share a tag, the
     * last one found is kept.
     */
    SecurityViewBase(View view, List<String> passcodes, SecurityViewManager.OnSecurityViewListener listener) {
        this.view = view;
        this.passcodes = passcodes;
        this.listener = listener;

        // Collect child views
        for (View v: collectViews(this.view)) {
            if (v instanceof TextView) {
                if ("text_guide".equals(v.getTag())) {
                    guideText = (TextView) v;
                } else if ("text_hint".equals(v.getTag())) {
                    hintText = (TextView) v;
                }
            }
            if (v instanceof Button) {
                if ("positive".equals(v.getTag())) {
                    positiveButton = (Button) v;
                    positiveButton.setTextColor(Color.BLACK);
                } else if ("negative".equals(v.getTag())) {
                    negativeButton = (Button) v;
                    negativeButton.setTextColor(Color.BLACK);
                }
            }
        }
    }

    /**
     * A null list, as the manager passes in Edit mode, rejects every input; an empty list also
     * rejects every input.
     */
    boolean matchesPasscode(String inputPasscode) {

        if (passcodes == null) {
            return false;
        }
        String hashedInput = SecurityViewManager.hashPasscode(inputPasscode);
        for (String passcode: passcodes) {
            // Called as inputPasscode.equals, so a null stored entry simply fails to match, while
            // a null input would throw. A code stored before codes were hashed, and the temporary
            // one, match as written.
            if (inputPasscode.equals(passcode) || hashedInput.equals(passcode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the tree depth-first. A leaf returns a list holding only itself; a group G with leaf
     * children A and B returns [G, A, G, B]; a group with no children returns an empty list that
     * does not include the group.
     */
    private ArrayList<View> collectViews(View v) {

        if (!(v instanceof ViewGroup)) {
            ArrayList<View> list = new ArrayList<View>();
            list.add(v);
            return list;
        }

        ArrayList<View> list = new ArrayList<View>();
        ViewGroup viewGroup = (ViewGroup) v;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);

            ArrayList<View> viewArrayList = new ArrayList<View>();
            // the group itself is added once per child
            viewArrayList.add(v);
            viewArrayList.addAll(collectViews(child));

            list.addAll(viewArrayList);
        }
        return list;
    }
}
