/*
 * Drives a contact-instructor screen: it loads the instructor list for an event, tracks the typed
 * message and chosen receivers, and sends the message. Callers push requests through
 * getInstructors or sendMessage, which set input LiveData. switchMap turns each new input into the
 * LiveData returned by the network call, and the screen observes the results. onMessageTextChanged
 * and setSelectedInstructor update shared state and recompute whether sending is allowed, while
 * initialLoadingLiveData signals a pending request.
 */
package core.schoox.events;

import kotlin.jvm.functions.Function1;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import core.schoox.events.eventBundle.Response_SendMessage;

import java.util.List;

public class ViewModel_ContactInstructor extends AndroidViewModel {
    private final MutableLiveData<ContactInstructorArguments> inputContactInstructor = new MutableLiveData<>();
    private final MutableLiveData<SendMessageArguments> inputSendMessage = new MutableLiveData<>();
    private final MutableLiveData<Boolean> enableSendButton = new MutableLiveData<>();
    private LiveData<Response_ContactInstructor> contactInstructorLiveData;
    private final MutableLiveData<Boolean> initialLoadingLiveData = new MutableLiveData<>();
    private MutableLiveData<List<S_Receiver>> receiverList = new MutableLiveData<>();
    private MutableLiveData<String> message = new MutableLiveData<>();
    private LiveData<Response_SendMessage> sendMessageLiveData;

    /**
     * Builds both request pipelines once. switchMap only subscribes to its source while the result
     * has an active observer, so nothing is fetched until the screen observes
     * contactInstructorLiveData or sendMessageLiveData and an input is set.
     */
    public ViewModel_ContactInstructor(Application application) {
        super(application);
        // postValue delivers false later on the main thread, while the loading flag below is set
        // at once with setValue.
        enableSendButton.postValue(false);
        initialLoadingLiveData.setValue(true);
        contactInstructorLiveData = Transformations.switchMap(inputContactInstructor, new Function1<ContactInstructorArguments, LiveData<Response_ContactInstructor>>() {
            @Override
            public LiveData<Response_ContactInstructor> invoke(ContactInstructorArguments arguments) {
                return Transformations.map(
                        Network_Events.getInstructorListing(arguments.academyId, arguments.eventId, arguments.eventType),
                        new Function1<Response_ContactInstructor, Response_ContactInstructor>() {
                            @Override
                            public Response_ContactInstructor invoke(Response_ContactInstructor response) {
                                // Clears the loading flag when the listing response arrives,
                                // whatever its content.
                                initialLoadingLiveData.postValue(false);
                                return response;
                            }
                        }
                );
            }

        });
        sendMessageLiveData = Transformations.switchMap(inputSendMessage, new Function1<SendMessageArguments, LiveData<Response_SendMessage>>() {
            @Override
            public LiveData<Response_SendMessage> invoke(SendMessageArguments input) {
                // The identity mapping passes the send response through unchanged. Unlike the
                // listing, it leaves initialLoadingLiveData as sendMessage set it.
                return Transformations.map(Network_Events.sendMessage(input.academyId, input.eventId, input.eventType, input.message, input.receiverList),
                        new Function1<Response_SendMessage, Response_SendMessage>() {
                            @Override
                            public Response_SendMessage invoke(Response_SendMessage input) {
                                return input;
                            }
                        });
            }
        });
    }

    /**
     * Enables sending only when the message is non-empty and the receiver list is non-empty. For
     * example, message "Hi" with an empty receiver list gives false. It uses setValue, so it must
     * run on the main thread.
     */
    private void checkSendButton() {
        if (message != null && message.getValue() != null && !message.getValue().isEmpty() && receiverList != null && receiverList.getValue() != null && !receiverList.getValue().isEmpty()) {
            enableSendButton.setValue(true);
        } else {
            enableSendButton.setValue(false);
        }
    }

    public LiveData getContactInstructorLiveData() {
        return contactInstructorLiveData;
    }


    public MutableLiveData getEnableSendButton() {
        return enableSendButton;
    }

    public MutableLiveData getInitialLoadingLiveData() {
        return initialLoadingLiveData;
    }

    /**
     * Each call sets a new arguments object, so switchMap calls getInstructorListing again and
     * follows the LiveData it returns, even for identical ids.
     */
    public void getInstructors(long academyId, int eventId, String eventType) {
        initialLoadingLiveData.postValue(true);
        inputContactInstructor.setValue(new ContactInstructorArguments(academyId, eventId, eventType));
    }

    public MutableLiveData getMessage() {
        return message;
    }

    public LiveData getSendMessageLiveData() {
        return sendMessageLiveData;
    }

    /**
     * Stores the text and re-checks the send button on every edit. s must not be null, since
     * toString is called on it.
     */
    public void onMessageTextChanged(CharSequence s) {
        message.setValue(s.toString());
        Log.d("tag", "onTextChanged "+message.getValue());
        checkSendButton();
    }

    /**
     * Captures the current message and receiver list at call time. Either may be null if never
     * set, and the list reference is passed without copying.
     */
    public void sendMessage(long academyId, int eventId, String eventType) {
        initialLoadingLiveData.postValue(true);
        inputSendMessage.setValue(new SendMessageArguments(academyId, eventId, eventType, message.getValue(), receiverList.getValue()));
    }

    /**
     * Swaps the whole LiveData. Observers that were attached to the previous instance through
     * getMessage stop seeing later text changes.
     */
    public void setMessage(MutableLiveData message) {
        this.message = message;
    }

    public void setSelectedInstructor(List<S_Receiver> receivers) {
        receiverList.setValue(receivers);
        checkSendButton();
    }

    /**
     * Immutable snapshot of one listing request. As a non-static inner class, it also holds a
     * reference to the view model.
     */
    private class ContactInstructorArguments {
        private final long academyId;
        private final int eventId;
        private final String eventType;

        ContactInstructorArguments(long academyId, int eventId, String eventType) {
            this.academyId = academyId;
            this.eventId = eventId;
            this.eventType = eventType;
        }
    }

    /**
     * Immutable snapshot of one send request, including the receiver list reference taken by
     * sendMessage.
     */
    private class SendMessageArguments {
        private final long academyId;
        private final int eventId;
        private final String eventType;
        private final String message;
        private final List<S_Receiver> receiverList;

        public SendMessageArguments(long academyId, int eventId, String eventType, String message, List<S_Receiver> receiverList) {
            this.academyId = academyId;
            this.eventId = eventId;
            this.eventType = eventType;
            this.message = message;
            this.receiverList = receiverList;
        }
    }

}
