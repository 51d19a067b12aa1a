/*
 * On click, hides the status layout, shows the content layout, focuses the input field, and
 * relabels the action button with the localized update text.
 */
package com.dramelia.map.presentation;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dramelia.map.R;

class ReaderToggleListener implements View.OnClickListener {
	final ReaderActivity readerActivity;
	final RelativeLayout statusLayout;
	final RelativeLayout contentLayout;
	final EditText input;
	final Button actionButton;
	
	ReaderToggleListener(ReaderActivity activity, RelativeLayout status, RelativeLayout content, EditText et, Button button) {
		readerActivity = activity;
    	statusLayout = status;
    	contentLayout = content;
    	input = et;
    	actionButton = button;
	}
	
	@Override
	public void onClick(View v) {
        // GONE rather than INVISIBLE, so the hidden status layout takes no space while the content
        // layout is shown.
        statusLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        input.requestFocus();
        actionButton.setText(readerActivity.getString(R.string.LOCALIZED_PDF_UPDATE));
	}
}
