/*
 * Calls the backend through the same EventApi proxy the screens get from ServiceFactory, with a
 * fresh server started before each test and stopped after it. Every test starts from register,
 * which signs a user up, asserts there was no fault and returns the issued API token. Later calls
 * pass that token along with the username. Failures come back as fault codes inside the Response
 * rather than as exceptions.
 */
package sk.cyvera.thapir.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sk.cyvera.thapir.data.EventMapper;
import sk.cyvera.thapir.data.EventsContract;
import sk.cyvera.thapir.server.BackendServer;
import sk.cyvera.thapir.services.model.BasePlace;
import sk.cyvera.thapir.services.model.EventResponse;
import sk.cyvera.thapir.services.model.PushEventRequest;
import sk.cyvera.thapir.services.model.RegistrationResponse;
import sk.cyvera.thapir.services.model.UserEventsResponse;
import sk.net.valvolia.a.Response;
import sk.net.valvolia.a.ServiceFactory;

/**
 * The calls the screens make straight through ServicesClient (the others go through SyncService),
 * against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesClientTest {

    /**
     * The device id sent with every call; both users in a test share it.
     */
    private static final String UDID = "test-device";
    private BackendServer server;
    private EventApi api;

    @Before
    public void start() throws Exception {
        server = BackendServer.start(BackendServer.PORT);
        api = ServiceFactory.create(RuntimeEnvironment.getApplication(), ServicesClient.class);
    }

    @After
    public void stop() {
        server.stop();
    }

    private String register(String username) {
        // The response is a RegistrationResponse only when it isn't a fault, so the cast comes
        // after the assertion.
        Response response = api.register(username, "fb-token", UDID, new LatLng(48.14, 17.1));
        assertFalse(response.isFault());
        return ((RegistrationResponse) response).data.apiToken;
    }

    private static PushEventRequest.Event event(String name) {
        BasePlace place = new BasePlace();
        place.name = "Hlavná 1, Košice";
        place.lat = 48.72;
        place.lng = 21.26;
        // The description carries &, %, + and a colon, which must survive encoding both ways.
        return new PushEventRequest.Event(name, "Free & open: 100% fun + more",
                "2027-03-01T10:00:00+0100", "2027-03-01T12:00:00+0100", null, place);
    }

    @Test
    public void registrationIssuesATokenAndLogoutEndsIt() {
        String token = register("ann@example.org");
        assertFalse(token.isEmpty());
        // An empty username is refused with 400.
        assertEquals(400, api.register("", "fb-token", UDID, new LatLng(0, 0)).getFaultCode());

        assertFalse(api.fetchMyEvents(UDID, 48.14, 17.1, "ann@example.org", token).isFault());
        assertEquals(401, api.fetchMyEvents(UDID, 48.14, 17.1, "ann@example.org", "wrong").getFaultCode());
        // Logout ends the token: repeating the same call gets 401, just as a wrong token does.
        assertFalse(api.logout(UDID, 48.14, 17.1, "ann@example.org", token).isFault());
        assertEquals(401, api.logout(UDID, 48.14, 17.1, "ann@example.org", token).getFaultCode());
    }

    @Test
    public void pushedEventsAreStoredAndEditedOnlyByTheirOwner() {
        String token = register("ann@example.org");
        Response created = api.pushEvent(UDID, 48.14, 17.1, "ann@example.org", token, event("Book swap"));
        assertTrue(created instanceof UserEventsResponse);
        // The new event's id comes back nested in its EventId; it addresses both the edit and the
        // fetch, with source thapir.
        long id = ((UserEventsResponse) created).data.getId().getId();
        assertEquals("Free & open: 100% fun + more", ((UserEventsResponse) created).data.descr);

        Response edited = api.updateEvent(UDID, 48.14, 17.1, "ann@example.org", token, event("Book swap, 2nd"), id);
        assertEquals("Book swap, 2nd", ((UserEventsResponse) edited).data.name);
        EventResponse stored = (EventResponse) api.fetchEventById(UDID, 48.14, 17.1,
                new EventMapper.EventId(id, EventsContract.SourceType.thapir));
        assertEquals("Book swap, 2nd", stored.data.name);
        assertEquals("2027-03-01T10:00:00+0100", stored.data.dateStart);

        String other = register("bob@example.org");
        // A second user's valid token still gets 403 on someone else's event.
        assertEquals(403, api.updateEvent(UDID, 48.14, 17.1, "bob@example.org", other, event("Mine now"), id).getFaultCode());
    }
}
