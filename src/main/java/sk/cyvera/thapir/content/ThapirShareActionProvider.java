/*
 * Share action provider whose action view shows a white share icon. It also defines the public web
 * link format for shared events.
 */
package sk.cyvera.thapir.content;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ShareActionProvider;

import sk.cyvera.thapir.R;

public class ThapirShareActionProvider extends ShareActionProvider {

    public static final String SCHEME = "http";
    public static final String HOST   = "events.example";
    public static final String LINK_FORMAT = SCHEME + "://" + HOST + "/event/%s/%d";

    public ThapirShareActionProvider(final Context context) {
        super(context);
    }

    @Override
    public View onCreateActionView() {
        View actionView = super.onCreateActionView();

        // Walks the default action view hierarchy to replace the share icon with the white one
        if (actionView instanceof ViewGroup) {
            // Only the first child is followed at each of three levels. If the hierarchy has any
            // other shape, the icon is left unchanged and the default view is still returned.
            View child1 = ((ViewGroup) actionView).getChildAt(0);
            if (child1 instanceof ViewGroup) {
                View child2 = ((ViewGroup) child1).getChildAt(0);
                if (child2 instanceof ViewGroup) {
                    View child3 = ((ViewGroup) child2).getChildAt(0);
                    if (child3 instanceof ImageView) {
                        ImageView imageView = (ImageView)child3;
                        imageView.setImageResource(R.drawable.ic_action_social_share_white);
                    }
                }
            }
        }

        return actionView;
    }
}
