/*
 * Runs the server calls behind a content card screen for one library element: it loads the
 * element's details, categories, comments and history, posts and deletes comments, lists
 * destinations, adds or shares the element to them, and rates, favorites or deletes it. Each
 * public request method packs its arguments into a HashMap and posts the map to a private input
 * MutableLiveData. A switchMap field reacts by calling the matching private fetch method, which
 * starts a Network_ContentCard request and returns a fresh LiveData that first receives a loading
 * placeholder and then a parsed or failure response. Most requests read the shared contentId, so
 * setContentId must run before them.
 */
package core.schoox.content_library.content_card;

import kotlin.jvm.functions.Function1;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import core.schoox.content_library.S_LibraryElement;
import core.schoox.utils.JsonParser;
import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ViewModel_ContentCard extends AndroidViewModel {

    /**
     * Only stored and returned through its accessors; no request in this class reads it.
     */
    private String category;
    /**
     * Sent as element_id by the detail, category, comment, history, rate, favorite and
     * delete-content requests. As an int field it starts at 0, so calling those requests before
     * setContentId sends element_id "0".
     */
    private int contentId;
    /**
     * These four flags are only set and read through their accessors. Keeping them in the
     * ViewModel lets the screen get them back after a configuration change recreates it.
     */
    private boolean isAutoPlay;
    private boolean isGroupContent;
    private boolean processedElement;
    private boolean requiresUpdate;

    /**
     * One input per operation. They are raw MutableLiveData, so the map type is checked only when
     * a switchMap function receives the value. The add and share destination inputs carry
     * HashMap<String, Object>; the others carry HashMap<String, String>. These fields must stay
     * declared above the switchMap fields. Instance fields initialize in textual order, so a
     * switchMap written above its input would be handed a field that is still null.
     */
    private final MutableLiveData contentDetailsInput = new MutableLiveData();
    private final MutableLiveData contentCategoriesInput = new MutableLiveData();
    private final MutableLiveData contentCommentsInput = new MutableLiveData();
    private final MutableLiveData contentHistoryInput = new MutableLiveData();
    private final MutableLiveData contentPostCommentInput = new MutableLiveData();
    private final MutableLiveData contentDeleteCommentInput = new MutableLiveData();
    private final MutableLiveData destinationsInput = new MutableLiveData();
    private final MutableLiveData addContentToDestinationsInput = new MutableLiveData();
    private final MutableLiveData academyDestinationsInput = new MutableLiveData();
    private final MutableLiveData categoryDestinationsInput = new MutableLiveData();
    private final MutableLiveData shareContentToDestinationsInput = new MutableLiveData();
    private final MutableLiveData rateContentInput = new MutableLiveData();
    private final MutableLiveData favoriteContentInput = new MutableLiveData();
    private final MutableLiveData deleteContentInput = new MutableLiveData();

    /**
     * The LiveData fields below are written after this constructor, but Java still runs every
     * field initializer right after super returns, before the rest of the constructor body.
     */
    public ViewModel_ContentCard(Application application) {
        super(application);
    }

    /**
     * Each field of this kind works the same way. When its input gets a new map, switchMap calls
     * the fetch method, which starts a new request. It then drops the LiveData of any earlier
     * request, so only the latest request's loading and result values reach observers. The
     * switchMap only listens while the field has an active observer. A map posted earlier starts
     * no request until the screen observes the field, and then only the latest posted map is used.
     */
    protected final LiveData<S_LibraryElement> contentDetailsLiveData = Transformations.switchMap(contentDetailsInput, new Function1<HashMap<String, String>, LiveData<S_LibraryElement>>() {
        public LiveData<S_LibraryElement> invoke(HashMap<String, String> params) {
            // map with an identity function passes each response through unchanged, so observers
            // receive the very object the fetch method set.
            return Transformations.map(getContent(params), new Function1<S_LibraryElement, S_LibraryElement>() {
                @Override
                public S_LibraryElement invoke(S_LibraryElement presenterData) {
                    return presenterData;
                }
            });
        }
    });
    /**
     * Declared as raw LiveData, so observers get plain Object values and must cast them to
     * S_LibraryCategoriesResponse.
     */
    protected final LiveData contentCategoriesLiveData = Transformations.switchMap(contentCategoriesInput, new Function1<HashMap<String, String>, LiveData<S_LibraryCategoriesResponse>>() {
        public LiveData<S_LibraryCategoriesResponse> invoke(HashMap<String, String> params) {
            return Transformations.map(getCategories(params), new Function1<S_LibraryCategoriesResponse, S_LibraryCategoriesResponse>() {
                @Override
                public S_LibraryCategoriesResponse invoke(S_LibraryCategoriesResponse presenterData) {
                    return presenterData;
                }
            });
        }
    });
    /**
     * Emits comment pages requested by getContentComments. The delete-comment field below emits
     * the same response type, so a screen can refresh its list the same way after either.
     */
    protected final LiveData contentCommentsLiveData = Transformations.switchMap(contentCommentsInput, new Function1<HashMap<String, String>, LiveData<S_LibraryCommentsResponse>>() {
        public LiveData<S_LibraryCommentsResponse> invoke(HashMap<String, String> params) {
            return Transformations.map(getComments(params), new Function1<S_LibraryCommentsResponse, S_LibraryCommentsResponse>() {
                @Override
                public S_LibraryCommentsResponse invoke(S_LibraryCommentsResponse presenterData) {
                    return presenterData;
                }
            });
        }
    });
    /**
     * Typed, unlike most of its neighbours, so observers receive S_LibraryHistoryResponse without
     * a cast.
     */
    protected final LiveData<S_LibraryHistoryResponse> contentHistoryLiveData = Transformations.switchMap(contentHistoryInput, new Function1<HashMap<String, String>, LiveData<S_LibraryHistoryResponse>>() {
        public LiveData<S_LibraryHistoryResponse> invoke(HashMap<String, String> params) {
            return Transformations.map(getHistoryLogs(params), new Function1<S_LibraryHistoryResponse, S_LibraryHistoryResponse>() {
                @Override
                public S_LibraryHistoryResponse invoke(S_LibraryHistoryResponse presenterData) {
                    return presenterData;
                }
            });
        }
    });
    /**
     * Emits the S_Comment parsed from the post-comment reply, preceded by a loading placeholder of
     * the same type.
     */
    protected final LiveData contentPostCommentLiveData = Transformations.switchMap(contentPostCommentInput, new Function1<HashMap<String, String>, LiveData<S_Comment>>() {
        public LiveData<S_Comment> invoke(HashMap<String, String> params) {
            return Transformations.map(postComment(params), new Function1<S_Comment, S_Comment>() {
                @Override
                public S_Comment invoke(S_Comment presenterData) {
                    return presenterData;
                }
            });
        }
    });

    /**
     * Delete-comment results arrive as a comments response rather than a single comment.
     */
    protected final LiveData contentDeleteCommentLiveData = Transformations.switchMap(contentDeleteCommentInput, new Function1<HashMap<String, String>, LiveData<S_LibraryCommentsResponse>>() {
        public LiveData<S_LibraryCommentsResponse> invoke(HashMap<String, String> params) {
            return Transformations.map(deleteComment(params), new Function1<S_LibraryCommentsResponse, S_LibraryCommentsResponse>() {
                @Override
                public S_LibraryCommentsResponse invoke(S_LibraryCommentsResponse presenterData) {
                    return presenterData;
                }
            });
        }
    });
    /**
     * Results for the searchable destination list filled by getContentDestinations.
     */
    protected final LiveData contentDestinationsLiveData = Transformations.switchMap(destinationsInput, new Function1<HashMap<String, String>, LiveData<S_DestinationsResponse>>() {
        public LiveData<S_DestinationsResponse> invoke(HashMap<String, String> params) {
            return Transformations.map(getDestinations(params), new Function1<S_DestinationsResponse, S_DestinationsResponse>() {
                @Override
                public S_DestinationsResponse invoke(S_DestinationsResponse presenterData) {
                    return presenterData;
                }
            });
        }
    });
    /**
     * The function takes HashMap<String, Object> to match addContentAs, which stores a Long, an
     * Integer and a list rather than strings. A String-only map posted here would still reach the
     * function, because the input is raw.
     */
    protected final LiveData contentAddToDestinationsLiveData = Transformations.switchMap(addContentToDestinationsInput, new Function1<HashMap<String, Object>, LiveData<S_AddShareToDestinationsResponse>>() {
        public LiveData<S_AddShareToDestinationsResponse> invoke(HashMap<String, Object> params) {
            return Transformations.map(addToDestinations(params), new Function1<S_AddShareToDestinationsResponse, S_AddShareToDestinationsResponse>() {
                @Override
                public S_AddShareToDestinationsResponse invoke(S_AddShareToDestinationsResponse presenterData) {
                    return presenterData;
                }
            });
        }
    });
    /**
     * Destination pages for getContentAcademyDestinations, parsed into the same response type as
     * the search list.
     */
    protected final LiveData contentAcademiesDestinationsLiveData = Transformations.switchMap(academyDestinationsInput, new Function1<HashMap<String, String>, LiveData<S_DestinationsResponse>>() {
        public LiveData<S_DestinationsResponse> invoke(HashMap<String, String> params) {
            return Transformations.map(getAcademiesDestinations(params), new Function1<S_DestinationsResponse, S_DestinationsResponse>() {
                @Override
                public S_DestinationsResponse invoke(S_DestinationsResponse presenterData) {
                    return presenterData;
                }
            });
        }
    });

    /**
     * Destination pages for getContentCategoryDestinations, also parsed as S_DestinationsResponse.
     */
    protected final LiveData contentCategoriesDestinationsLiveData = Transformations.switchMap(categoryDestinationsInput, new Function1<HashMap<String, String>, LiveData<S_DestinationsResponse>>() {
        public LiveData<S_DestinationsResponse> invoke(HashMap<String, String> params) {
            return Transformations.map(getCategoriesDestinations(params), new Function1<S_DestinationsResponse, S_DestinationsResponse>() {
                @Override
                public S_DestinationsResponse invoke(S_DestinationsResponse presenterData) {
                    return presenterData;
                }
            });
        }
    });
    /**
     * Same Object-valued map type as the add-to-destinations field, fed by
     * shareContentToDestinations.
     */
    protected final LiveData contentShareToDestinationsLiveData = Transformations.switchMap(shareContentToDestinationsInput, new Function1<HashMap<String, Object>, LiveData<S_AddShareToDestinationsResponse>>() {
        public LiveData<S_AddShareToDestinationsResponse> invoke(HashMap<String, Object> params) {
            return Transformations.map(shareToDestinations(params), new Function1<S_AddShareToDestinationsResponse, S_AddShareToDestinationsResponse>() {
                @Override
                public S_AddShareToDestinationsResponse invoke(S_AddShareToDestinationsResponse presenterData) {
                    return presenterData;
                }
            });
        }
    });
    /**
     * Emits S_RateResponse values for rateContent requests.
     */
    protected final LiveData contentRateLiveData = Transformations.switchMap(rateContentInput, new Function1<HashMap<String, String>, LiveData<S_RateResponse>>() {
        public LiveData<S_RateResponse> invoke(HashMap<String, String> params) {
            return Transformations.map(rateContent(params), new Function1<S_RateResponse, S_RateResponse>() {
                @Override
                public S_RateResponse invoke(S_RateResponse presenterData) {
                    return presenterData;
                }
            });
        }
    });
    /**
     * Emits S_FavoriteResponse values for favoriteContent requests.
     */
    protected final LiveData contentFavoriteLiveData = Transformations.switchMap(favoriteContentInput, new Function1<HashMap<String, String>, LiveData<S_FavoriteResponse>>() {
        public LiveData<S_FavoriteResponse> invoke(HashMap<String, String> params) {
            return Transformations.map(favoriteContent(params), new Function1<S_FavoriteResponse, S_FavoriteResponse>() {
                @Override
                public S_FavoriteResponse invoke(S_FavoriteResponse presenterData) {
                    return presenterData;
                }
            });
        }
    });
    /**
     * Emits S_DeleteResponse values for deleteContent requests.
     */
    protected final LiveData contentDeleteLiveData = Transformations.switchMap(deleteContentInput, new Function1<HashMap<String, String>, LiveData<S_DeleteResponse>>() {
        public LiveData<S_DeleteResponse> invoke(HashMap<String, String> params) {
            return Transformations.map(deleteContent(params), new Function1<S_DeleteResponse, S_DeleteResponse>() {
                @Override
                public S_DeleteResponse invoke(S_DeleteResponse presenterData) {
                    return presenterData;
                }
            });
        }
    });

    /**
     * Unlike most requests here, this method takes the element id as an argument instead of
     * reading contentId. It puts the values in unconverted: academy_id as a Long, element_id as an
     * Integer and destinations as the caller's list. The list is stored by reference, not copied.
     */
    public void addContentAs(long academyId, ArrayList<Integer> assigneesId, String contentAddition, int elementId) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("academy_id", academyId);
        hashMap.put("element_id", elementId);
        hashMap.put("destinations", assigneesId);
        hashMap.put("additionType", contentAddition);
        // postValue hands the map to the main thread later. If several maps are posted before that
        // happens, only the last one reaches the switchMap, so rapid repeated calls can collapse
        // into a single request.
        addContentToDestinationsInput.postValue(hashMap);
    }

    /**
     * Pairs the comment id with the current contentId. Both are converted to text, for example 15
     * becomes "15".
     */
    public void deleteContentComment(int commentId) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("comment_id", String.valueOf(commentId));
        hashMap.put("element_id", String.valueOf(contentId));
        contentDeleteCommentInput.postValue(hashMap);
    }

    public String getCategory() {
        return category;
    }

    /**
     * The page number is sent as offset exactly as given, so page 2 becomes "2". No conversion
     * from page to item position happens here.
     */
    public void getContentAcademyDestinations(int page, String academies) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("offset", String.valueOf(page));
        hashMap.put("destinationType", academies);
        academyDestinationsInput.postValue(hashMap);
    }

    /**
     * Reads contentId at call time, so a later setContentId does not affect a map that has already
     * been posted.
     */
    public void getContentCategories() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("element_id", String.valueOf(contentId));
        contentCategoriesInput.postValue(hashMap);
    }

    /**
     * The long academy id is converted to text, so 42L becomes "42".
     */
    public void getContentCategoryDestinations(int page, String destination, long academy) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("offset", String.valueOf(page));
        hashMap.put("destinationType", destination);
        hashMap.put("academy_id", String.valueOf(academy));
        categoryDestinationsInput.postValue(hashMap);
    }

    /**
     * Stores the page argument under count, not under offset as the destination requests do.
     */
    public void getContentComments(int page) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("element_id", String.valueOf(contentId));
        hashMap.put("count", String.valueOf(page));
        contentCommentsInput.postValue(hashMap);
    }

    /**
     * The search text is stored as given. HashMap accepts null values, so a null search is put
     * into the map as null, unconverted.
     */
    public void getContentDestinations(String search, int page, String destType, long destAcadID) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("search", search);
        hashMap.put("offset", String.valueOf(page));
        hashMap.put("destinationType", destType);
        hashMap.put("destinationAcademy", String.valueOf(destAcadID));
        destinationsInput.postValue(hashMap);
    }

    /**
     * Results appear on contentDetailsLiveData only while that field is observed, as explained
     * above.
     */
    public void getContentDetails() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("element_id", String.valueOf(contentId));
        contentDetailsInput.postValue(hashMap);
    }

    /**
     * Like the detail request, this sends only the current contentId.
     */
    public void getContentHistory() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("element_id", String.valueOf(contentId));
        contentHistoryInput.postValue(hashMap);
    }

    public int getContentId() {
        return contentId;
    }

    public boolean isAutoPlay() {
        return isAutoPlay;
    }

    public boolean isGroupContent() {
        return isGroupContent;
    }

    public boolean isProcessedElement() {
        return processedElement;
    }

    public boolean isRequiresUpdate() {
        return requiresUpdate;
    }

    /**
     * The comment text is passed through untouched, with no trimming or empty check here.
     */
    public void postContentComment(String comment) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("element_id", String.valueOf(contentId));
        hashMap.put("comment", comment);
        contentPostCommentInput.postValue(hashMap);
    }

    public void setAutoPlay(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Changing the id triggers no refetch. The next request method picks up the new value, and
     * requests already in flight still carry the old id.
     */
    public void setContentId(int id) {
        this.contentId = id;
    }

    public void setGroupContent(boolean isGroup) {
        this.isGroupContent = isGroup;
    }

    public void setProcessedElement(boolean processedElement) {
        this.processedElement = processedElement;
    }

    public void setRequiresUpdate(boolean requiresUpdate) {
        this.requiresUpdate = requiresUpdate;
    }

    /**
     * Builds the same map as addContentAs but without additionType, and routes it to the share
     * input instead of the add input.
     */
    public void shareContentToDestinations(long academyId, ArrayList<Integer> assigneesId, int elementId) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("academy_id", academyId);
        hashMap.put("element_id", elementId);
        hashMap.put("destinations", assigneesId);
        shareContentToDestinationsInput.postValue(hashMap);
    }

    /**
     * This public overload only posts the request; the private rateContent(HashMap) overload below
     * performs it. Java chooses between them by argument type, so renaming the private one
     * requires renaming the call inside the rate switchMap.
     */
    public void rateContent(int rating) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("element_id", String.valueOf(contentId));
        hashMap.put("rate", String.valueOf(rating));
        rateContentInput.postValue(hashMap);
    }

    /**
     * String.valueOf on a boolean sends the text "true" or "false" under favorite, alongside the
     * academy id and the current contentId.
     */
    public void favoriteContent(long academyID ,boolean  isFavorite) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("academy_id", String.valueOf(academyID));
        hashMap.put("element_id", String.valueOf(contentId));
        hashMap.put("favorite", String.valueOf(isFavorite));
        favoriteContentInput.postValue(hashMap);
    }

    /**
     * The type argument travels under the url key, next to the current contentId.
     */
    public void deleteContent(String type) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("element_id", String.valueOf(contentId));
        hashMap.put("url", type);
        deleteContentInput.postValue(hashMap);
    }

    /**
     * Each call creates its own LiveData and request, so the values from separate calls never mix.
     * The callbacks write with setValue, which LiveData permits only on the main thread, so the
     * request must invoke them there. A normal run emits two values: the loading placeholder from
     * onWaiting, then the final response.
     */
    private LiveData<S_DeleteResponse> deleteContent(HashMap<String, String> params) {
         // Left raw so the callbacks can set values declared as S_NetworkResponse. The returned
         // LiveData<S_DeleteResponse> is an unchecked view of it.
         MutableLiveData liveData = new MutableLiveData();

        new Network_ContentCard.DeleteElement(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String exceptionMessage) {
                 // A failure is reported as an empty response with loading false, status -1000 and
                 // a fixed message. The exception text is not copied in, so observers recognise a
                 // failure by the status -1000.
                 S_NetworkResponse response = new S_DeleteResponse();
                response.setLoading(false);
                response.setStatus(-1000);
                response.setStatusMessage("Communication with server failed");

                liveData.setValue(response);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The parsed object replaces the loading placeholder as the current value.
                S_DeleteResponse response = S_DeleteResponse.fromJSON(jsonObject);

                liveData.setValue(response);
            }

            @Override
            public void onWaiting() {
                 // This placeholder is marked as loading so the screen can show progress before
                 // the reply arrives.
                 S_NetworkResponse response = new S_DeleteResponse();
                response.setLoading(true);

                liveData.setValue(response);
            }

            // Emits nothing. The loading placeholder stays the current value until onSuccess or
            // onFail replaces it.
            @Override
            public void onWaitingFinished() {

            }
        }).execute();

        // Returned before the request completes; its values arrive later through the callbacks
        // above.
        return liveData;

    }

    /**
     * Follows the same loading, success and failure sequence as the delete request, with
     * S_RateResponse in every branch.
     */
    private LiveData<S_RateResponse> rateContent(HashMap<String, String> params) {
         MutableLiveData liveData = new MutableLiveData();

        new Network_ContentCard.RateContent(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String exceptionMessage) {
                 // The fixed failure status -1000 lets the rate observer tell a failed call apart
                 // from a parsed reply.
                 S_NetworkResponse response = new S_RateResponse();
                response.setLoading(false);
                response.setStatus(-1000);
                response.setStatusMessage("Communication with server failed");

                liveData.setValue(response);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                S_RateResponse response = S_RateResponse.fromJSON(jsonObject);

                liveData.setValue(response);
            }

            @Override
            public void onWaiting() {
                 S_NetworkResponse response = new S_RateResponse();
                response.setLoading(true);

                liveData.setValue(response);
            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();

        return liveData;

    }

    /**
     * Follows the same sequence, with S_FavoriteResponse in every branch.
     */
    private LiveData<S_FavoriteResponse> favoriteContent(HashMap<String, String> params) {
        MutableLiveData liveData = new MutableLiveData();

        new Network_ContentCard.FavoriteContent(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String exceptionMessage) {
                S_NetworkResponse response = new S_FavoriteResponse();
                response.setLoading(false);
                response.setStatus(-1000);
                response.setStatusMessage("Communication with server failed");

                liveData.setValue(response);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                S_FavoriteResponse response = S_FavoriteResponse.fromJSON(jsonObject);

                liveData.setValue(response);
            }

            @Override
            public void onWaiting() {
                S_NetworkResponse response = new S_FavoriteResponse();
                response.setLoading(true);

                liveData.setValue(response);
            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();

        return liveData;

    }

    /**
     * Unlike the other fetch methods, this one does not call fromJSON on the whole body. It reads
     * the element from the first entry of the body's items array.
     */
    private LiveData<S_LibraryElement> getContent(HashMap<String, String> params) {
        MutableLiveData liveData = new MutableLiveData();

        new Network_ContentCard.GetContentDetails(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String exceptionMessage) {
                S_NetworkResponse response = new S_LibraryElement();
                response.setLoading(false);
                response.setStatus(-1000);
                response.setStatusMessage("Communication with server failed");

                liveData.setValue(response);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // Any entries after the first in items are ignored.
                    S_LibraryElement response = JsonParser.parseSingleElement(jsonObject.getJSONArray("items").getJSONObject(0));

                    liveData.setValue(response);
                } catch (Exception e) {
                    Utils.log(e);
                    // Calls this same callback's onFail, so a parse error reaches observers as the
                    // status -1000 response rather than crashing.
                    onFail(e.getMessage());
                }

            }

            @Override
            public void onWaiting() {
                // The placeholder is a bare S_LibraryElement marked as loading, so observers must
                // check the loading flag before reading element fields.
                S_NetworkResponse response = new S_LibraryElement();
                response.setLoading(true);

                liveData.setValue(response);
            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();

        return liveData;

    }

    /**
     * Parses the whole body with S_LibraryCategoriesResponse.fromJSON, with no extra checks of its
     * own.
     */
    private LiveData<S_LibraryCategoriesResponse> getCategories(HashMap<String, String> params) {
        MutableLiveData liveData = new MutableLiveData();

        new Network_ContentCard.GetContentCategories(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String exceptionMessage) {
                S_NetworkResponse response = new S_LibraryCategoriesResponse();
                response.setLoading(false);
                response.setStatus(-1000);
                response.setStatusMessage("Communication with server failed");

                liveData.setValue(response);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                S_LibraryCategoriesResponse response = S_LibraryCategoriesResponse.fromJSON(jsonObject);

                liveData.setValue(response);
            }

            @Override
            public void onWaiting() {
                S_NetworkResponse response = new S_LibraryCategoriesResponse();
                response.setLoading(true);

                liveData.setValue(response);
            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();

        return liveData;

    }

    /**
     * Used for comment pages. Its result type matches deleteComment, which lets both paths feed
     * the same list handling.
     */
    private LiveData<S_LibraryCommentsResponse> getComments(HashMap<String, String> params) {
        MutableLiveData liveData = new MutableLiveData();

        new Network_ContentCard.GetContentComments(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String exceptionMessage) {
                S_NetworkResponse response = new S_LibraryCommentsResponse();
                response.setLoading(false);
                response.setStatus(-1000);
                response.setStatusMessage("Communication with server failed");

                liveData.setValue(response);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                S_LibraryCommentsResponse response = S_LibraryCommentsResponse.fromJSON(jsonObject);

                liveData.setValue(response);
            }

            @Override
            public void onWaiting() {
                S_NetworkResponse response = new S_LibraryCommentsResponse();
                response.setLoading(true);

                liveData.setValue(response);
            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();

        return liveData;

    }

    /**
     * Emits a history response built by fromJSON from the full reply body.
     */
    private LiveData<S_LibraryHistoryResponse> getHistoryLogs(HashMap<String, String> params) {
        MutableLiveData liveData = new MutableLiveData();

        new Network_ContentCard.GetContentHistory(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String exceptionMessage) {
                S_NetworkResponse response = new S_LibraryHistoryResponse();
                response.setLoading(false);
                response.setStatus(-1000);
                response.setStatusMessage("Communication with server failed");

                liveData.setValue(response);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                S_LibraryHistoryResponse response = S_LibraryHistoryResponse.fromJSON(jsonObject);

                liveData.setValue(response);
            }

            @Override
            public void onWaiting() {
                S_NetworkResponse response = new S_LibraryHistoryResponse();
                response.setLoading(true);

                liveData.setValue(response);
            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();

        return liveData;

    }

    /**
     * S_Comment serves as both the placeholder and the result type, so it is also an
     * S_NetworkResponse, as the onFail assignment requires.
     */
    private LiveData<S_Comment> postComment(HashMap<String, String> params) {
        MutableLiveData liveData = new MutableLiveData();

        new Network_ContentCard.PostContentComment(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String exceptionMessage) {
                S_NetworkResponse response = new S_Comment();
                response.setLoading(false);
                response.setStatus(-1000);
                response.setStatusMessage("Communication with server failed");

                liveData.setValue(response);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                 S_Comment response = S_Comment.fromJSON(jsonObject);

                liveData.setValue(response);
            }

            @Override
            public void onWaiting() {
                 S_NetworkResponse response = new S_Comment();
                response.setLoading(true);

                liveData.setValue(response);
            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();

        return liveData;

    }

    /**
     * Sends the comment id and element id through DeleteContentComment and parses the reply as a
     * comments response.
     */
    private LiveData<S_LibraryCommentsResponse> deleteComment(HashMap<String, String> params) {
        MutableLiveData liveData = new MutableLiveData();

        new Network_ContentCard.DeleteContentComment(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String exceptionMessage) {
                S_NetworkResponse response = new S_LibraryCommentsResponse();
                response.setLoading(false);
                response.setStatus(-1000);
                response.setStatusMessage("Communication with server failed");

                liveData.setValue(response);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                S_LibraryCommentsResponse response = S_LibraryCommentsResponse.fromJSON(jsonObject);

                liveData.setValue(response);
            }

            @Override
            public void onWaiting() {
                S_NetworkResponse response = new S_LibraryCommentsResponse();
                response.setLoading(true);

                liveData.setValue(response);
            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();

        return liveData;

    }

    /**
     * Backs the searchable destination list; each call replaces the previous page's LiveData in
     * the switchMap.
     */
    private LiveData<S_DestinationsResponse> getDestinations(HashMap<String, String> params) {
        MutableLiveData liveData = new MutableLiveData();

        new Network_ContentCard.GetContentDestinations(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String exceptionMessage) {
                S_NetworkResponse response = new S_DestinationsResponse();
                response.setLoading(false);
                response.setStatus(-1000);
                response.setStatusMessage("Communication with server failed");

                liveData.setValue(response);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                S_DestinationsResponse response = S_DestinationsResponse.fromJSON(jsonObject);

                liveData.setValue(response);
            }

            @Override
            public void onWaiting() {
                S_NetworkResponse response = new S_DestinationsResponse();
                response.setLoading(true);

                liveData.setValue(response);
            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();

        return liveData;

    }

    /**
     * Receives the Object-valued map from addContentAs, so the request gets the Long, Integer and
     * list values unconverted.
     */
    private LiveData<S_AddShareToDestinationsResponse> addToDestinations(HashMap<String, Object> params) {
         MutableLiveData liveData = new MutableLiveData();

        new Network_ContentCard.AddElementToDestinations(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String exceptionMessage) {
                 S_NetworkResponse response = new S_AddShareToDestinationsResponse();
                response.setLoading(false);
                response.setStatus(-1000);
                response.setStatusMessage("Communication with server failed");

                liveData.setValue(response);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                 S_AddShareToDestinationsResponse response = S_AddShareToDestinationsResponse.fromJSON(jsonObject);

                liveData.setValue(response);
            }

            @Override
            public void onWaiting() {
                 S_NetworkResponse response = new S_AddShareToDestinationsResponse();
                response.setLoading(true);

                liveData.setValue(response);
            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();

        return liveData;

    }

    private LiveData<S_AddShareToDestinationsResponse> shareToDestinations(HashMap<String, Object> params) {
         MutableLiveData liveData = new MutableLiveData();

        // Sharing goes through ShareElementToCategoriesDestinations, a different request class
        // from adding, but both parse their replies into S_AddShareToDestinationsResponse.
        new Network_ContentCard.ShareElementToCategoriesDestinations(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String exceptionMessage) {
                 S_NetworkResponse response = new S_AddShareToDestinationsResponse();
                response.setLoading(false);
                response.setStatus(-1000);
                response.setStatusMessage("Communication with server failed");

                liveData.setValue(response);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                 S_AddShareToDestinationsResponse response = S_AddShareToDestinationsResponse.fromJSON(jsonObject);

                liveData.setValue(response);
            }

            @Override
            public void onWaiting() {
                 S_NetworkResponse response = new S_AddShareToDestinationsResponse();
                response.setLoading(true);

                liveData.setValue(response);
            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();

        return liveData;

    }

    /**
     * Requests academy destinations with the offset and destinationType keys set by
     * getContentAcademyDestinations.
     */
    private LiveData<S_DestinationsResponse> getAcademiesDestinations(HashMap<String, String> params) {
         MutableLiveData liveData = new MutableLiveData();

        new Network_ContentCard.GetContentAcademiesDestinations(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String exceptionMessage) {
                 S_NetworkResponse response = new S_DestinationsResponse();
                response.setLoading(false);
                response.setStatus(-1000);
                response.setStatusMessage("Communication with server failed");

                liveData.setValue(response);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                S_DestinationsResponse response = S_DestinationsResponse.fromJSON(jsonObject);

                liveData.setValue(response);
            }

            @Override
            public void onWaiting() {
                 S_NetworkResponse response = new S_DestinationsResponse();
                response.setLoading(true);

                liveData.setValue(response);
            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();

        return liveData;

    }

    /**
     * Requests category destinations. The map also carries academy_id, set by
     * getContentCategoryDestinations.
     */
    private LiveData<S_DestinationsResponse> getCategoriesDestinations(HashMap<String, String> params) {
         MutableLiveData liveData = new MutableLiveData();

        new Network_ContentCard.GetContentCategoriesDestinations(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String exceptionMessage) {
                 S_NetworkResponse response = new S_DestinationsResponse();
                response.setLoading(false);
                response.setStatus(-1000);
                response.setStatusMessage("Communication with server failed");

                liveData.setValue(response);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                  // Parses into the same S_DestinationsResponse type as the other destination
                  // fetches, so one handler can process all three lists.
                  S_DestinationsResponse response = S_DestinationsResponse.fromJSON(jsonObject);

                liveData.setValue(response);
            }

            @Override
            public void onWaiting() {
                 S_NetworkResponse response = new S_DestinationsResponse();
                response.setLoading(true);

                liveData.setValue(response);
            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();

        return liveData;

    }
}
