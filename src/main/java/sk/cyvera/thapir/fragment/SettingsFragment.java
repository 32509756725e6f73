/*
 * Shows the settings screen with a support email link and the app version, and turns push
 * notifications on or off when the notifications switch changes. Each switch change starts a
 * register or unregister task in SyncService that carries a DetachableResultReceiver, and shows a
 * loading dialog. The result comes back through onResult, which dismisses the dialog and, on
 * status 1, sets the switch back and shows an error. The receiver survives recreation through the
 * saved state.
 */
package sk.cyvera.thapir.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortatra.android.application.api.intent.EmailIntent;
import com.dortatra.android.dialog.manage.DialogManager;

import sk.cyvera.thapir.R;
import sk.cyvera.thapir.location.LocationActivity;
import sk.cyvera.thapir.services.DownloadTask;
import sk.cyvera.thapir.services.DownloadTask.TaskType;
import sk.cyvera.thapir.services.SyncService;
import sk.cyvera.thapir.util.AppPreferences;
import sk.cyvera.thapir.util.ThapirLog;
import sk.cyvera.thapir.dialog.factory.ThapirDialogFactory;
import sk.net.valvolia.BaseDownloadTask;
import sk.net.valvolia.BaseSyncService;
import sk.net.valvolia.DetachableResultReceiver;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, DetachableResultReceiver.ResultListener {

	private static final String TAG = SettingsFragment.class.getSimpleName();
	private DialogManager dialogManager;
    /**
     * Attached to each started task so the service can report back. onCreate takes it from the
     * saved state when one is there, so a recreated fragment keeps the same receiver.
     */
    DetachableResultReceiver resultReceiver = null;

	public static SettingsFragment newInstance() {
		return new SettingsFragment();
	}
	
	/**
	 * The receiver must be set on the task before the task is put into the one-element array under
	 * extraTaskKey, because the intent carries that array to the service.
	 */
	private <T extends BaseSyncService> void startTask(BaseDownloadTask task, Class<T> cls) {
        task.resultReceiver = resultReceiver;
        Parcelable[] tasks = new Parcelable[] { task };
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtra("extraTaskKey", tasks);
        getActivity().startService(intent);
    }

	@Override
	public final void onResult(int statusCode, Bundle resultData) {
		ThapirLog.d(TAG, "onReceiveResult()");
        if (resultData != null) {
        	dialogManager.dismissDialog(R.id.Dialogs_Thapir_Dialog_Loading);
            DownloadTask.TaskType taskType = TaskType.values()[resultData.getInt("extraTaskKey")];
            switch (taskType) {
				case REGISTER_PUSH:
					switch (statusCode) {
						// Status 1 counts as a failed registration: the switch goes back to off
						// and an error dialog is shown. Any other status keeps the switch on.
						case 1: {
							SharedPreferences sharedPreferences = getPreferenceScreen().getSharedPreferences();
							sharedPreferences.unregisterOnSharedPreferenceChangeListener(null);
							((SwitchPreference) findPreference(getString(R.string.settings_key_NOTIFICATIONS))).setChecked(false);
							sharedPreferences.registerOnSharedPreferenceChangeListener(this);
							dialogManager.showDialog(R.id.Dialogs_Thapir_InfoDialog_Error,
								ThapirDialogFactory.createErrorOptions(R.string.Settings_ErrorDialog_Message_Registration, getResources()));
							break;
						}
						default:
							break;
					}
					break;
				case UNREGISTER_PUSH:
					switch (statusCode) {
						// Same as above for unregistration, except that the switch goes back to
						// on.
						case 1: {
							SharedPreferences sharedPreferences = getPreferenceScreen().getSharedPreferences();
							sharedPreferences.unregisterOnSharedPreferenceChangeListener(null);
							((SwitchPreference) findPreference(getString(R.string.settings_key_NOTIFICATIONS))).setChecked(true);
							sharedPreferences.registerOnSharedPreferenceChangeListener(this);
							dialogManager.showDialog(R.id.Dialogs_Thapir_InfoDialog_Error,
								ThapirDialogFactory.createErrorOptions(R.string.Settings_ErrorDialog_Message_UnRegistration, getResources()));
							break;
						}
						default:
							break;
					}
				default:
					break;
			}
        }
	}	


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.Fragment_Settings_Background_TextView_Support:
				new EmailIntent(this)
					.to(R.string.App_Feedback_Email)
					.subject(R.string.App_Feedback_Subject)
					.message(R.string.App_Feedback_MessageHint)
					.dialogTitle(R.string.App_Feedback_ChooseEmailProvider)
					.start();
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		((SwitchPreference) findPreference(getString(R.string.settings_key_NOTIFICATIONS)))
			.setChecked(AppPreferences.isNotificationsEnabled(getActivity()));
		this.dialogManager = new DialogManager(this);
		this.dialogManager.setDialogFactory(new ThapirDialogFactory(getActivity()));
        if ((savedInstanceState != null) && (savedInstanceState.containsKey("result_receiver")) && (savedInstanceState.getParcelable("result_receiver") instanceof DetachableResultReceiver)) {
            resultReceiver = savedInstanceState.getParcelable("result_receiver");
        } else {
            resultReceiver = new DetachableResultReceiver(new Handler());
        }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_settings, container, false);
	}
	
    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        if (resultReceiver != null) {
            resultReceiver.setListener(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        if (resultReceiver != null) {
            resultReceiver.setListener(this);
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (resultReceiver != null) {
            outState.putParcelable("result_receiver", resultReceiver);
        }
    }

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		if (getString(R.string.settings_key_NOTIFICATIONS).equals(key)) {
			if (sharedPreferences.getBoolean(key, false)) {
				// Registration
				if (AppPreferences.getPushId(getActivity()).isEmpty()) {
					startTask(new DownloadTask(TaskType.REGISTER_PUSH, ((LocationActivity) getActivity()).getCurrentLocation()), SyncService.class);
					dialogManager.showDialog(R.id.Dialogs_Thapir_Dialog_Loading);
				}
			} else {
				// Unregistration
				if (!AppPreferences.getPushId(getActivity()).isEmpty()) {
					startTask(new DownloadTask(TaskType.UNREGISTER_PUSH, ((LocationActivity) getActivity()).getCurrentLocation()), SyncService.class);
					dialogManager.showDialog(R.id.Dialogs_Thapir_Dialog_Loading);
				}
			}
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.Fragment_Settings_Background_TextView_Support).setOnClickListener(this);
		try {
			PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			((TextView) view.findViewById(R.id.Fragment_Settings_Background_TextView_AppVersion)).setText(Html.fromHtml(getString(R.string.Settings_Background_Text_AppVersion, packageInfo.versionName)));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
}
