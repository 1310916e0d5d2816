package dallavan.com.helpers;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Gives a drawable resource tinted with a colour:
 * with(context).withColor(color, mutate).withDrawable(id).tint().get().
 */
public class ImageLoader {
    private final Context context;
    private int color;
    private boolean mutate;
    private int drawableId;
    private Drawable drawable;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    /**
     * With mutate, the tint stays on this copy and does not reach other users of the resource.
     */
    public ImageLoader withColor(int color, boolean mutate) {
        this.color = color;
        this.mutate = mutate;
        return this;
    }

    public ImageLoader withDrawable(int drawableId) {
        this.drawableId = drawableId;
        return this;
    }

    public ImageLoader tint() {
        drawable = ContextCompat.getDrawable(context, drawableId);
        if (mutate) {
            drawable = drawable.mutate();
        }
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return this;
    }

    public Drawable get() {
        return drawable;
    }
}
