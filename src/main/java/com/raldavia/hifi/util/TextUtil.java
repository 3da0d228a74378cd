package com.raldavia.hifi.util;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Helper class for {@link String} manipulations
 * 
 */
public class TextUtil {
	/**
	 * Method to test if text is null or blank
	 */
	public static boolean isNull(String text) {
		return !(text != null && text.trim().length() > 0);
	}

	/**
	 * Method to return the text as String from the {@link EditText}
	 */
	public static String getText(EditText text) {
		return text.getText().toString().trim();
	}

	/**
	 * Set text on the given {@link TextView}
	 * 
	 * @param view
	 * @param text
	 * @param isHtmlText
	 */
	public static void setText(Context context, TextView view, String text,
			boolean isHtmlText) {
		if (!TextUtil.isNull(text)) {
			if (isHtmlText) {
				view.setText(Html.fromHtml(text));
			} else {
				view.setText(text.trim());
			}
			view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		} else {
			view.setText("");
		}
	}
}
