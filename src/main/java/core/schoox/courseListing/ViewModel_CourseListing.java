/*
 * Drives a paged course list for the screen by turning getCourses calls into loading, paging,
 * empty-state, error and list values that observers can watch. A first-page request passes through
 * a cached stage that clears the list, checks for an empty global search and then forwards the
 * same arguments to a network stage. Later pages go straight to the network stage, which calls
 * Network_CourseListing.getCourses and maps the response to a list. The hasMoreCourses and
 * isLoading flags stop duplicate or useless page requests, and enrolment runs as a separate
 * switchMap chain over Network_CourseListing.enrollCourse.
 */
package core.schoox.courseListing;

import kotlin.jvm.functions.Function1;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.core.util.Pair;

public class ViewModel_CourseListing extends AndroidViewModel {

	/**
	 * Set from each non-null network response and reset to true by every first-page request; while
	 * false, requests for later pages are ignored.
	 */
	private boolean hasMoreCourses = true;
	/**
	 * Set only when a later page is requested and cleared when any network result arrives, so only
	 * one paging request is in flight at a time.
	 */
	private boolean isLoading = false;

	private final MutableLiveData loadingLiveData = new MutableLiveData();
	private final MutableLiveData pagingLoadingLiveData = new MutableLiveData();
	private final MutableLiveData emptyStateLiveData = new MutableLiveData();
	private final MutableLiveData errorLiveData = new MutableLiveData();

	/**
	 * Its sources run only while it has an active observer, so getCourses has no effect until
	 * getCourseItemListLiveData is observed. Each emission holds one page of items, not a running
	 * total.
	 */
	private final MediatorLiveData courseItemListLiveData = new MediatorLiveData();

	private final MutableLiveData inputCachedCourseItemListLiveData = new MutableLiveData();
	private final MutableLiveData inputNetworkCourseItemListLiveData = new MutableLiveData();
	private final MutableLiveData inputEnrolLiveData = new MutableLiveData();

	/**
	 * First stage of a first-page load: it marks loading and emits the arguments with an empty
	 * list, which the constructor's observer uses to clear the shown list.
	 */
	private LiveData cachedCourseItemListLiveData = Transformations.map(inputCachedCourseItemListLiveData, new Function1<GetCoursesArguments, Pair<GetCoursesArguments, List<S_CourseListItem>>>() {
		@Override
		public Pair<GetCoursesArguments, List<S_CourseListItem>> invoke(GetCoursesArguments args) {
			loadingLiveData.postValue(true);
			pagingLoadingLiveData.postValue(false);
			emptyStateLiveData.postValue(false);
			return new Pair<>(
				args,
				new ArrayList<S_CourseListItem>()
			);
		}
	});

	/**
	 * switchMap drops the previous network LiveData when new arguments arrive, so a reply to an
	 * older request is never delivered after a newer one.
	 */
	private LiveData networkCourseItemListLiveData = Transformations.switchMap(inputNetworkCourseItemListLiveData, new Function1<GetCoursesArguments, LiveData<List<S_CourseListItem>>>() {
		@Override
		public LiveData<List<S_CourseListItem>> invoke(GetCoursesArguments args) {
			long userId = args.userId;
			int start = args.start;
			int acadId = args.acadId;
			String categoryId = args.categoryId;
			String mine = args.mine;
			String search = args.search;
			int packageId = args.packageId;
			String type = args.type;
			HashMap<String, String> filters = args.filters;
			String categoriesType = args.categoriesType;

			// For example, start 0 shows the full loading state, while start 20 shows only the
			// paging indicator.
			loadingLiveData.postValue(start == 0);
			pagingLoadingLiveData.postValue(start > 0);
			emptyStateLiveData.postValue(false);

			LiveData<Response_CourseList> liveData = Network_CourseListing.getCourses(
				start,
				search,
				categoryId,
				acadId,
				packageId,
				mine,
				type,
				filters,
				categoriesType);

			return Transformations.map(liveData,
				new Function1<Response_CourseList, List<S_CourseListItem>>() {
					@Override
					public List<S_CourseListItem> invoke(Response_CourseList response) {
						// A null response raises the error flag and yields an empty list, leaving
						// hasMoreCourses unchanged.
						if (response == null) {
							errorLiveData.postValue(true);
							return new ArrayList<>();
						}

						hasMoreCourses = response.hasMoreCourses();
						return response.getCourses();
					}
				}
			);
		}
	});

	/**
	 * Emits the pair produced by enrollCourse as it is, but only while getEnrolLiveData is
	 * observed.
	 */
	private final LiveData enrolLiveData = Transformations.switchMap(inputEnrolLiveData, new Function1<Pair<Long, String>, LiveData<Pair<Long, Integer>>>() {
		@Override
		public LiveData<Pair<Long, Integer>> invoke(Pair<Long, String> args) {
			LiveData<Pair<Long, Integer>> networkData = Transformations.map(
					Network_CourseListing.enrollCourse(args.first, args.second),
					new Function1<Pair<Long, Integer>, Pair<Long, Integer>>() {
						@Override
						public Pair<Long, Integer> invoke(Pair<Long, Integer> args) {
							return args;
						}
					});

			return networkData;
		}
	});

	public ViewModel_CourseListing(Application application) {
		super(application);

		courseItemListLiveData.addSource(cachedCourseItemListLiveData,
			new Observer<Pair<ViewModel_CourseListing.GetCoursesArguments, List<S_CourseListItem>>>() {
				@Override
				public void onChanged(Pair<ViewModel_CourseListing.GetCoursesArguments, List<S_CourseListItem>> result) {
					loadingLiveData.postValue(false);
					pagingLoadingLiveData.postValue(false);
					emptyStateLiveData.postValue(false);

					// Every exit path has already cleared the three state flags, so the screen
					// never stays stuck in a loading state.
					if (result == null) {
						return;
					}

					// A global search without a query shows the empty state instead of loading
					if (result.first.globalSearch && TextUtils.isEmpty(result.first.search)) {
						emptyStateLiveData.postValue(true);
						return;
					}

					// Posting the empty list first clears the old results before the network page
					// arrives.
					courseItemListLiveData.postValue(result.second);
					inputNetworkCourseItemListLiveData.postValue(result.first);
				}
			});

		courseItemListLiveData.addSource(networkCourseItemListLiveData,
			new Observer<List<S_CourseListItem>>() {
				@Override
				public void onChanged(List<S_CourseListItem> result) {
					courseItemListLiveData.postValue(result);
					isLoading = false;

					loadingLiveData.postValue(false);
					pagingLoadingLiveData.postValue(false);

					// Reads the arguments of the latest network request, so the empty state is
					// shown only when the first page itself came back empty.
					if (inputNetworkCourseItemListLiveData.getValue() != null
						&& ((GetCoursesArguments) inputNetworkCourseItemListLiveData.getValue()).start == 0) {
						emptyStateLiveData.postValue(result.isEmpty());
					}
				}
			});
	}

	/**
	 * Uses setValue, so it must be called on the main thread.
	 */
	public void enrolCourse(S_CourseListItem courseListItem) {
		inputEnrolLiveData.setValue(new Pair<>(courseListItem.getId(), courseListItem.getEnrollURL()));
	}

	public LiveData getCourseItemListLiveData() {
		return courseItemListLiveData;
	}

	/**
	 * Uses setValue, so it must be called on the main thread. For example, start 20 while
	 * isLoading is true, or after a response reported no more courses, is ignored.
	 */
	public void getCourses(long userId, boolean globalSearch, int start, String search, String categoryId, int acadId, int packageId, String mine, String type, HashMap<String, String> filters, String categoriesType) {
		// A first page clears the end-of-list flag before the guard below, so a new search or
		// filter can load again after the list was exhausted.
		if (start == 0) {
			hasMoreCourses = true;
		}

		// The isLoading flag also blocks a first-page request while a later page is still loading.
		if (isLoading || !hasMoreCourses) {
			return;
		}

		if (start == 0) {
			inputCachedCourseItemListLiveData.setValue(new GetCoursesArguments(
				userId,
				globalSearch,
				start,
				search,
				categoryId,
				acadId,
				packageId,
				mine,
				type,
				filters,
				categoriesType
			));
		} else {
			// Only paging requests set isLoading; first-page requests are guarded by the cached
			// stage instead.
			isLoading = true;

			inputNetworkCourseItemListLiveData.setValue(new GetCoursesArguments(
				userId,
				globalSearch,
				start,
				search,
				categoryId,
				acadId,
				packageId,
				mine,
				type,
				filters,
				categoriesType
			));
		}
	}

	public MutableLiveData getEmptyStateLiveData() {
		return emptyStateLiveData;
	}

	public LiveData getEnrolLiveData() {
		return enrolLiveData;
	}

	public MutableLiveData getErrorLiveData() {
		return errorLiveData;
	}

	public MutableLiveData getLoadingLiveData() {
		return loadingLiveData;
	}

	public LiveData getPagingLoadingLiveData() {
		return pagingLoadingLiveData;
	}

	/**
	 * Uses setValue, so it must be called on the main thread to give observers a false starting
	 * state before any load.
	 */
	public void initialize() {
		loadingLiveData.setValue(false);
		pagingLoadingLiveData.setValue(false);
		emptyStateLiveData.setValue(false);
	}

	/**
	 * An immutable bundle of one request's parameters, passed through both stages so the
	 * empty-search check and the network call see the same values.
	 */
	private class GetCoursesArguments {
		final long userId;
		final boolean globalSearch;
		final int start;
		final String search;
		final String categoryId;
		final int acadId;
		final int packageId;
		final String mine;
		final String type;
		final HashMap<String, String> filters;
		final String categoriesType;

		public GetCoursesArguments(long userId, boolean globalSearch, int start, String search, String categoryId, int acadId, int packageId, String mine, String type, HashMap<String, String> filters, String categoriesType) {
			this.userId = userId;
			this.globalSearch = globalSearch;
			this.start = start;
			this.search = search;
			this.categoryId = categoryId;
			this.acadId = acadId;
			this.packageId = packageId;
			this.mine = mine;
			this.type = type;
			this.filters = filters;
			this.categoriesType = categoriesType;
		}
	}
}
