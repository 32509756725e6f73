/*
 * Checks BaseDownloadTask's parcel format from both ends: a task is read from a parcel written by
 * hand (a ResultReceiver, then two ints), then written out again, and the copy must hold the same
 * receiver and the same two ints in the same order.
 */
package sk.net.nortatec.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static sk.net.valvolia.AsyncServiceTest.binderOf;

import android.app.Application;
import android.os.Handler;
import android.os.Parcel;
import android.os.ResultReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseDownloadTaskTest {

    @Test
    public void taskKeepsItsReceiverAndProgressThroughParcels() {
        ResultReceiver receiver = new ResultReceiver(new Handler());
        Parcel parcel = Parcel.obtain();
        // The layout CREATOR reads: the receiver first, then the two ints; 3 and 9 differ, so
        // swapping them on write would be caught.
        parcel.writeParcelable(receiver, 0);
        parcel.writeInt(3);
        parcel.writeInt(9);
        parcel.setDataPosition(0);
        BaseDownloadTask task = BaseDownloadTask.CREATOR.createFromParcel(parcel);

        Parcel copy = Parcel.obtain();
        task.writeToParcel(copy, 0);
        copy.setDataPosition(0);
        // The receiver read back is a new object, so identity is compared on the binder it
        // carries, using binderOf from AsyncServiceTest.
        assertSame(binderOf(receiver), binderOf(copy.readParcelable(ResultReceiver.class.getClassLoader())));
        assertEquals(3, copy.readInt());
        assertEquals(9, copy.readInt());
    }
}
