/*
 * Adapter that fills each event row with fixed sample text instead of real data, and whose items
 * are empty Placeholder objects. The annotations name the holder class and the row layout.
 * DummyEventViewHolder.onCreate caches the row's views, and onBindView writes the sample strings
 * into them.
 */
package sk.cyvera.thapir.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortatra.android.widget.adapter.SimpleAdapter;
import com.dortatra.android.widget.annotation.adapter.ItemHolder;
import com.dortatra.android.widget.annotation.adapter.ItemView;

import sk.cyvera.thapir.R;

@ItemHolder(DummyEventAdapter.DummyEventViewHolder.class)
@ItemView(R.layout.list_item_event)
public class DummyEventAdapter extends SimpleAdapter<DummyEventAdapter.Placeholder> {

    /**
     * Carries no fields, because only a non-null item at a position matters to onBindView.
     */
    static final class Placeholder {
    }
    
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Looks up the same view ids as EventAdapter's holder, since both use the list_item_event
     * layout.
     */
    public static final class DummyEventViewHolder implements ItemHolder.ViewHolder {
        TextView dateView;
        TextView titleView;
        TextView placeView;
        TextView distanceView;
        ImageView coverView;
        @Override
        public final void onCreate(View view) {
            this.dateView = (TextView) view.findViewById(R.id.ListItem_Event_TextView_Date);
            this.titleView = (TextView) view.findViewById(R.id.ListItem_Event_TextView_Title);
            this.placeView = (TextView) view.findViewById(R.id.ListItem_Event_TextView_Place);
            this.distanceView = (TextView) view.findViewById(R.id.ListItem_Event_TextView_Distance);
            this.coverView = (ImageView) view.findViewById(R.id.ListItem_Event_ImageView_Cover);
        }
    }

    @Override
    public void onBindView(int position, Object holder) {
        final Placeholder item = this.getItem(position);
        if (null != item) {
            final DummyEventViewHolder viewHolder = (DummyEventViewHolder) holder;
            viewHolder.dateView.setText("tomorow at 10:00 pm");
            viewHolder.titleView.setText("Cestovatelsky festival Cestou necestou v Bratislave");
            viewHolder.placeView.setText("U Zlateho Bazanta");
            // The cover image is never set here, so the row keeps whatever the layout or a
            // previous bind put there.
            viewHolder.distanceView.setText("1,1 km");
        }
    }

    @SuppressWarnings("unchecked")
    protected DummyEventAdapter() {
        // Passes null to the SimpleAdapter constructor, so this adapter is created without a
        // Context.
        super(null);
    }
}
