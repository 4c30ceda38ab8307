/*
 * Keeps an EditText's card number grouped in fours, so 12345678 shows as 1234 5678, by rewriting
 * the whole text after each edit that changes its length. beforeTextChanged records the old length
 * and space count and empties the buffer. onTextChanged copies the new text into the buffer and
 * decides whether to format. afterTextChanged rebuilds the spaced text, moves the cursor past any
 * added spaces and calls the listener. The callbacks must run in that order for one edit, because
 * they pass state through the fields. The watcher registers itself in its constructor, so attach
 * only needs to create it.
 */
package cn.lanvelio.doctor.business.center.verify.personalinfo.bank;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

	/**
	 * One instance serves one EditText; its fields only hold meaning within a single edit's
	 * callback sequence.
	 */
	public class BankCardFormatWatcher implements TextWatcher {
	
	
	    private static final int MAX_LENGTH = 24;
	    /**
	     * Used only to cap the cursor position after formatting; it does not limit how much text
	     * is kept.
	     */
	    private int maxLength = MAX_LENGTH;
	    /**
	     * Text length before the edit, compared in onTextChanged to tell whether characters were
	     * added or removed.
	     */
	    private int lastLength = 0;
	    private EditText editText;
	    /**
	     * Guards against re-entry. setText in afterTextChanged fires the three callbacks again,
	     * and because this is still true then, the nested onTextChanged clears it and the nested
	     * afterTextChanged does nothing.
	     */
	    private boolean formatting = false;
	    /**
	     * Spaces in the text before the edit, compared with the spaces after formatting to shift
	     * the cursor.
	     */
	    private int spaceCount = 0;
	    /**
	     * Holds a copy of the current text between onTextChanged and afterTextChanged.
	     */
	    private StringBuffer buffer = new StringBuffer();
	
	    public static interface FormatListener {
	        void onFormatted();
	    }
	
	    private FormatListener listener;
	
	    public BankCardFormatWatcher(EditText editText, int maxLength,
	                                 FormatListener listener) {
	        this.editText = editText;
	        this.maxLength = maxLength;
	        this.listener = listener;
	        editText.addTextChangedListener(this);
	    }
	
	    public static void attach(EditText editText, FormatListener listener) {
	        new BankCardFormatWatcher(editText, MAX_LENGTH, listener);
	    }
	
	    public static void attach(EditText editText, int maxLength,
	                              FormatListener listener) {
		    new BankCardFormatWatcher(editText, maxLength, listener);
	    }
	
	    @Override
	    public void beforeTextChanged(CharSequence seq, int start, int count,
	                                  int after) {
	        lastLength = seq.length();
	
	        if (buffer.length() > 0) {
	            // Empties the buffer so the append in onTextChanged starts fresh.
	            buffer.delete(0, buffer.length());
	        }
	
	        spaceCount = 0;
	        for (int i = 0; i < seq.length(); i++) {
	            if (seq.charAt(i) == ' ') {
	                spaceCount += 1;
	            }
	        }
	    }
	
	    @Override
	    public void onTextChanged(CharSequence seq, int start, int before,
	                              int count) {
	
	        int curLength = seq.length();
	
	        buffer.append(seq.toString());
	
	        // Only a change in length asks for formatting, so an edit that swaps one character for
	        // another is left as typed.
	        if (curLength != lastLength && !formatting) {
	            formatting = true;
	        } else {
	            formatting = false;
	        }
	    }
	
	    @Override
	    public void afterTextChanged(Editable edit) {
	
	        if (formatting) {
	            // Cursor position after the user's edit, before the spaces are rebuilt.
	            int selectionStart = editText.getSelectionEnd();
	
	            int i = 0;
	            // Removes every space first so they can be re-inserted. Not advancing i after a
	            // delete keeps adjacent spaces from being skipped.
	            while (i < buffer.length()) {
	                if (buffer.charAt(i) == ' ') {
	                    buffer.deleteCharAt(i);
	                } else {
	                    i++;
	                }
	            }
	
	            int index = 0;
	            int spaceCount = 0;
	            // buffer.length() grows with each insert, so the checks at 4, 9, 14, 19 and 24
	            // fall after every fourth digit: for 1234567890, inserts at 4 and 9 give 1234 5678
	            // 90. A space goes in only when a character already sits at that index, so exactly
	            // four digits get no trailing space.
	            for (index = 0; index < buffer.length(); index++) {
	                if (index == 4) {
	                    buffer.insert(index, ' ');
	                    spaceCount++;
	                } else if (index == 9) {
	                    buffer.insert(index, ' ');
	                    spaceCount++;
	                } else if (index == 14) {
	                    buffer.insert(index, ' ');
	                    spaceCount++;
	                }else if(index == 19){
		                buffer.insert(index, ' ');
		                spaceCount++;
	                }
	                else if (index == MAX_LENGTH) {
	                    buffer.insert(index, ' ');
	                    spaceCount++;
	                }
	            }
	
	            // Typing the fifth digit after 1234 leaves the cursor at 5; there is now one space
	            // against none before, so the cursor moves to 6, the end of 1234 5. When spaces
	            // drop, the cursor is not moved back.
	            if (spaceCount > this.spaceCount) {
	                selectionStart += (spaceCount - this.spaceCount);
	            }
	            char[] tempChars = new char[buffer.length()];
	            buffer.getChars(0, buffer.length(), tempChars, 0);
	            String resultStr = buffer.toString();
	            // Clamps into the new text so setSelection gets a valid index.
	            if (selectionStart > resultStr.length()) {
	                selectionStart = resultStr.length();
	            } else if (selectionStart < 0) {
	                selectionStart = 0;
	            }
	
	            // This call re-enters the watcher; see formatting.
	            editText.setText(resultStr);
	            Editable etable = editText.getText();
	            Selection.setSelection(
			            etable,
			            selectionStart >= maxLength ? maxLength
			                    : selectionStart);
	
	            // Reset after the nested callbacks so the next user edit is formatted again.
	            formatting = false;
	            if (listener != null) {
	                listener.onFormatted();
	            }
	        }
	    }
	}
