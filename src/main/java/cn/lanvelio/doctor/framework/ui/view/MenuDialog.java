/*
 * Builds a menu dialog in code from a string array. Each entry becomes a TextView in a vertical
 * column with 1dp dividers between them, and the window is four fifths of the screen wide.
 * Depending on entry count and sideBySide, the first entry may be styled as a title. The last
 * entry, or the last two placed in one row, act as buttons that dismiss unless a block flag is
 * set. textViews and dividers hold the views in the order added, and the later setters for
 * padding, width, colors and listeners index those lists.
 */
package cn.lanvelio.doctor.framework.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;

import java.util.ArrayList;

/**
 * Menu dialog built from a list of strings.
 *
 */
public class MenuDialog extends Dialog {
    /**
     * Static, so all instances share it and each constructor that passes its input check
     * overwrites it; the padding and width setters read display metrics from it.
     */
    private static Context context;
    private boolean sideBySide = false;
    /**
     * Read only by the left button of a side-by-side row; when true, that button's default click
     * no longer dismisses.
     */
    private boolean blockFirstDismiss = false;
    /**
     * Read by every DismissOnClickListener, which the last button gets in each layout, including
     * the right button of a side-by-side row.
     */
    private boolean blockLastDismiss = false;

    /**
     * Texts in display order, with a skipped empty title left out; the 1-based positions in the
     * setters count over this list.
     */
    private ArrayList<TextView> textViews = new ArrayList<>();
    private ArrayList<TextView> dividers = new ArrayList<>();

    /**
     * Base width in pixels, four fifths of the screen width, e.g. 864 on a 1080-pixel-wide
     * display; setDialogWidth measures its limits against it.
     */
    private int dialogWidth;


    public MenuDialog(Context context, String[] strings) {
        this(context, strings, false);
    }

    public MenuDialog(Context context, String[] strings, boolean sideBySide) {
        super(context, R.style.Theme_Dialog);
        this.sideBySide = sideBySide;
        // On a null context, null array or empty array the constructor stops here: no content view
        // is set, the window width is not changed and both lists stay empty.
        if (context == null || strings == null || strings.length < 1) {
            return;
        }

        MenuDialog.context = context;

        Window win = getWindow();
        WindowManager windowManager = win.getWindowManager();

        win.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        dialogWidth = dm.widthPixels * 4 / 5;

        // 15dp padding and a 1dp divider thickness converted to pixels for this display; the
        // thickness times five also serves as a 5dp extra line spacing.
        final int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, dm);
        int dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);

        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundResource(R.drawable.dialog_menu);
        layout.setOrientation(LinearLayout.VERTICAL);

        // One entry is a lone dismiss button. Two entries are a title and a dismiss button, or
        // with sideBySide both buttons in one row. Three or more have a title and plain middle
        // items, then a plain item and a dismiss button, or with sideBySide the last two in one
        // row. A horizontal divider follows every text except the last.
        for (int i = 0; i < strings.length; i++) {
            TextView text = new TextView(MenuDialog.context);
            TextView divider = new TextView(MenuDialog.context);

            text.setLineSpacing(dividerHeight * 5, 1);
            text.setPadding(pad, pad, pad, pad);
            text.setGravity(Gravity.CENTER);
            text.setText(strings[i]);

            divider.setHeight(dividerHeight);
            divider.setWidth(dialogWidth);
            if (strings.length == 1) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                text.setTextColor(ContextCompat.getColor(context, R.color.color_dialog_btntext));
                text.setOnClickListener(new DismissOnClickListener());
            } else if (strings.length == 2) {
                if (sideBySide) {
                    // Builds the row from both entries at once and breaks at i = 0, so no title or
                    // divider is added to the column.
                    addSideBySideButtons(context, pad, dividerHeight, layout, strings[strings.length - 2], strings[strings.length - 1]);
                    break;
                } else {
                    if (i == 0) {
                        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        text.setTextColor(ContextCompat.getColor(context, R.color.color_52504f));
                        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.color_cccccc));
                    } else {
                        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        text.setTextColor(ContextCompat.getColor(context, R.color.color_dialog_btntext));
                        text.setOnClickListener(new DismissOnClickListener());
                    }
                }
            } else {
                if (i == 0) {
                    // An empty first entry is skipped with neither text nor divider, so textViews
                    // starts at the second entry and every 1-based position shifts by one.
                    if (strings[0].length() == 0) {
                        continue;
                    } else {
                        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        text.setTextColor(ContextCompat.getColor(context, R.color.color_52504f));
                        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.color_cccccc));
                    }
                } else if (i >= strings.length - 2) {
                    // Reached first at i = length - 2; the row takes both remaining entries and
                    // the loop ends. Example: ["T", "A", "B"] gives T, a divider, then a row with
                    // A and B, so textViews is [T, A, B] and dividers holds the horizontal divider
                    // and then the vertical one.
                    if (sideBySide) {
                        addSideBySideButtons(context, pad, dividerHeight, layout, strings[strings.length - 2], strings[strings.length - 1]);
                        break;
                    } else {
                        if (i == strings.length - 1) {
                            text.setTextColor(ContextCompat.getColor(context, R.color.color_dialog_btntext));
                            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            text.setOnClickListener(new DismissOnClickListener());
                        } else {
                            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            text.setTextColor(ContextCompat.getColor(context, R.color.color_52504f));
                            divider.setBackgroundColor(ContextCompat.getColor(context, R.color.color_cccccc));
                        }
                    }
                } else {
                    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    text.setTextColor(ContextCompat.getColor(context, R.color.color_52504f));
                    divider.setBackgroundColor(ContextCompat.getColor(context, R.color.color_cccccc));
                }
            }
            layout.addView(text);
            textViews.add(text);

            if (i != strings.length - 1) {
                layout.addView(divider);
                dividers.add(divider);
            }
        }

        setContentView(layout);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // The width goes into the window attributes while the dialog is built; setDialogWidth
        // later writes the same attributes object.
        win.getAttributes().width = dialogWidth;
    }

    /**
     * Adds a full-width row holding two equal-weight buttons split by a vertical divider as thick
     * as the horizontal ones, and appends all three views to the lists, so the row fills the last
     * two text positions. The left button dismisses unless blockFirstDismiss is set, and the right
     * one follows blockLastDismiss.
     */
    private void addSideBySideButtons(Context context, int pad, int dividerHeight, LinearLayout layout, String leftStr, String rightStr) {
        LinearLayout bottomLayout = new LinearLayout(context);
        LinearLayout.LayoutParams bottomLayoutParam;
        bottomLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bottomLayoutParam.gravity = Gravity.CENTER;
        layout.addView(bottomLayout, bottomLayoutParam);

        TextView left = new TextView(MenuDialog.context);
        // Zero horizontal padding lets the weights split the width evenly; setTextPadding later
        // gives these the same padding as every other text.
        left.setPadding(0, pad, 0, pad);
        left.setText(leftStr);
        left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        left.setTextColor(ContextCompat.getColor(context, R.color.color_dialog_btntext));
        left.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams leftParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        leftParam.weight = 1;
        bottomLayout.addView(left, leftParam);

        TextView divider = new TextView(MenuDialog.context);
        LinearLayout.LayoutParams dividerParam = new LinearLayout.LayoutParams(dividerHeight, LinearLayout.LayoutParams.MATCH_PARENT);
        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.color_cccccc));
        bottomLayout.addView(divider, dividerParam);

        TextView right = new TextView(MenuDialog.context);
        right.setPadding(0, pad, 0, pad);
        right.setText(rightStr);
        right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        right.setTextColor(ContextCompat.getColor(context, R.color.color_dialog_btntext));
        right.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams rightParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        rightParam.weight = 1;
        rightParam.gravity = Gravity.CENTER;
        bottomLayout.addView(right, rightParam);

        textViews.add(left);
        textViews.add(right);
        dividers.add(divider);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!blockFirstDismiss) {
                    if (isShowing()) {
                        dismiss();
                    }
                }
            }
        });
        right.setOnClickListener(new DismissOnClickListener());

    }

    /**
     * Default handler for the last button; it dismisses only while the dialog is showing and
     * blockLastDismiss is false.
     */
    private class DismissOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!blockLastDismiss) {
                if (isShowing()) {
                    MenuDialog.this.dismiss();
                }
            }
        }
    }

    //Modify padding of all text views in this dialog, the default unit is dp.
    public void setTextPadding(int left, int top, int right, int bottom) {
        setTextPaddingWithUnit(left, top, right, bottom, -1);
    }

    //Modify padding of all text views in this dialog with unit (px or sp), any other unit means dp.
    public void setTextPaddingWithUnit(int left, int top, int right, int bottom, int unit) {
        int p_left;
        int p_top;
        int p_right;
        int p_bottom;

        // Units other than pixels or sp, including the -1 passed by setTextPadding, fall back to
        // dp. Example: setTextPadding(10, 10, 10, 10) on a density-3 screen gives 30-pixel padding
        // on every text, side-by-side buttons included.
        switch (unit) {
            case TypedValue.COMPLEX_UNIT_PX:
                unit = TypedValue.COMPLEX_UNIT_PX;
                break;
            case TypedValue.COMPLEX_UNIT_SP:
                unit = TypedValue.COMPLEX_UNIT_SP;
                break;
            default:
                unit = TypedValue.COMPLEX_UNIT_DIP;
                break;
        }

        p_left = (int) TypedValue.applyDimension(unit, left, context.getResources().getDisplayMetrics());
        p_top = (int) TypedValue.applyDimension(unit, top, context.getResources().getDisplayMetrics());
        p_right = (int) TypedValue.applyDimension(unit, right, context.getResources().getDisplayMetrics());
        p_bottom = (int) TypedValue.applyDimension(unit, bottom, context.getResources().getDisplayMetrics());

        for (int i = 0; i < textViews.size(); i++) {
            textViews.get(i).setPadding(p_left, p_top, p_right, p_bottom);
        }
    }


    //Modify width of this dialog in dp
    public void setDialogWidthDp(int width) {
        setDialogWidth(width, -1);
    }

    //Modify width of this dialog in given unit (px or sp), any other unit means dp
    public void setDialogWidth(int width, int unit) {
        int realWidth;

        // Same unit fallback as the padding setter.
        switch (unit) {
            case TypedValue.COMPLEX_UNIT_PX:
                unit = TypedValue.COMPLEX_UNIT_PX;
                break;
            case TypedValue.COMPLEX_UNIT_SP:
                unit = TypedValue.COMPLEX_UNIT_SP;
                break;
            default:
                unit = TypedValue.COMPLEX_UNIT_DIP;
                break;
        }

        realWidth = (int) TypedValue.applyDimension(unit, width, context.getResources().getDisplayMetrics());
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        // Widths outside [dialogWidth / 3, dialogWidth * 4 / 3] are ignored. Inside that range the
        // text size follows bands: below 1/2 gives 12sp, below 2/3 gives 14sp, below 5/6 gives
        // 16sp, and 7/6 up to 4/3 gives 20sp. Between 5/6 and 7/6 the width changes but the text
        // size stays. Example: with dialogWidth 864, a 300-pixel request is at least 288 and below
        // 432, so 12sp.
        if (realWidth < dialogWidth / 3 || realWidth > dialogWidth * 4 / 3) {
            // out of range: keep the current width
        } else {
            lp.width = realWidth;
            if (realWidth >= dialogWidth / 3 && realWidth < dialogWidth / 2) {
                applyTextSize(12);
            } else if (realWidth >= dialogWidth / 2 && realWidth < dialogWidth * 2 / 3) {
                applyTextSize(14);
            } else if (realWidth >= dialogWidth * 2 / 3 && realWidth < dialogWidth * 5 / 6) {
                applyTextSize(16);
            } else if (realWidth >= dialogWidth * 7 / 6 && realWidth <= dialogWidth * 4 / 3) {
                applyTextSize(20);
            }
        }
    }

    /**
     * Sets every text to the given sp size; with more than two texts the first, normally the
     * title, gets two sp less, e.g. 14 gives a 12sp title.
     */
    private void applyTextSize(int size) {
        for (int i = 0; i < textViews.size(); i++) {
            textViews.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }

        if (textViews.size() > 2) {
            textViews.get(0).setTextSize(TypedValue.COMPLEX_UNIT_SP, size - 2);
        }
    }

    //Modify all text view's text color with a given color value
    public void setAllTextColors(int color) {
        for (int i = 0; i < textViews.size(); i++) {
            textViews.get(i).setTextColor(color);
        }
    }

    //Modify single text view`s text color with a given color value, pos in [1, textViews.size()]
    public void setTextColorAt(int color, int pos) {
        // Positions are 1-based, and out-of-range positions are ignored.
        if (pos >= 1 && pos <= textViews.size()) {
            textViews.get(pos - 1).setTextColor(color);
        }
    }

    //Modify text colors, ( -1 means do not modify)
    public void setTextColors(int[] colors) {
        // Colors apply by index: -1 entries are skipped and entries beyond the text count are
        // ignored. -1 equals 0xFFFFFFFF, opaque white, so that value is always treated as skip.
        if (null == colors || colors.length == 0) {
            return;
        }

        for (int i = 0; i < colors.length && i < textViews.size(); i++) {
            if (colors[i] != -1) {
                textViews.get(i).setTextColor(colors[i]);
            }
        }
    }

    //Modify all divider view`s background color with a given color value.
    public void setAllDividerColors(int color) {
        for (int i = 0; i < dividers.size(); i++) {
            dividers.get(i).setBackgroundColor(color);
        }
    }

    //Modify single divider view`s background color with a given color value, pos in [1, dividers.size()]
    public void setDividerColorAt(int color, int pos) {
        // Positions are 1-based, and out-of-range positions are ignored.
        if (pos >= 1 && pos <= dividers.size()) {
            dividers.get(pos - 1).setBackgroundColor(color);
        }
    }

    //Modify divider`s background color, -1 to pass corresponding position.
    public void setDividerColors(int[] colors) {
        // Same index and -1 rules as setTextColors, over the divider list, which in side-by-side
        // mode ends with the vertical divider.
        if (null == colors || colors.length == 0) {
            return;
        }

        for (int i = 0; i < colors.length && i < dividers.size(); i++) {
            if (colors[i] != -1) {
                dividers.get(i).setBackgroundColor(colors[i]);
            }
        }
    }

    //Give an array of listeners, null for default
    public void setButtonListeners(final View.OnClickListener[] listeners) {
        // Non-null entries replace the click listener at the same index; null entries keep
        // whatever listener the view had.
        if (null == listeners || listeners.length == 0) {
            return;
        }

        for (int i = 0; i < listeners.length && i < textViews.size(); i++) {
            if (listeners[i] != null)
                textViews.get(i).setOnClickListener(listeners[i]);
        }

        // If the array covers every text and its last entry is non-null, blockLastDismiss is set;
        // otherwise it is cleared. In side-by-side mode, blockFirstDismiss is also cleared when
        // the array stops before the second-last text or its own second-last entry is null.
        // Example: three texts, sideBySide, listeners [null, l] clears both flags.
        if (listeners.length < textViews.size() || listeners[listeners.length - 1] == null) {
            blockLastDismiss = false;

            if (sideBySide) {
                if (listeners.length < textViews.size() - 1 || (listeners.length > 1 && listeners[listeners.length - 2] == null)) {
                    blockFirstDismiss = false;
                }
            }
        } else {
            blockLastDismiss = true;
        }
    }

    //Give an listener for last button.
    public void setLastButtonListener(View.OnClickListener listener) {
        if (listener == null) {
            return;
        }

        // Setting blockLastDismiss also stops any other button that still uses
        // DismissOnClickListener from dismissing.
        if (null != textViews && textViews.size() > 0) {
            textViews.get(textViews.size() - 1).setOnClickListener(listener);
            blockLastDismiss = true;
        }
    }

    //Give an listener for the second last button.
    public void setSecondLastButtonListener(View.OnClickListener listener) {
        if (listener == null) {
            return;
        }

        // blockFirstDismiss affects only the left button of a side-by-side row.
        if (null != textViews && textViews.size() > 1) {
            textViews.get(textViews.size() - 2).setOnClickListener(listener);
            blockFirstDismiss = true;
        }
    }

    //Give an listener at the pos position, should pos >= 1
    public void setButtonListenerAt(View.OnClickListener listener, int pos) {
        if (listener == null) {
            return;
        }

        // Setting the last or second-last position also sets the matching block flag.
        if (pos >= 1 && pos <= textViews.size() && null != textViews) {
            textViews.get(pos - 1).setOnClickListener(listener);

            if (pos == textViews.size()) {
                blockLastDismiss = true;
            } else if (pos == textViews.size() - 1) {
                blockFirstDismiss = true;
            }
        }
    }

    /**
     * Callbacks for the last two buttons, installed by setConfirmCancelListeners.
     */
    public interface OnDialogButtonListener {
        void onCancel();

        void onConfirm();
    }

    //Give an listener for the last and the second last button.
    public void setConfirmCancelListeners(final OnDialogButtonListener listener) {
        if (listener == null) {
            return;
        }

        // Needs at least two texts; the last calls onConfirm and the second-last onCancel. Neither
        // handler dismisses the dialog, so the callbacks must do that if wanted.
        if (null != textViews && textViews.size() >= 2) {
            blockLastDismiss = true;
            blockFirstDismiss = true;
            textViews.get(textViews.size() - 1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onConfirm();
                }
            });
            textViews.get(textViews.size() - 2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCancel();
                }
            });
        }
    }
}
