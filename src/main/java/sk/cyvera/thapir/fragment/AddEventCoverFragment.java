/*
 * Lets the user pick an event cover image, either from the gallery or written to a new file, shows
 * it scaled down, and slides between upload, uploading and all-done panels. onViewClick stores the
 * target file's URI and starts GetImageIntent. onActivityResult then calls showImage, which
 * decodes through decodeBitmap and toggles the prompt, overlay and discard views. setUploading and
 * setEventId change panels through switchViews, and ViewSwitchListener holds a change made during
 * a slide-out until the animation ends. The all-done panel finishes the activity and opens the
 * event.
 */
package sk.cyvera.thapir.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dortatra.android.application.api.intent.GetImageIntent;
import com.dortatra.android.fragment.BaseFragment;
import com.dortatra.android.fragment.annotation.ClickableViews;
import com.dortatra.android.fragment.annotation.ContentView;
import com.dortatra.android.fragment.annotation.InjectView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import sk.cyvera.thapir.R;
import sk.cyvera.thapir.app.EventActivity;
import sk.cyvera.thapir.app.EventCategory;
import sk.cyvera.thapir.data.EventMapper.EventId;
import sk.cyvera.thapir.util.ThapirLog;

@ContentView(R.layout.fragment_add_event_cover)
@ClickableViews({ R.id.Fragment_AddEvent_Cover_Layout_UploadImage, R.id.Fragment_AddEvent_Cover_ImageButton_DiscardImage, R.id.Fragment_AddEvent_Cover_Layout_AllDone })
public class AddEventCoverFragment extends BaseFragment {
	
	private static final String TAG = AddEventCoverFragment.class.getSimpleName();
	
	// Set through setEventId and passed on when the all-done panel opens the event screen.
	private EventId eventId;
	// Points at the file handed to GetImageIntent or at the gallery item returned, and is null
	// after the image is discarded.
	private Uri imageUri;
	private boolean uploading;
	// Chooses how decodeBitmap reads imageUri: through the ContentResolver when true, as a file
	// path when false.
	private boolean pickedFromGallery;
	// Target width in pixels used to work out the decode sample size.
	private int maxWidth = 500;
	
	@InjectView(R.id.Fragment_AddEvent_Cover_Layout_Uploading)
	View uploadingLayout;
	
	@InjectView(R.id.Fragment_AddEvent_Cover_Layout_UploadImage)
	View uploadImageLayout;
	
	@InjectView(R.id.Fragment_AddEvent_Cover_Layout_ImageOverlay)
	View imageOverlayLayout;
	
	@InjectView(R.id.Fragment_AddEvent_Cover_Layout_AllDone)
	View allDoneLayout;
	
	@InjectView(R.id.Fragment_AddEvent_Cover_ImageButton_DiscardImage)
	View discardImageButton;
	
	@InjectView(R.id.Fragment_AddEvent_Cover_ImageView)
	ImageView imageView;
	
	Animation slideInLeft;
	Animation slideOutLeft;
	Animation slideInRight;
	Animation slideOutRight;
	
	// Shared with the slide-out animations; it tracks whether one is running and holds the view
	// change to run after it.
	final ViewSwitchListener animationListener = new ViewSwitchListener();
	
    private void showImage(Uri uri) {
    	imageUri = uri;
    	if (uri != null) {
			// decodeBitmap reads imageUri, which is why the field is assigned first.
			imageView.setImageBitmap(decodeBitmap());
			uploadImageLayout.setVisibility(View.GONE);
			discardImageButton.setVisibility(View.VISIBLE);
			imageOverlayLayout.setVisibility(View.VISIBLE);
    	}
    	else {
			imageView.setImageBitmap(null);
			uploadImageLayout.setVisibility(View.VISIBLE);
			discardImageButton.setVisibility(View.GONE);
			imageOverlayLayout.setVisibility(View.GONE);    		
    	}
    }
	
	// Runs the change at once when no slide-out is running; otherwise it stays pending and
	// onAnimationEnd posts it after the configured delay. Each call replaces pendingAction, so
	// only the latest change survives.
	private void switchViews(View in, View out) {
		animationListener.pendingAction = new ShowCoverRunnable(this, out, in);
		if (!animationListener.animating && animationListener.pendingAction != null) {
			animationListener.pendingAction.run();
			animationListener.pendingAction = null;
		}
	}
	
    private Bitmap decodeBitmap() {
    	Bitmap bitmap = null;
    	if (imageUri != null) {
 		   	ThapirLog.d(TAG, "Obtaining image for cover from an uri with the path:" + imageUri.getPath());
 		   	if (pickedFromGallery) {
 		   		ContentResolver cr = getActivity().getContentResolver();
 		   		try {
 		   			BitmapFactory.Options bo = new BitmapFactory.Options();
 		   			// The first pass reads only the image size, without allocating pixels, so the
 		   			// sample size can be chosen before the real decode.
 		   			bo.inJustDecodeBounds = true;
					InputStream is = cr.openInputStream(imageUri);
	 		   		BitmapFactory.decodeStream(is, null, bo);
		 		   	if (is != null) {
		 		   		is.close();
		 		   	}
 		   			ThapirLog.d(TAG, "Decoded image in size: w(" + bo.outWidth + ") h(" + bo.outHeight + ")");
 		   			bo.inJustDecodeBounds = false;
 		   			// calculate sample size
 		   			float scale = (float)bo.outWidth / (float)maxWidth;
 		   			// Truncation sets the factor: a 1600 px wide image gives 3.2 and a sample size
 		   			// of 3, while images under 1000 px give 0 or 1, which BitmapFactory treats as
 		   			// no subsampling.
 		   			bo.inSampleSize = (int)scale;
 		   			ThapirLog.d(TAG, "Scaling image in sample size:" + bo.inSampleSize);
 		   			bo.inPurgeable = true;
 		   			is = cr.openInputStream(imageUri);
 		   			// The stream from the bounds pass is already read, so a second one was opened
 		   			// for this full decode.
 		   			bitmap = BitmapFactory.decodeStream(is, null, bo);
 		   			if (is != null) {
			 		   	is.close();
 		   			}
 		   		}
 		   		catch (IOException e) {
					// A failed read leaves bitmap null, so showImage puts an empty image into the
					// view.
					e.printStackTrace();
				}
 		   	}
 		   	else {
 		   		BitmapFactory.Options bo = new BitmapFactory.Options();
				bo.inJustDecodeBounds = true;
				// Same two-pass decode as above, reading the path directly for images written into
				// the output file.
				BitmapFactory.decodeFile(imageUri.getPath(), bo);
	   			ThapirLog.d(TAG, "Decoded image in size: w(" + bo.outWidth + ") h(" + bo.outHeight + ")");
 				bo.inJustDecodeBounds = false;
		   		// calculate sample size
				float scale = (float)bo.outWidth / (float)maxWidth;
		   		bo.inSampleSize = (int)scale;
		   		ThapirLog.d(TAG, "Scaling image in sample size:" + bo.inSampleSize);
		   		bo.inPurgeable = true;
		   		bitmap = BitmapFactory.decodeFile(imageUri.getPath(), bo);
 			}
 	   	}
    	return bitmap;
    }
    
    /**
     * Obtains the image bitmap.
     */
    public final Bitmap getImageBitmap() {
    	Bitmap bitmap = null;
    	// Returns null when nothing is shown or the drawable is not backed by a bitmap.
    	Drawable drawable = imageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable)drawable).getBitmap();
        }
    	return bitmap;
    }

    public final void setEventId(EventId eventId) {
		this.eventId = eventId;
		// Brings in the all-done panel and sends the uploading panel out.
		switchViews(allDoneLayout, uploadingLayout);
	}
	
	public final void setUploading(boolean uploading) {
		// Acts only on a change, so repeated calls with the same value start no animations.
		if (this.uploading != uploading) {
			this.uploading = uploading;
			if (uploading) {
				switchViews(uploadingLayout, uploadImageLayout);
				discardImageButton.setVisibility(View.GONE);
			}
			else {
				// Reapplies the image state before the upload panel comes back, so the discard
				// button hidden above reappears when an image is set.
				showImage(imageUri);
				switchViews(uploadImageLayout, uploadingLayout);
			}
		}
	}
	
	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				// image picked from gallery
				if (intent != null) {
					pickedFromGallery = true;
					showImage(intent.getData());
				}
				break;
			case 1:
				// image written into the output file
				pickedFromGallery = false;
				// imageUri still holds the output file set in onViewClick before the intent
				// started.
				showImage(imageUri);
				break;
			}
		}
		else {
			// Any result other than OK, such as a cancel, only logs and keeps the current image.
			ThapirLog.e(TAG, "Failed to retrieve event cover image.");
		}
	 }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getActivity();
		slideInLeft = AnimationUtils.loadAnimation(context, R.anim.add_event_slide_in_left);
		slideInRight = AnimationUtils.loadAnimation(context, R.anim.add_event_slide_in_right);
		slideOutLeft = AnimationUtils.loadAnimation(context, R.anim.add_event_slide_out_left);
		// Only the slide-out animations report to the listener, so animating reflects slide-outs
		// alone.
		slideOutLeft.setAnimationListener(animationListener);
		slideOutRight = AnimationUtils.loadAnimation(context, R.anim.add_event_slide_out_right);
		slideOutRight.setAnimationListener(animationListener);
		// Milliseconds to wait before a queued change runs, since postDelayed takes milliseconds.
		animationListener.delay = context.getResources().getInteger(R.integer.Anim_AddEvent_Cover_ChangeViews_delay);
	}
	
	@Override
	protected boolean onViewClick(View v, int viewId) {
		boolean handled = true;
		switch (viewId) {
		case R.id.Fragment_AddEvent_Cover_Layout_UploadImage:
			// start get image intent
			File imageFile = GetImageIntent.createImageFile();
			// imageUri is set before the intent starts so the output-file result can find it.
			imageUri = Uri.fromFile(imageFile);
			new GetImageIntent(this).outputFile(imageFile).dialogTitle(R.string.AddEvent_Cover_Text_ChooseImageProvider).start();
			break;
		case R.id.Fragment_AddEvent_Cover_ImageButton_DiscardImage:
			showImage(null);
			break;
		case R.id.Fragment_AddEvent_Cover_Layout_AllDone:
			// Finishes this activity, then opens the event screen for the stored event ID in the
			// personal category.
			getActivity().finish();
			startActivity(EventActivity.createIntent(getActivity(), eventId, EventCategory.PERSONAL));
			break;
		default:
			handled = super.onViewClick(v, viewId);
			break;
		}
		return handled;
	}
	
	// Clears the running flag when an animation ends, hides viewToHide if one is set, and posts
	// any queued view change after delay.
	final class ViewSwitchListener implements Animation.AnimationListener {
		
		final Handler handler;
		Runnable pendingAction;
		View viewToHide;
		int delay;
		boolean animating;
		
		ViewSwitchListener() {
			handler = new Handler();
			animating = false;
		}

		@Override
		public final void onAnimationEnd(Animation animation) {
			animating = false;
			if (viewToHide != null)
				viewToHide.setVisibility(View.GONE);
			if (pendingAction != null) {
				handler.postDelayed(pendingAction, delay);
				// Cleared once posted so the same change is not posted twice.
				pendingAction = null;
			}
		}

		@Override
		public final void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public final void onAnimationStart(Animation animation) {
			animating = true;
		}
		
	}

}
