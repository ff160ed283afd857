/*
 * Builds a settings row: a title, a summary line and an optional arrow inside a padded, clickable
 * container inflated from a layout. The XML constructors read styling from the SettingTextItem
 * styleable after inflation and fall back to resource defaults. The one-argument constructor keeps
 * the layout's own look. A click on the container reaches the registered ItemClickListener with
 * the whole row as its argument, and the setters change title, summary, colors and icons
 * afterwards.
 */
package com.garretix.easygame.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garretix.easygame.R;

public class SettingTextItem extends LinearLayout implements View.OnClickListener {

    private LinearLayout container;
    private TextView titleView, summaryView;
    private ImageView arrowView;

    private ItemClickListener itemClickListener;

    /**
     * Skips initAttributes, so padding, text sizes, colors and arrow visibility all come from the
     * layout, and the container stays clickable.
     */
    public SettingTextItem(Context context) {
        super(context);
        initView(context);
    }

    public SettingTextItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initAttributes(context, attrs);
    }

    public SettingTextItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initAttributes(context, attrs);
    }

    private void initView(Context context) {
        // Inflated with no parent, so the layout root's own layout_ attributes are ignored and
        // addView gives it this LinearLayout's default parameters.
        View rootView = LayoutInflater.from(context).inflate(R.layout.setting_text_item_layout, null);
        container = rootView.findViewById(R.id.setting_item_container);
        titleView = rootView.findViewById(R.id.title);
        summaryView = rootView.findViewById(R.id.summary);
        arrowView = rootView.findViewById(R.id.arrow);
        addView(rootView);

        // Registering the listener also makes the container clickable; initAttributes may switch
        // that off afterwards, and then taps no longer reach onClick.
        container.setOnClickListener(this);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        Resources resources = context.getResources();
        // 默认值
        int color_dark_text = resources.getColor(R.color.dark_text_color);
        float textSize = resources.getDimension(R.dimen.common_textsize_15);
        int color_sub_dark_text = resources.getColor(R.color.sub_dark_text_color);
        float summary_textSize = resources.getDimension(R.dimen.common_textsize_14);
        float paddingLeft = resources.getDimension(R.dimen.common_padding_16dp);
        float paddingRight = resources.getDimension(R.dimen.common_padding_16dp);

        // 属性按 R.styleable.SettingTextItem 中的下标读取
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingTextItem);
        // Adding or removing attributes in that styleable declaration can shift these positions. A
        // missing title or summary comes back null and shows as empty text.
        String title = typedArray.getString(11);
        String summary = typedArray.getString(8);
        paddingLeft = typedArray.getDimension(5, paddingLeft);
        paddingRight = typedArray.getDimension(6, paddingRight);
        // The top and bottom fallbacks are a raw 5 pixels, not a dimension resource, so they do not
        // scale with screen density.
        float paddingTop = typedArray.getDimension(7, 5);
        float paddingBottom = typedArray.getDimension(4, 5);
        textSize = typedArray.getDimension(13, textSize);
        color_dark_text = typedArray.getColor(12, color_dark_text);
        summary_textSize = typedArray.getDimension(10, summary_textSize);
        color_sub_dark_text = typedArray.getColor(9, color_sub_dark_text);

        boolean showArrow = typedArray.getBoolean(0, false);
        boolean clickable = typedArray.getBoolean(1, true);

        typedArray.recycle();

        // getDimension yields pixel floats and the casts truncate them; for example, 42.7 px
        // becomes 42.
        container.setPadding((int) paddingLeft, (int) paddingTop, (int) paddingRight, (int) paddingBottom);

        titleView.setText(title);
        // The sizes are already in pixels, so the PX unit keeps them from being scaled a second
        // time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        titleView.setTextColor(color_dark_text);

        summaryView.setText(summary);
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, summary_textSize);
        summaryView.setTextColor(color_sub_dark_text);

        arrowView.setVisibility(showArrow ? VISIBLE : GONE);
        container.setClickable(clickable);
    }

    @Override
    public void onClick(View v) {
        // Guards against this listener being attached to other views; only clicks from the
        // container are forwarded.
        if (v.getId() == R.id.setting_item_container) {
            if (null != itemClickListener) {
                itemClickListener.onItemClick(SettingTextItem.this);
            }
        }
    }

    public void setItemOnClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public String getText() {
        // Returns the summary trimmed, so it can differ from what setText stored: "  On " comes
        // back as "On".
        return summaryView.getText().toString().trim();
    }

    public void setText(String text) {
        summaryView.setText(text);
    }

    public void setText(int strResId) {
        summaryView.setText(strResId);
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    public void setTitle(int strResId) {
        titleView.setText(strResId);
    }

    /**
     * colorRes is a color resource id that is resolved here, not an ARGB value; the same holds for
     * setTextColor.
     */
    public void setArrowIconColor(int colorRes) {
        arrowView.setColorFilter(getResources().getColor(colorRes));
    }

    public void setTextColor(int colorRes) {
        summaryView.setTextColor(getResources().getColor(colorRes));
    }

    /**
     * Drawables at the start and end of the summary text; 0 removes one.
     */
    public void setIcon(int startRes, int endRes) {
        summaryView.setCompoundDrawablesWithIntrinsicBounds(startRes, 0, endRes, 0);
    }

    /**
     * 监听器
     */
    public interface ItemClickListener {
        /**
         * Receives the SettingTextItem itself rather than the inner container that was tapped.
         */
        public void onItemClick(View itemView);
    }
}
