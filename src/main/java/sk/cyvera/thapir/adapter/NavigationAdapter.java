package sk.cyvera.thapir.adapter;

import android.content.Context;
import android.view.View;

import com.dortatra.android.widget.AndroidTextView;
import com.dortatra.android.widget.adapter.SimpleAdapter;
import com.dortatra.android.widget.annotation.adapter.ItemHolder;
import com.dortatra.android.widget.annotation.adapter.ItemView;

import sk.cyvera.thapir.R;
import sk.cyvera.thapir.model.TimedLabel;

@ItemHolder(NavigationAdapter.NavigationViewHolder.class)
@ItemView(R.layout.list_item_navigation_item)
public final class NavigationAdapter extends SimpleAdapter<TimedLabel> {
    
    public static final class NavigationViewHolder implements ItemHolder.ViewHolder {
        AndroidTextView textView;
        @Override
        public final void onCreate(View view) {
            this.textView = (AndroidTextView) view;
            this.textView.setAllowDefaultSelection(false);
        }
    }
    
    /**
     * The first row is selected initially.
     */
    private int selectedPosition = 0;
    
    public NavigationAdapter(Context context) {
        super(context);
    }
    
    public final int getSelectedPosition() {
        return this.selectedPosition;
    }
    
    /**
     * Redraws the list only when the selection actually changes. The return value tells the caller
     * whether it did.
     */
    public final boolean setSelectedPosition(int position) {
        if (this.selectedPosition != position) {
            this.selectedPosition = position;
            this.notifyDataSetChanged();
            return true;
        }
        return false;
    }

    @Override
    public final long getItemId(int position) {
        final TimedLabel item = this.getItem(position);
        return null != item ? item.getId() : super.getItemId(position);
    }

    @Override
    public final void onBindView(int position, Object holder) {
        final TimedLabel item = this.getItem(position);
        if (null != item) {
            final NavigationViewHolder viewHolder = (NavigationViewHolder) holder;
            // Valid items show their string resource, and invalid ones show their label.
            if (item.isValid())
                viewHolder.textView.setText(item.getLabelRes());
            else
                viewHolder.textView.setText(item.getLabel());
            // Selection state and text style are set on every bind, because recycled views would
            // otherwise keep a previous row's selection.
            // The selection is kept as the section id less one, so a signed-out list without
            // Personal still marks Favourites (id 4) at selection 3.
            final boolean selectionState = item.getId() - 1 == this.selectedPosition;
            viewHolder.textView.setSelectionState(selectionState);
            viewHolder.textView.setTextAppearance(this.mContext, selectionState 
                    ? R.style.Navigation_ListItem_Item_TextAppearance_Title_Selected
                            : R.style.Navigation_ListItem_Item_TextAppearance_Title);
        }
    }
}
