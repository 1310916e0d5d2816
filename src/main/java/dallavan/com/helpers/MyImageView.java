/*
 * An ImageView subclass with only the XML constructor, so it can be inflated from layouts but not
 * built in code.
 */
package dallavan.com.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The PIN keys of activity_set_password.
 */
public class MyImageView extends ImageView {

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
