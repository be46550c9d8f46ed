/*
 * Renders each ListItem as a row showing its image and name. getView inflates layoutResId on every
 * call, finds the imageView and textView ids in it, and fills them from the item at that position.
 * The items come from the same list that was handed to the ArrayAdapter superclass.
 */
package app.collection.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotro.rokdeshwari_nidhi.dailycollection.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class ListItemAdapter extends ArrayAdapter<ListItem> {
    public int layoutResId;
    public Context context;
    /**
     * This is the same list passed to the superclass, so changes to it are seen both by getView
     * and by the base adapter's count.
     */
    public ArrayList<ListItem> items;

    public ListItemAdapter(Context ctx, int layoutResourceId, ArrayList<ListItem> objects) {
        super(ctx, layoutResourceId, objects);
        Intrinsics.checkNotNullParameter(ctx, "context");
        Intrinsics.checkNotNullParameter(objects, "list");

        context = ctx;
        layoutResId = layoutResourceId;
        items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");

        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout must contain views with the ids imageView and textView. Otherwise the lookups
        // return null and setting their content fails.
        View view = inflater.inflate(layoutResId, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        TextView textView = (TextView) view.findViewById(R.id.textView);

        imageView.setImageResource(items.get(position).serviceImage);
        Intrinsics.checkNotNullExpressionValue(textView, "textView");
        textView.setText(items.get(position).serviceName);

        Intrinsics.checkNotNullExpressionValue(view, "view");
        return view;
    }
}
