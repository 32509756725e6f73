/*
 * Adapter that lists Position items, showing each item's name and address, and exposes a Filter so
 * it can back a Filterable widget. Because the filter neither changes the items nor publishes
 * anything, the rows shown are always the items last set on the adapter, whatever text is typed.
 */
package sk.cyvera.thapir.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dortatra.android.widget.adapter.SimpleAdapter;
import com.dortatra.android.widget.annotation.adapter.ItemHolder;
import com.dortatra.android.widget.annotation.adapter.ItemView;

import sk.cyvera.thapir.R;
import sk.cyvera.thapir.model.Position;

@ItemHolder(PositionAdapter.PositionViewHolder.class)
@ItemView(R.layout.list_item_position)
public final class PositionAdapter extends SimpleAdapter<Position> implements Filterable {

    /*
     * Filter that does not filter the dataset; it always reports the current item count.
     */
    private final Filter filter = new PositionFilter();
    private final class PositionFilter extends Filter {
        @Override
        protected final FilterResults performFiltering(CharSequence charSequence) {
            final FilterResults filterResults = new FilterResults();
            // The count is read from the adapter's current items on the filter's worker thread;
            // the typed text is not used at all.
            filterResults.count = getCount();
            return filterResults;
        }
        @Override
        protected final void publishResults(CharSequence charSequence, FilterResults filterResults) {
            /* Do nothing */
        }
    }
    
    /**
     * Holds the two text views of a list_item_position row, looked up once when the row is
     * created.
     */
    public static final class PositionViewHolder implements ItemHolder.ViewHolder {
        TextView placeView;
        TextView townView;
        @Override
        public final void onCreate(View view) {
            this.placeView = (TextView) view.findViewById(R.id.ListItem_Position_TextView_Place);
            this.townView = (TextView) view.findViewById(R.id.ListItem_Position_TextView_Town);
        }
    }

    public PositionAdapter(Context context) {
        super(context);
    }

    @Override
    public final Filter getFilter() {
        return this.filter;
    }
    
    @Override
    public final void onBindView(int position, Object holder) {
        final Position item = this.getItem(position);
        // A null item leaves the row's views as they were, which for a recycled row means the
        // previous item's text.
        if (null != item) {
            final PositionViewHolder viewHolder = (PositionViewHolder) holder;
            viewHolder.placeView.setText(item.getName());
            // The address goes into the view named for the town.
            viewHolder.townView.setText(item.getAddress());
        }
    }
}
