/*
 * List view whose loading footer shows either a progress indicator or a message, and which reports
 * footer clicks only while a message is shown. setLoadingFooterEnabled finds the footer's progress
 * and message views and makes this list the footer's click listener. setFooterMessage switches
 * between the two states, and onClick forwards to the OnFooterClickListener.
 */
package sk.cyvera.thapir.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dortatra.android.widget.AndroidListView;

import sk.cyvera.thapir.R;

public class EventsListView extends AndroidListView implements View.OnClickListener {

    private TextView footerMessageView;
    private View footerProgressView;
    private boolean hasFooterMessage;
    private OnFooterClickListener footerClickListener;

    public EventsListView(Context context) {
        super(context);
    }

    public EventsListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public EventsListView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    public void onClick(View v) {
        // Clicks are forwarded only while a message is showing, so tapping the footer during
        // loading does nothing.
        if( hasFooterMessage
                && v.equals(getLoadingFooterView())
                && footerClickListener != null) {
            footerClickListener.onFooterClick();
        }
    }

    public void setFooterMessage(int resId) {
        setFooterMessage(getResources().getString(resId));
    }

    public void setFooterMessage(CharSequence message) {
        // Until setLoadingFooterEnabled has found the footer views, this call has no effect.
        if(footerMessageView != null) {
            // Null or empty text means loading, so "" shows the progress bar and clears the
            // message.
            hasFooterMessage = !TextUtils.isEmpty(message);

            if(hasFooterMessage) {
                footerProgressView.setVisibility(View.GONE);

                footerMessageView.setVisibility(View.VISIBLE);
                footerMessageView.setText(message);
            }
            else {
                footerProgressView.setVisibility(View.VISIBLE);

                footerMessageView.setVisibility(View.GONE);
                footerMessageView.setText("");
            }
        }
    }

    @Override
    public void setLoadingFooterEnabled(boolean enabled) {
        super.setLoadingFooterEnabled(enabled);
        View v = getLoadingFooterView();

        // The views are looked up after the base call so they come from the footer the base class
        // now reports.
        if(v != null) {
            footerMessageView = (TextView)v.findViewById(R.id.Footer_Loading_Events_TextView_Message);
            footerProgressView = v.findViewById(R.id.Footer_Loading_Events_ProgressBar);
            v.setOnClickListener(this);
        }
    }

    public void setOnFooterClickListener(OnFooterClickListener l) {
        footerClickListener = l;
    }

    public interface OnFooterClickListener {
        public void onFooterClick();
    }
}
