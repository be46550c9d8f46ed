package app.collection.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotro.rokdeshwari_nidhi.dailycollection.R;

import g.h.b.b_2;

import java.util.ArrayList;

/**
 * Shows each ListItem as an image and a label, using the given row layout.
 */
public final class ListItemAdapter extends ArrayAdapter<ListItem> {
    public int layoutResId;
    public Context context;
    public ArrayList<ListItem> items;

    public ListItemAdapter(Context ctx, int layoutResourceId, ArrayList<ListItem> objects) {
        super(ctx, layoutResourceId, objects);
        b_2.d(ctx, "context");
        b_2.d(objects, "list");

        context = ctx;
        layoutResId = layoutResourceId;
        items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        b_2.d(parent, "parent");

        LayoutInflater inflater = LayoutInflater.from(context);
        // A new row is inflated on every call and convertView is not reused. Inflating with a null
        // parent ignores the layout_ attributes on the row's root element.
        View view = inflater.inflate(layoutResId, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        TextView textView = (TextView) view.findViewById(R.id.textView);

        // position must be a valid index into the list passed to the constructor.
        imageView.setImageResource(items.get(position).serviceImage);
        b_2.c(textView, "textView");
        textView.setText(items.get(position).serviceName);

        b_2.c(view, "view");
        return view;
    }
}
