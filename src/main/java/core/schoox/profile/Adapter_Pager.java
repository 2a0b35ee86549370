/*
 * A ViewPager2 adapter that builds one profile fragment for each entry in tabs, choosing the
 * fragment kind by the tab's id string. Every fragment gets the academy id, the profile id and the
 * isMyProfile flag, and the about-me fragment also gets the action listener. It keeps the last
 * fragment created of each kind, so that onTabChanged can cancel editing on the about-me page.
 */
package core.schoox.profile;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import core.schoox.curricula.S_AvailableTab;

import java.util.ArrayList;

public class Adapter_Pager extends FragmentStateAdapter {

	private Fragment_ProfileAboutMe.ActionListener actionListener;
	private long academyId;
	private long profileId;
	private boolean isMyProfile;
	/**
	 * The order of this list is the page order, and its size is the page count.
	 */
	private ArrayList<S_AvailableTab> tabs;

	/**
	 * The fragment last created for each tab kind. Each createFragment call builds a new one, as
	 * the pager asks again for a tab whose fragment it has removed.
	 */
	private Fragment_ProfileAboutMe profileAboutMe;
	private Fragment_ProfileAccomplishments profileAccomplishments;
	private Fragment_ProfileContacts profileContacts;
	private Fragment_ProfileCredits profileCredits;
	private Fragment_ProfileCertificates profileCertificates;

	Adapter_Pager(
			FragmentActivity fragmentActivity,
			ArrayList<S_AvailableTab> tabs,
			long academyId,
			long profileId,
			boolean isMyProfile,
			Fragment_ProfileAboutMe.ActionListener actionListener) {
		super(fragmentActivity);

		this.actionListener = actionListener;
		this.academyId = academyId;
		this.profileId = profileId;
		this.isMyProfile = isMyProfile;
		this.tabs = tabs;
	}

	/**
	 * Drops the references to the created fragments.
	 */
	public void clearPager(){
		this.profileAboutMe = null;
		this.profileAccomplishments = null;
		this.profileContacts = null;
		this.profileCredits = null;
		this.profileCertificates = null;
	}

	@Override
	public Fragment createFragment(int position) {
		// A switch on a String compares ids with equals. A null id throws NullPointerException,
		// and an id not listed below yields null.
		switch (this.tabs.get(position).getId()) {
			case "about_me":
				this.profileAboutMe = Fragment_ProfileAboutMe.newInstance(
						this.academyId, this.profileId, this.isMyProfile, this.actionListener);

				return this.profileAboutMe;

			case "certificates":
				this.profileCertificates = Fragment_ProfileCertificates.newInstance(
						this.academyId, this.profileId, this.isMyProfile);

				return this.profileCertificates;

			case "credits":
				this.profileCredits = Fragment_ProfileCredits.newInstance(
						this.academyId, this.profileId, this.isMyProfile);

				return this.profileCredits;

			case "accomplishments":
				this.profileAccomplishments = Fragment_ProfileAccomplishments.newInstance(
						this.academyId, this.profileId, this.isMyProfile);

				return this.profileAccomplishments;

			case "contacts":
				this.profileContacts = Fragment_ProfileContacts.newInstance(
						this.academyId, this.profileId, this.isMyProfile);

				return this.profileContacts;

			default:
				return null;
		}
	}

	@Override
	public int getItemCount() {
		return this.tabs.size();
	}

	/**
	 * Only the about-me fragment has edit state to drop. Nothing happens if it has not been
	 * created yet or if clearPager has run.
	 */
	protected void onTabChanged() {
		if (this.profileAboutMe != null) {
			this.profileAboutMe.cancelEditing();
		}
	}
}
