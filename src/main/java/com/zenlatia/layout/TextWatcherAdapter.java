package com.zenlatia.layout;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

// Hands each text change of an edit text on to a listener, with the text as a string
public class TextWatcherAdapter implements TextWatcher {
	public interface TextWatcherListener {
		void onTextChanged(EditText view, String text);
	}

	private final EditText view;
	private final TextWatcherListener listener;

	public TextWatcherAdapter(EditText view, TextWatcherListener listener) {
		this.view = view;
		this.listener = listener;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		listener.onTextChanged(view, s.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
