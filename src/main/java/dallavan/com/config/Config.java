package dallavan.com.config;

import com.smartsecure.keypad.lock.screen.R;

public class Config {

    public static class Attrs {
        /**
         * The custom text views' font attribute (res/values/attrs.xml): "bold", "light" or unset.
         */
        public static final int[] FontAtr = R.styleable.MyTextView;
    }
}
