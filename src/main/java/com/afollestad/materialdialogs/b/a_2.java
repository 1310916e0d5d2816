package com.afollestad.materialdialogs.b;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.i;

/**
 * Renders simple list rows from the md_simplelist_item layout. Items are styled only after a(h)
 * has supplied the dialog.
 */
public class a_2 extends ArrayAdapter<b> implements com.afollestad.materialdialogs.internal.a_2 {

    private h a;

    public a_2(Context context) {
        super(context, i.i_2.md_simplelist_item, android.R.id.title);
    }

    @Override
    public void a(h dialog) {
        this.a = dialog;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        final View view = super.getView(index, convertView, parent);
        if (a != null) {
            final b item = getItem(index);
            ImageView imageView = (ImageView) view.findViewById(android.R.id.icon);
            // Without a drawable the icon view is hidden; otherwise it gets equal padding on all
            // four sides.
            if (item.a() != null) {
                imageView.setImageDrawable(item.a());
                imageView.setPadding(item.c(), item.c(), item.c(), item.c());
                // Assumes the icon view in the layout has a background; a null background throws
                // here.
                imageView.getBackground().setColorFilter(item.d(), PorterDuff.Mode.SRC_ATOP);
            } else {
                imageView.setVisibility(View.GONE);
            }
            TextView tv = (TextView) view.findViewById(android.R.id.title);
            tv.setTextColor(a.b().b());
            tv.setText(item.b());
            a.a(tv, a.b().c());
        }
        return view;
    }
}
