/*
 * Connects StepView's seven fields to the views of the step layout and releases them. Every lookup
 * is required, so binding stops with an error naming the field when an id is absent. The five text
 * fields go through castView, while the two connector lines are kept as plain views.
 */
package com.cylalix.ks.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cylalix.ks.R;

public class StepView$$ViewBinder<T extends StepView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.step_icon_line_2, "field 'step_icon_line2'");
        // step_icon_line2 is declared as a plain View, so the found view is stored with no cast;
        // step_icon_line1 below is handled the same way.
        target.step_icon_line2 = view;
        view = finder.findRequiredView(source, R.id.step_icon_2, "field 'step_icon_2'");
        target.step_icon_2 = finder.castView(view, R.id.step_icon_2, "field 'step_icon_2'");
        view = finder.findRequiredView(source, R.id.step_icon_3, "field 'step_icon_3'");
        target.step_icon_3 = finder.castView(view, R.id.step_icon_3, "field 'step_icon_3'");
        view = finder.findRequiredView(source, R.id.step_two, "field 'step_two'");
        target.step_two = finder.castView(view, R.id.step_two, "field 'step_two'");
        view = finder.findRequiredView(source, R.id.step_three, "field 'step_three'");
        target.step_three = finder.castView(view, R.id.step_three, "field 'step_three'");
        view = finder.findRequiredView(source, R.id.step_icon_1, "field 'step_icon_1'");
        target.step_icon_1 = finder.castView(view, R.id.step_icon_1, "field 'step_icon_1'");
        view = finder.findRequiredView(source, R.id.step_icon_line_1, "field 'step_icon_line1'");
        target.step_icon_line1 = view;
    }

    /**
     * Nulls all seven fields that bind set.
     */
    @Override public void unbind(T target) {
        target.step_icon_line2 = null;
        target.step_icon_2 = null;
        target.step_icon_3 = null;
        target.step_two = null;
        target.step_three = null;
        target.step_icon_1 = null;
        target.step_icon_line1 = null;
    }
}
