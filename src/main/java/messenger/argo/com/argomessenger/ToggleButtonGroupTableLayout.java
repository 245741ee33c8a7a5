/*
 * A TableLayout that makes the RadioButtons in all its TableRows act as one group, with exactly
 * one selected across rows. Each row added through addView has its radio buttons routed to this
 * layout's onClick. onClick unchecks the previous button and checks the clicked one. checkedButton
 * is the shared state that onClick updates and getCheckedRadioButtonId reads.
 */
package messenger.argo.com.argomessenger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;

public class ToggleButtonGroupTableLayout extends TableLayout implements View.OnClickListener {

    private RadioButton checkedButton;

    public ToggleButtonGroupTableLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private void setChildrenOnClickListener(TableRow tableRow) {
        final int childCount = tableRow.getChildCount();

        // Only the row's direct children are scanned, so a radio button nested deeper gets no
        // listener. If several start checked, the last one scanned becomes checkedButton.
        for (int i = 0; i < childCount; ++i) {
            View view = tableRow.getChildAt(i);
            if (view instanceof RadioButton) {
                view.setOnClickListener(this);

                RadioButton radioButton = (RadioButton)view;

                if (radioButton.isChecked()) {
                    checkedButton = radioButton;
                }
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Every direct child must be a TableRow; any other view makes this cast throw
        // ClassCastException.
        setChildrenOnClickListener((TableRow)child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        setChildrenOnClickListener((TableRow)child);
    }

    public int getCheckedRadioButtonId() {
        if (checkedButton != null) {
            return checkedButton.getId();
        }
        // NO_ID is returned when nothing has been clicked and no button started out checked.
        return View.NO_ID;
    }

    @Override
    public void onClick(View view) {
        RadioButton radioButton = (RadioButton)view;

        // Clicking the button that is already checked unchecks it and then rechecks it, so it
        // stays selected.
        if (checkedButton != null) {
            checkedButton.setChecked(false);
        }

        radioButton.setChecked(true);
        checkedButton = radioButton;
    }
}
