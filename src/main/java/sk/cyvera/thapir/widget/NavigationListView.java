/*
 * A ListView that inflates a user header holding a name, a cover image and an avatar, and fills
 * them from strings or from URLs loaded through Picasso. Avatar images pass through a
 * transformation that masks them to a circle of the configured avatar size. setRotating starts a
 * loop on the view's Handler in which AvatarRotateTask rotates the avatar and reposts itself while
 * avatarRotating stays true.
 */
package sk.cyvera.thapir.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import sk.cyvera.thapir.R;

public class NavigationListView extends ListView {

    /**
     * One instance is shared by all avatar loads, so Picasso sees the same transformation key each
     * time.
     */
    private final Transformation circleTransform = new CircleTransformation();
    private final Paint circlePaint = new Paint();
    private final Rect avatarRect = new Rect();
    private final int avatarSize;
    private final Runnable rotateRunnable = new AvatarRotateTask(this);
    final Handler handler = new Handler();
    private final Picasso imageLoader;
    private final int rotateOnOpenDelay;
    private TextView nameView;
    private ImageView coverView;
    AvatarImageView avatarView;
    /**
     * This field and avatarRotating are package-private because AvatarRotateTask reads them on
     * each run.
     */
    final int rotateScheduleTime;
    boolean avatarRotating;

    private final class CircleTransformation implements Transformation {

        @Override
        public Bitmap transform(Bitmap source) {

            // The output takes avatarRect's size, which the constructor sets from avatarSize, not
            // the source's size.
            final Bitmap output = Bitmap.createBitmap(avatarRect.width(),
                    avatarRect.height(),
                    Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(output);
            // Cleared to transparent so everything outside the circle stays see-through.
            canvas.drawARGB(0, 0, 0, 0);
            canvas.drawCircle(avatarRect.width() / 2, avatarRect.height() / 2,
                    avatarRect.width() / 2, circlePaint);

            if (source != null) {
                final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // SRC_IN keeps the bitmap's pixels only where the white circle was drawn, which
                // clips the image to a circle with anti-aliased edges.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                // Scaled to an avatarSize square, so a non-square source is stretched rather than
                // cropped.
                final Bitmap scaledBitmap = Bitmap.createScaledBitmap(source, avatarSize, avatarSize, true);
                canvas.drawBitmap(scaledBitmap, 0, 0, paint);
                // A new bitmap is returned, so the source is recycled as Picasso's Transformation
                // contract expects; a null source yields a plain white circle.
                source.recycle();
            }

            return output;
        }

        @Override
        public String key() {
            return "circle()";
        }
    }

    public NavigationListView(Context context) {
        this(context, null);
    }

    public NavigationListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public NavigationListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        circlePaint.setColor(Color.WHITE);
        circlePaint.setAntiAlias(true);
        avatarRotating = false;

        final Resources res = context.getResources();
        this.rotateOnOpenDelay = res.getInteger(R.integer.Anim_Navigation_RotateAvatarOnOpen_delay);
        this.rotateScheduleTime = res.getInteger(R.integer.Anim_Navigation_RotateAvatar_scheduleTime);
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with this list as parent for layout params but not attached; addHeaderView
        // below adds it as a selectable header with no data.
        final View headerView = inflater.inflate(R.layout.list_item_navigation_user, this, false);

        if (null != headerView) {
            nameView = (TextView) headerView
                    .findViewById(R.id.ListItem_Navigation_User_TextView_Name);
            avatarView = (AvatarImageView) headerView
                    .findViewById(R.id.ListItem_Navigation_User_ImageView_Avatar);
            coverView = (ImageView) headerView
                    .findViewById(R.id.ListItem_Navigation_User_ImageView_Cover);
        }
        addHeaderView(headerView, null, true);

        avatarSize = res
                .getDimensionPixelSize(R.dimen.Navigation_Widget_ImageView_UserAvatar_size);
        avatarRect.set(0, 0, avatarSize, avatarSize);

        imageLoader = Picasso.with(context);
    }

    public final void clearUser() {
        avatarView.setImageResource(R.drawable.ic_avatar);
        coverView.setImageResource(R.drawable.img_navigation_cover);
        nameView.setText(R.string.Navigation_Text_User_SignIn);
    }

    /**
     * Any pending run is removed before posting, so repeated calls keep a single loop; passing
     * false only clears the flag, and the loop stops at its next run.
     */
    public final void setRotating(boolean rotating) {
        avatarRotating = rotating;
        if (rotating) {
            avatarView.rotate(rotateOnOpenDelay);
            handler.removeCallbacks(rotateRunnable);
            handler.postDelayed(rotateRunnable, rotateScheduleTime);
        }
    }

    public void setUserAvatarUrl(String avatarUrl) {
        // isEmpty covers both null and the empty string, and both fall back to the default
        // drawable.
        if (!TextUtils.isEmpty(avatarUrl)) {
            imageLoader.load(avatarUrl).placeholder(R.drawable.ic_avatar).transform(circleTransform)
                    .into(avatarView);
        } else {
            avatarView.setImageResource(R.drawable.ic_avatar);
        }
    }

    public void setUserCoverUrl(String coverUrl) {
        if (!TextUtils.isEmpty(coverUrl)) {
            imageLoader.load(coverUrl).placeholder(R.drawable.img_navigation_cover)
                    .into(coverView);
        } else {
            coverView.setImageResource(R.drawable.img_navigation_cover);
        }

    }

    public void setUserName(CharSequence userName) {
        nameView.setText(userName);
    }
}
