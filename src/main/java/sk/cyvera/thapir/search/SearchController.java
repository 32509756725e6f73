/*
 * Connects an ActionSearchView's query field to geocoder suggestions and keeps the chosen
 * Position. bindSearchView attaches the text watcher, adapter and item listener, so every
 * field-dependent method acts only after it, and reset uses the bound view directly. Text changes
 * are handled only while suggestionsPaused is false, which is not the case at start. Empty text
 * clears the position and reports onCleared, text equal to the held position re-selects it, and
 * any other text queues a delayed lookup whose results SearchSuggestionHandler posts back to
 * updateSuggestions. The enabled, expanded and collapsing flags only feed canToggleSearch and the
 * view's enabled state.
 */
package sk.cyvera.thapir.search;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import sk.cyvera.thapir.R;
import sk.cyvera.thapir.adapter.PositionAdapter;
import sk.cyvera.thapir.model.Position;
import sk.cyvera.thapir.widget.ActionSearchView;

public final class SearchController implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Selected position, null meaning none. It is kept while the text matches its toString and is
     * cleared by empty unpaused text or by reset.
     */
    private Position position;
    
    private Geocoder geocoder;
    private Handler handler;
    private PositionAdapter suggestionAdapter;

    private boolean wasEmpty = true;

    private ActionSearchView searchView;
    private Listener listener;
    private List<Address> addresses;
    private AutoCompleteTextView searchField;
    /**
     * Remembered so that a view bound later starts in the same enabled state.
     */
    private boolean enabled;
    private boolean expanded;
    private boolean collapsing;

    public SearchController(Context context) {
        suggestionAdapter = new PositionAdapter(context);
        geocoder = new Geocoder(context);

        handler = new SearchSuggestionHandler(context);
    }

    /**
     * A non-null position hides the keyboard before clearFocus, because hideKeyboard needs focus,
     * then reports onPositionChanged. A null one clears the query and reports onCleared instead.
     */
    private void selectPosition(Position position) {
        this.position = position;
        if (position != null) {
            if (searchField != null) {
                hideKeyboard();
                searchField.clearFocus();
            }
            notifyPositionChanged(position);
        } else {
            clearQuery();
        }
    }

    /**
     * While suggestions are unpaused, setText("") also reaches onQueryChanged, which reports
     * onCleared before the call below reports it a second time.
     */
    private void clearQuery() {
        if (searchField != null) {
            searchField.setText("");
            searchField.clearFocus();
        }
        notifyCleared();
    }

    private void notifyCleared() {
        if (listener != null) {
            listener.onCleared();
        }
    }

    private void hideKeyboard() {
        if (searchField != null && searchField.hasFocus()) {
            final InputMethodManager imm = (InputMethodManager)searchField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
        }
    }

    public final Position getPosition() {
        return position;
    }

    /**
     * Starts true, so text in the field is ignored until setSuggestionsPaused(false); reset
     * unpauses it for a single call only.
     */
    private boolean suggestionsPaused = true;

    /**
     * Example: with a held position whose toString is "Park", the text "Park" re-runs
     * selectPosition, so the listener gets onPositionChanged again and no lookup is queued. The
     * text "Par" instead posts a lookup for 500 ms later.
     */
    final void onQueryChanged(final String query) {
        if (!suggestionsPaused) {
            final boolean empty = TextUtils.isEmpty(query);
            if (empty != wasEmpty) {
                wasEmpty = empty;
            }
    
            if (empty) {
                position = null;
                notifyCleared();
            } else if (position != null && query.equals(position.toString())) {
                selectPosition(position);
                return;
            }
    
            if (!empty && query.length() >= 0) {
                final Message msg = Message.obtain(handler, SearchSuggestionHandler.MSG_UPDATE, query);
                handler.sendMessageDelayed(msg, 500);
            } else {
                suggestionAdapter.clearItems();
            }
        }
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Once a field is bound, position must be non-null because toString is called on it. setText
     * re-enters onQueryChanged before this line runs, so if unpaused the new text is compared with
     * the old position.
     */
    public final void setPosition(Position position) {
        if (searchField != null) {
            searchField.setText(position.toString());
        }
        this.position = position;
    }

    /**
     * Must run before reset, onItemClick or any text input, since those depend on searchView and
     * searchField. A position chosen before binding is shown through setLastQuery, and the stored
     * enabled flag is applied at the end.
     */
    public final void bindSearchView(ActionSearchView searchView) {
        this.searchView = searchView;
        searchView.setQueryHint(searchView.getContext().getString(R.string.Events_Hint_Search));
        searchField = searchView.getQueryTextView();
        searchField.addTextChangedListener(new SearchTextWatcher());
        searchField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        searchField.setAdapter(suggestionAdapter);
        searchField.setOnItemClickListener(this);
        if (position != null) {
            searchView.setLastQuery(position.toString());
        }

        this.searchView.setEnabled(enabled);
    }

    /**
     * Disabling also hides the keyboard if the field has focus. The flag is kept so that a view
     * bound later receives it.
     */
    public final void setEnabled(boolean enabled) {
        this.enabled  = enabled;
        if (searchView != null) {
            searchView.setEnabled(enabled);
        }
        
        if (!enabled) {
            hideKeyboard();
        }
    }

    /**
     * Requires bindSearchView first. suggestionsPaused is cleared for one pass so
     * onQueryChanged("") reports onCleared and empties the adapter, then it is set again.
     */
    public final void reset() {
        position = null;

        searchView.setLastQuery("");

        suggestionsPaused  = false;
        onQueryChanged("");
        suggestionsPaused  = true;
    }

    public final void setSuggestionsPaused(boolean paused) {
        this.suggestionsPaused = paused;
    }

    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Set only while the clear icon collapses the search view.
     */
    public final void setCollapsing(boolean collapsing) {
        this.collapsing = collapsing;
    }

    /**
     * The search item may expand or collapse while expanded or enabled is true, and always when
     * its clear icon collapses it.
     */
    public final boolean canToggleSearch() {
        return collapsing || expanded || enabled;
    }

    public final boolean hasPosition() {
        return position != null;
    }

    /**
     * Inner class, so a finished lookup writes the controller's addresses and refreshes its
     * adapter.
     */
    private class SearchSuggestionHandler extends Handler {

        public static final int MSG_UPDATE = 0;

        private Context context;

        public SearchSuggestionHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE:
                    final String query = (String) msg.obj;
                    // The lookup blocks, so it runs off this (the UI) thread, one lookup after
                    // another; its result is applied back on this thread.
                    AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Asks for at most 10 addresses. On IOException only a log line is
                                // written and the previous suggestions remain.
                                final List<Address> found = new Geocoder(context).getFromLocationName(query, 10);
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        addresses = found;
                                        updateSuggestions();
                                    }
                                });
                            } catch (IOException e) {
                                Log.e(SearchSuggestionHandler.class.getName(), "Failed to get autocomplete suggestions", e);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Replaces the adapter's list with one Position per address, in geocoder order; a null address
     * list empties it.
     */
    final void updateSuggestions() {
        final List<Position> positions = new ArrayList<Position>();
        if (addresses != null) {
            for (Address address : addresses) {
                positions.add(Position.fromAddress(address));
            }
        }
        suggestionAdapter.changeItems(positions);
    }

    /**
     * Reacts only to a view carrying the clear-button id and ignores every other view.
     */
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.Layout_Position_ImageButton_Clear:
                clearQuery();
                break;
            default:
                break;
        }
    }

    /**
     * position is the adapter row index. The chosen item's text is written into the search view
     * before selectPosition records the item and reports it.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Position selected = suggestionAdapter.getItem(position);
        searchView.setQuery(selected.toString(), false);
        selectPosition(selected);
    }

    private final class SearchTextWatcher implements TextWatcher {

        @Override
        public final void beforeTextChanged(CharSequence cs, int start,
                int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public final void afterTextChanged(Editable s) {
            onQueryChanged(s != null ? s.toString() : "");
        }
    }

    private void notifyPositionChanged(Position position) {
        if (listener != null) {
            listener.onPositionChanged(position);
        }
    }

    // LISTENER

    public interface Listener {
        /**
         * Called from selectPosition with a non-null position, including a re-selection when the
         * text matches the held position again.
         */
        public void onPositionChanged(Position newPosition);

        /**
         * Called when the query turns empty while unpaused, from clearQuery, and from reset.
         */
        public void onCleared();
    }

}
