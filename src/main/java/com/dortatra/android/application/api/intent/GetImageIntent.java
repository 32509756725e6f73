package com.dortatra.android.application.api.intent;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.dortatra.android.application.api.AndroidApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Gets an image from the gallery or the camera: a dialog lists the apps of both, and the picked
 * one is started for a result to the fragment, with request code 0 for the gallery (the image's Uri
 * in the result's data) or 1 for the camera (the image written into the output file).
 */
public class GetImageIntent {

	private static final int REQUEST_GALLERY = 0;
	private static final int REQUEST_CAMERA = 1;

	private final AndroidApi.ApiContextWrapper mWrapper;
	private File mOutputFile;
	private String mDialogTitle;

	public GetImageIntent(Fragment fragment) {
		mWrapper = new AndroidApi.FragmentWrapper(fragment);
	}

	/**
	 * A new file in the shared pictures folder for the camera to write into.
	 */
	public static File createImageFile() {
		File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		folder.mkdirs();
		return new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
	}

	public GetImageIntent outputFile(File file) {
		mOutputFile = file;
		return this;
	}

	public GetImageIntent dialogTitle(int resId) {
		mDialogTitle = mWrapper.getString(resId);
		return this;
	}

	public void start() {
		Context context = mWrapper.getContext();
		final List<Intent> intents = new ArrayList<Intent>();
		final List<Integer> requestCodes = new ArrayList<Integer>();
		List<CharSequence> labels = new ArrayList<CharSequence>();
		Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mOutputFile));
		PackageManager manager = context.getPackageManager();
		for (Intent intent : new Intent[] { gallery, camera }) {
			for (ResolveInfo info : manager.queryIntentActivities(intent, 0)) {
				intents.add(new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name));
				requestCodes.add(intent == gallery ? REQUEST_GALLERY : REQUEST_CAMERA);
				labels.add(info.loadLabel(manager));
			}
		}
		new AlertDialog.Builder(context)
			.setTitle(mDialogTitle)
			.setItems(labels.toArray(new CharSequence[labels.size()]), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mWrapper.startActivityForResult(intents.get(which), requestCodes.get(which));
				}
			})
			.show();
	}
}
