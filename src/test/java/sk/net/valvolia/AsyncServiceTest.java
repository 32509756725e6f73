/*
 * Tests the async service framework: createService adds a headless fragment to the activity and
 * hands back a proxy for an API interface, whose calls return a Response with a request_id at
 * once. The call itself runs on the fragment's handler thread, and its result is posted to the
 * main looper and given to a ResultListener, either the activity or a target fragment, and only
 * while that listener is resumed. runQueuedCalls drains the two loopers in that order. The last
 * test covers the IntentService path, where a task's parcelled ResultReceiver carries the answer
 * back.
 */
package sk.net.valvolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import sk.net.valvolia.a.Response;
import sk.net.valvolia.a.ServiceManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AsyncServiceTest {

    public interface EchoApi {
        Response echo(String text);
    }

    public static class EchoResponse extends Response {
        String text;
    }

    /**
     * Returns null for null text so the test can see how a null answer is reported; appending the
     * package name shows the framework has given the service a context.
     */
    public static class EchoService extends ServiceManager implements EchoApi {
        @Override
        public Response echo(String text) {
            if (text == null) {
                return null;
            }
            EchoResponse response = new EchoResponse();
            response.text = text + "@" + getContext().getPackageName();
            return response;
        }
    }

    public interface CountApi {
        Response count(String text);
    }

    /**
     * Throws a NullPointerException for null text, which is the failing-service case in the fault
     * test.
     */
    public static class CountService extends ServiceManager implements CountApi {
        @Override
        public Response count(String text) {
            EchoResponse response = new EchoResponse();
            response.text = String.valueOf(text.length());
            return response;
        }
    }

    /**
     * Records responses in arrival order so the tests can match them by index and request_id.
     */
    public static class ListenerActivity extends Activity implements ResultListener {
        final List<Response> results = new ArrayList<>();

        @Override
        public void onResult(int requestId, Response response) {
            results.add(response);
        }
    }

    public static class ListenerFragment extends Fragment implements ResultListener {
        final List<Response> results = new ArrayList<>();

        @Override
        public void onResult(int requestId, Response response) {
            results.add(response);
        }
    }

    /**
     * handleTask's return value becomes the result code the task's receiver gets, as the sync
     * test's assertion on "code" shows.
     */
    public static class EchoSyncService extends BaseSyncService<EchoApi, EchoService, BaseDownloadTask> {
        public EchoSyncService() {
            super("echo", EchoService.class);
        }

        @Override
        protected int handleTask(EchoApi service, BaseDownloadTask task) {
            // For example, "x@" plus the package name, then its length plus the task id 4.
            return ((EchoResponse) service.echo("x")).text.length() + task.getTaskId();
        }
    }

    /**
     * Idles the fragment's worker looper first, so the queued call runs and posts its result, then
     * the main looper, where that result is delivered; in the other order the result would not yet
     * be queued on the main looper.
     */
    private static void runQueuedCalls(Fragment fragment) {
        shadowOf(((BaseAsyncServiceFragment<?>) fragment).handlerThread.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void activityGetsResponsesOnlyWhileResumed() {
        // setup() drives the activity to resumed, so the service fragment can be attached to it.
        ActivityController<ListenerActivity> controller = Robolectric.buildActivity(ListenerActivity.class).setup();
        ListenerActivity activity = controller.get();
        EchoApi api = ActivityTargetAsyncServiceFragment.createService(activity,
                BasicActivityServiceFragment.class, EchoService.class, EchoApi.class);
        // Idling the main looper commits the transaction that adds the service fragment, so the
        // lookup by tag below finds it.
        shadowOf(Looper.getMainLooper()).idle();
        // The tag is "Services - ", then the fragment class's simple name, a space, and the API
        // interface's simple name.
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("Services - BasicActivityServiceFragment EchoApi");

        controller.pause();
        int requestId = api.echo("hi").request_id;
        runQueuedCalls(fragment);
        // The call has run and its result is posted, but the paused activity is not given it.
        assertTrue(activity.results.isEmpty());

        controller.resume();
        // resume() alone delivers the held result, without another idle.
        assertEquals(1, activity.results.size());
        assertEquals(requestId, activity.results.get(0).request_id);
        assertEquals("hi@" + activity.getPackageName(), ((EchoResponse) activity.results.get(0)).text);
    }

    @Test
    public void targetFragmentGetsResponseBesideAnActivityTargetService() {
        ListenerActivity activity = Robolectric.buildActivity(ListenerActivity.class).setup().get();
        // The activity-target service comes first, so the fragment-target service is created
        // beside an existing service fragment on the same activity.
        ActivityTargetAsyncServiceFragment.createService(activity,
                BasicActivityServiceFragment.class, EchoService.class, EchoApi.class);
        shadowOf(Looper.getMainLooper()).idle();
        ListenerFragment target = new ListenerFragment();
        // commitNow attaches the target at once, before createService looks it up.
        activity.getFragmentManager().beginTransaction().add(target, "target").commitNow();
        EchoApi api = FragmentTargetAsyncServiceFragment.createService(target,
                BasicFragmentServiceFragment.class, EchoService.class, EchoApi.class);
        int requestId = api.echo("yo").request_id;
        shadowOf(Looper.getMainLooper()).idle();
        runQueuedCalls(activity.getFragmentManager().findFragmentByTag("Services - BasicFragmentServiceFragment EchoApi"));

        assertEquals(1, target.results.size());
        assertEquals(requestId, target.results.get(0).request_id);
    }

    @Test
    public void eachServiceInterfaceGetsItsOwnFragmentAndFailuresStillAnswer() {
        ListenerActivity activity = Robolectric.buildActivity(ListenerActivity.class).setup().get();
        EchoApi echo = ActivityTargetAsyncServiceFragment.createService(activity,
                BasicActivityServiceFragment.class, EchoService.class, EchoApi.class);
        shadowOf(Looper.getMainLooper()).idle();
        CountApi count = ActivityTargetAsyncServiceFragment.createService(activity,
                BasicActivityServiceFragment.class, CountService.class, CountApi.class);
        shadowOf(Looper.getMainLooper()).idle();
        // Each interface gets its own fragment with its own tag, so the count calls are drained
        // and delivered before the echo call.
        count.count("four");
        // A service that throws or returns null still answers, with a fault.
        int thrown = count.count(null).request_id;
        runQueuedCalls(activity.getFragmentManager().findFragmentByTag("Services - BasicActivityServiceFragment CountApi"));
        int empty = echo.echo(null).request_id;
        runQueuedCalls(activity.getFragmentManager().findFragmentByTag("Services - BasicActivityServiceFragment EchoApi"));

        // Three answers, in order: "4" for the length of "four", the thrown call reported as
        // ERR_LOCAL_PARSE, and the null answer as a fault.
        assertEquals(3, activity.results.size());
        assertEquals("4", ((EchoResponse) activity.results.get(0)).text);
        assertEquals(thrown, activity.results.get(1).request_id);
        assertEquals(Response.ERR_LOCAL_PARSE, activity.results.get(1).getFaultCode());
        assertEquals(empty, activity.results.get(2).request_id);
        assertTrue(activity.results.get(2).isFault());
    }

    /** The binder a receiver travels as; the same one for every parcelled copy of it. */
    public static IBinder binderOf(ResultReceiver receiver) {
        // Writes the receiver into a fresh parcel and reads back the binder ResultReceiver puts
        // there; copies of one receiver carry the same binder, so assertSame works across parcels.
        Parcel parcel = Parcel.obtain();
        receiver.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel.readStrongBinder();
    }

    @Test
    public void syncServiceAnswersTheReceiverThatTravelsWithTheTask() {
        DetachableResultReceiver receiver = new DetachableResultReceiver(new Handler(Looper.getMainLooper()));
        BaseDownloadTask task = new BaseDownloadTask(4);
        // The receiver is set directly on the field that writeToParcel sends along with the task
        // id.
        task.resultReceiver = receiver;
        Parcel parcel = Parcel.obtain();
        task.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        BaseDownloadTask copy = BaseDownloadTask.CREATOR.createFromParcel(parcel);
        assertEquals(4, copy.getTaskId());
        assertSame(binderOf(receiver), binderOf(copy.resultReceiver));

        // The service reads its tasks from "extraTaskKey" as a Parcelable array.
        Intent intent = new Intent().putExtra("extraTaskKey", new Parcelable[] {task});
        // onHandleIntent is called directly, so the task runs on the test thread; the main looper
        // is then idled to send the result through the receiver's handler.
        Robolectric.buildService(EchoSyncService.class, intent).create().get().onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
        // Queued until a listener is set, then replayed with its code.
        List<Bundle> results = new ArrayList<>();
        receiver.setListener((code, data) -> {
            data.putInt("code", code);
            results.add(data);
        });

        assertEquals(1, results.size());
        // The code is handleTask's value: the length of "x@" plus the package name, plus the task
        // id 4.
        assertEquals(("x@" + RuntimeEnvironment.getApplication().getPackageName()).length() + 4,
                results.get(0).getInt("code"));
        // The result bundle carries the task id under the same "extraTaskKey" key, as an int.
        assertEquals(4, results.get(0).getInt("extraTaskKey"));
    }
}
