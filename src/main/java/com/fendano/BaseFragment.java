/*
 * Base class for fragments with small helpers that find a view by id inside a given root view and
 * then wire it up or read and write it. The helpers cover click and touch handling, text, enabled,
 * visible and selected state, checkboxes, toggle buttons, ratings, images and web views. The
 * fragment registers itself as the click and checked-change listener. Subclasses therefore
 * override `onClick` and `onCheckedChanged` to handle the ids they registered. `fm` is filled from
 * the host activity in `onCreate`.
 */
package com.fendano;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fendano.common.TouchEffect;
import com.fendano.common.TouchEffectImageView;

public class BaseFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Static touch listeners: one instance of each is shared by every view in every fragment that
     * uses `setTouchNClick`.
     */
    public static final TouchEffect TOUCH = new TouchEffect();
    public static final TouchEffectImageView TOUCH_IMAGEVIEW = new TouchEffectImageView();

    /**
     * The host activity's support `FragmentManager`; it stays null until `onCreate` runs.
     */
    FragmentManager fm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fm = getActivity().getSupportFragmentManager();
    }

    /**
     * Every helper searches inside `v`, normally the fragment's inflated root, so it must be
     * called after that view exists. Where the result is used directly, a missing id throws
     * `NullPointerException`. Here an `ImageView` gets `TOUCH_IMAGEVIEW` and any other view gets
     * `TOUCH`.
     */
    public View setTouchNClick(int id, View v) {
        View vi = v.findViewById(id);
        vi.setOnClickListener(this);
        if (vi instanceof ImageView)
            vi.setOnTouchListener(TOUCH_IMAGEVIEW);
        else vi.setOnTouchListener(TOUCH);
        return vi;
    }

    public View setClick(int id, View v) {
        View vi = v.findViewById(id);
        vi.setOnClickListener(this);
        return vi;
    }

    public void setViewEnable(int id, View v, boolean b) {
        v.findViewById(id).setEnabled(b);
    }

    public void setViewVisibility(int id, View v, int visible) {
        v.findViewById(id).setVisibility(visible);
    }

    /**
     * Does nothing here; subclasses override it to switch on the ids they passed to
     * `setTouchNClick` or `setClick`.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * `EditText` and `Button` extend `TextView`, so the first branch already sets their text and
     * the later branches set the same text again. A missing view or a view that is not a
     * `TextView` is left unchanged.
     */
    public void setViewText(int id, String text, View v) {
        View vi = v.findViewById(id);
        if (vi instanceof TextView) {
            TextView tv = (TextView) vi;
            tv.setText(text);
        }

        if (vi instanceof EditText) {
            EditText tv = (EditText) vi;
            tv.setText(text);
        }

        if (vi instanceof Button) {
            Button tv = (Button) vi;
            tv.setText(text);
        }
    }

    /**
     * Returns the trimmed text, or "" when the id is missing or the view holds no text. For
     * example, "  Hello " gives "Hello".
     */
    public String getViewText(int id, View v) {
        String text = "";
        View vi = v.findViewById(id);
        if (vi instanceof TextView) {
            TextView tv = (TextView) vi;
            text = tv.getText().toString().trim();
        }

        if (vi instanceof EditText) {
            EditText tv = (EditText) vi;
            text = tv.getText().toString().trim();
        }

        if (vi instanceof Button) {
            Button tv = (Button) vi;
            text = tv.getText().toString().trim();
        }

        return text;
    }

    public void setEditTextFocus(int id, View v) {
        EditText editText = (EditText) v.findViewById(id);
        editText.requestFocus();
    }

    public boolean isToggleButtonChecked(int id, View v) {
        return ((ToggleButton) v.findViewById(id)).isChecked();
    }

    public void setCheckBoxCheckListener(int id, View v) {
        CheckBox cb = (CheckBox) v.findViewById(id);
        cb.setOnCheckedChangeListener(this);
    }

    public void setCheckBoxCheck(int id, boolean b, View v) {
        CheckBox cb = (CheckBox) v.findViewById(id);
        cb.setChecked(b);
    }

    public void setToggleButtonListner(int id, View v) {
        ToggleButton tb = (ToggleButton) v.findViewById(id);
        tb.setOnCheckedChangeListener(this);
    }

    public boolean isCheckBoxChecked(int id, View v) {
        CheckBox cb = (CheckBox) v.findViewById(id);
        return cb.isChecked();
    }

    /**
     * Receives changes from boxes wired by `setCheckBoxCheckListener` and
     * `setToggleButtonListner`; it is empty here for subclasses to override.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    public void setToggleButtonCheked(int id, View v, boolean b) {
        ToggleButton tb = (ToggleButton) v.findViewById(id);
        tb.setChecked(b);
    }

    public void setWebViewText(int id, View v, String text) {
        WebView webView = (WebView) v.findViewById(id);
        // Given with no base URL; loadDataWithBaseURL takes the HTML as it is, where loadData
        // would read '#' and '%' in it as URL syntax.
        webView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
    }

    /**
     * Same loading as the overload above, for a `WebView` the caller already holds.
     */
    public void setWebViewText(WebView webView, String text) {
        webView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
    }

    public void setImageViewBackground(View v, int id, Bitmap bmp) {
        ImageView iv_photo = (ImageView) v.findViewById(id);
        Drawable drawable = new BitmapDrawable(getResources(), bmp);
        iv_photo.setImageDrawable(drawable);
    }

    public void setImageViewResource(View v, int id, int resId) {
        ImageView iv_photo = (ImageView) v.findViewById(id);
        iv_photo.setImageResource(resId);
    }

    /**
     * Looks the tag up through `getFragmentManager()` rather than the field `fm`. Returns null
     * when there is no manager or no fragment has that tag.
     */
    public Fragment getExistingFragment(String tag) {
        Fragment fragment = null;
        FragmentManager fm = getFragmentManager();
        if (fm != null)
            fragment = fm.findFragmentByTag(tag);
        return fragment;
    }

    public void setViewSelected(int id, View v, boolean b) {
        View vi = v.findViewById(id);
        vi.setSelected(b);
    }

    /**
     * The float rating is truncated toward zero, so 3.5 stars returns 3.
     */
    public int getRating(View v, int id) {
        RatingBar ratingBar = (RatingBar) v.findViewById(id);
        return (int) ratingBar.getRating();
    }

    /**
     * The int widens to a float, so only whole-star ratings can be set through this helper.
     */
    public void setRating(View v, int id, int rating) {
        RatingBar ratingBar = (RatingBar) v.findViewById(id);
        ratingBar.setRating(rating);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
