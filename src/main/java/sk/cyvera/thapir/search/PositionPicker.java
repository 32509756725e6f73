/*
 * Drives an address search field: typed text becomes geocoder suggestions in a drop-down, and
 * picking or confirming one is reported through Listener. Every text change goes through
 * onQueryChanged, which toggles the clear button and, for non-empty text, queues a delayed message
 * on PositionSuggestionHandler. The handler runs the lookup on a background executor and posts the
 * addresses back, where updateSuggestions turns them into Position items for the adapter.
 * selectedPosition is set by a suggestion click or setPosition and dropped when the text becomes
 * empty. Enter calls confirmSelection, which acts only while a position is held.
 */
package sk.cyvera.thapir.search;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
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

public final class PositionPicker implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Latest geocoder result, replaced on the handler's thread just before each updateSuggestions
     * call; null until the first lookup returns.
     */
    private List<Address> addresses;
    private PositionAdapter suggestionAdapter;
    private Handler handler;
    private Geocoder geocoder;
    private AutoCompleteTextView searchField;
    private View clearButton;

    /**
     * Position the field currently stands for: set by a suggestion click or setPosition, reset to
     * null when the text becomes empty. confirmSelection does nothing while it is null.
     */
    private Position selectedPosition;

    /**
     * Emptiness of the previous query, starting true to match an empty field, so the clear
     * button's visibility changes only when the text crosses between empty and non-empty.
     */
    private boolean wasEmpty = true;

    private Listener listener;

    /**
     * root must contain both views under these ids; findViewById returns null otherwise, and the
     * listener and adapter calls on them then fail.
     */
    public PositionPicker(View root) {
        final Context context = root.getContext();

        suggestionAdapter = new PositionAdapter(context);
        geocoder = new Geocoder(context);
        // The handler is bound to the constructing thread's Looper; the geocoder lookups that
        // handleMessage starts deliver their suggestions on that thread.
        handler = new PositionSuggestionHandler(context);

        clearButton = root.findViewById(R.id.Layout_Position_ImageButton_Clear);
        clearButton.setOnClickListener(this);

        searchField = (AutoCompleteTextView) root.findViewById(R.id.Layout_Position_AutoCompleteTextView);

        searchField.addTextChangedListener(new PositionTextWatcher());

        searchField.setOnKeyListener(new PositionKeyListener());

        searchField.setAdapter(suggestionAdapter);

        searchField.setOnItemClickListener(this);
    }

    /**
     * Emptying the text also fires the text watcher, so onQueryChanged("") runs first, nulls
     * selectedPosition and clears the suggestions; the visibility call below then hides the button
     * directly.
     */
    private void clearInput() {
        searchField.setText("");
        searchField.clearFocus();
        clearButton.setVisibility(View.INVISIBLE);
        notifyCleared();
    }

    private void notifyCleared() {
        // Clearing is not reported to the listener.
    }

    /**
     * Acts only while the field has focus, so callers must run it before clearFocus, as
     * onItemClick does.
     */
    private void hideKeyboard() {
        if (searchField.hasFocus()) {
            final InputMethodManager imm = (InputMethodManager)searchField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
        }
    }

    /**
     * Reached from the Enter key. With a held position it hides the keyboard and tells the
     * listener; with none, Enter is consumed with no effect.
     */
    final void confirmSelection() {
        if (selectedPosition != null) {
            hideKeyboard();
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }

    /**
     * Example: typing "Ko" into an empty field flips wasEmpty to false, shows the clear button and
     * posts a lookup for "Ko" to run 500 ms later. Each non-empty change posts its own message,
     * and those lookups run one after another through the serial executor.
     */
    final void onQueryChanged(final String query) {
        final boolean empty = TextUtils.isEmpty(query);
        if (empty != wasEmpty) {
            wasEmpty = empty;
            clearButton.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        }

        if (empty) {
            selectedPosition = null;
            notifyCleared();
        }

        if (!empty && query.length() >= 0) {
            final Message msg = Message.obtain(handler, PositionSuggestionHandler.MSG_UPDATE, query);
            handler.sendMessageDelayed(msg, 500);
        } else {
            suggestionAdapter.clearItems();
        }
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * A null position leaves the text as it is but still drops the held selection. A non-null one
     * is written as its toString, which passes through onQueryChanged and queues a lookup for that
     * text.
     */
    public final void setPosition(Position position) {
        if (position != null) {
            searchField.setText(position.toString());
        }
        selectedPosition = position;
    }

    /**
     * Rebuilds the adapter's whole list, one Position per Address in geocoder order; a null
     * address list leaves the adapter empty.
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

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.Layout_Position_ImageButton_Clear:
                clearInput();
                break;
            default:
                break;
        }
    }

    /**
     * position here is the adapter row index, not a Position. A null item falls back to
     * clearInput.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Position selected = suggestionAdapter.getItem(position);
        selectedPosition = selected;
        if (selected != null) {
            if (searchField != null) {
                hideKeyboard();
                searchField.clearFocus();
            }
            notifyPositionChanged(selected);
        } else {
            clearInput();
        }
    }

    private void notifyPositionChanged(Position position) {
        if (listener != null) {
            listener.onPositionSelected(position);
        }
    }

    private final class PositionTextWatcher implements TextWatcher {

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

    /**
     * Consumes Enter only, by returning true; every other key goes on to the field's own handling.
     */
    private final class PositionKeyListener implements View.OnKeyListener {

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean handled = false;
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    confirmSelection();
                    handled = true;
                    break;
            }
            return handled;
        }
    }

    /**
     * Both callbacks run on the picker's thread: onPositionSelected after a suggestion click,
     * onConfirm after Enter while a position is held.
     */
    public interface Listener {
        void onConfirm();

        void onPositionSelected(Position position);
    }

    /**
     * Inner class, so a finished lookup writes the picker's addresses field and calls
     * updateSuggestions directly.
     */
    private class PositionSuggestionHandler extends Handler {

        public static final int MSG_UPDATE = 0;

        private Context context;

        public PositionSuggestionHandler(Context context) {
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
                                // A fresh Geocoder per lookup, asking for at most 10 addresses. On
                                // IOException only a log line is written and the current
                                // suggestions stay as they were.
                                final List<Address> found = new Geocoder(context).getFromLocationName(query, 10);
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        addresses = found;
                                        updateSuggestions();
                                    }
                                });
                            } catch (IOException e) {
                                Log.e(PositionSuggestionHandler.class.getName(), "Failed to get autocomplete suggestions", e);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }


}
