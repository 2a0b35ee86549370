/*
 * Supplies the goal card's tabs, whose number and order depend on tablet mode, whether chat is
 * enabled, and whether the user can manage the goal. getPageTitle, getCount and getItem share one
 * position layout: on phones About, Tasks, then Chat if enabled, then Manage if allowed; tablets
 * drop About. Fragments are created lazily and cached in fields. setTabsVisibility clears the
 * cached fragments whose position moves, and getItemPosition then reports them as gone, so the
 * pager rebuilds those tabs.
 */
package core.schoox.goalCard;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import core.schoox.utils.Utils;

public class AdapterPager_Goal extends FragmentStatePagerAdapter {

    private Context context;
    private boolean tabletMode;
    private Fragment_Tasks tasksGoal;
    private Fragment_Chat chatGoal;
    private Fragment_About aboutGoal;
    private Fragment_Manage manageGoal;
    private boolean chatEnabled;
    private boolean canManage;
    private Fragment_Manage.ActionListener actionListener;

    /**
     * Positions must match getItem: when chat is off, Manage takes the slot Chat would have used.
     */
    @Override
    public String getPageTitle(int position) {

        if (tabletMode) {
            switch (position) {
                case 0:
                    return Utils.getMobileText("Tasks");
                case 1:
                    if (chatEnabled)
                        return Utils.getMobileText("Chat & Goal Activities");
                    else
                        return Utils.getMobileText("Manage");
                case 2:
                    return Utils.getMobileText("Manage");
            }

        } else {
            switch (position) {
                case 0:
                    return Utils.getMobileText("About");
                case 1:
                    return Utils.getMobileText("Tasks");
                case 2:
                    if (chatEnabled)
                        return Utils.getMobileText("Chat & Goal Activities");
                    else
                        return Utils.getMobileText("Manage");
                case 3:
                    return Utils.getMobileText("Manage");
            }
        }
        return "";
    }

    AdapterPager_Goal(Context context, FragmentManager fragmentManager, boolean tabletMode, boolean chatEnabled, boolean canManage, Fragment_Manage.ActionListener actionListener) {
        super(fragmentManager);
        this.context = context;
        this.tabletMode = tabletMode;
        this.chatEnabled = chatEnabled;
        this.canManage = canManage;
        this.actionListener = actionListener;
    }

    /**
     * Starts at one tab on tablets or two on phones, and adds one each for chat and manage. For
     * example, a phone with both gives 4 tabs (About, Tasks, Chat, Manage); a tablet with manage
     * only gives 2 (Tasks, Manage).
     */
    @Override
    public int getCount() {
        if (canManage) {
            if (chatEnabled) {
                if (tabletMode)
                    return 3;
                else
                    return 4;
            } else {
                if (tabletMode)
                    return 2;
                else
                    return 3;
            }
        } else {
            if (chatEnabled) {
                if (tabletMode)
                    return 2;
                else
                    return 3;
            } else {
                if (tabletMode)
                    return 1;
                else
                    return 2;
            }
        }
    }

    @Override
    public Fragment getItem(int position) {

        // Each fragment is kept in a field, so a position returns the same instance until
        // setTabsVisibility drops it.
        if (tabletMode) {
            switch (position) {
                case 0:
                    if (tasksGoal == null)
                        tasksGoal = Fragment_Tasks.newInstance();
                    return tasksGoal;
                case 1:
                    if (chatEnabled) {
                        if (chatGoal == null)
                            chatGoal = Fragment_Chat.newInstance();
                        return chatGoal;
                    } else {
                        // Both Manage branches share the manageGoal field, so one Fragment_Manage
                        // instance serves whichever slot Manage occupies.
                        if (manageGoal == null)
                            manageGoal = Fragment_Manage.newInstance(actionListener);
                        return manageGoal;
                    }

                case 2:
                    if (manageGoal == null)
                        manageGoal = Fragment_Manage.newInstance(actionListener);
                    return manageGoal;
            }

        } else {
            switch (position) {
                case 0:
                    if (aboutGoal == null)
                        aboutGoal = Fragment_About.newInstance();
                    return aboutGoal;
                case 1:
                    if (tasksGoal == null)
                        tasksGoal = Fragment_Tasks.newInstance();
                    return tasksGoal;
                case 2:
                    if (chatEnabled) {
                        if (chatGoal == null)
                            chatGoal = Fragment_Chat.newInstance();
                        return chatGoal;
                    } else {
                        if (manageGoal == null)
                            manageGoal = Fragment_Manage.newInstance(actionListener);
                        return manageGoal;
                    }
                case 3:
                    if (manageGoal == null)
                        manageGoal = Fragment_Manage.newInstance(actionListener);
                    return manageGoal;

            }
        }

        // Only reached for a position outside the switch cases.
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        // A tab that setTabsVisibility dropped is removed, and getItem makes what now stands there.
        if (object == aboutGoal || object == tasksGoal || object == chatGoal || object == manageGoal)
            return POSITION_UNCHANGED;
        return POSITION_NONE;
    }

    public void setTabsVisibility(boolean chatEnabled, boolean canManage) {
        // Turning chat on or off moves Manage, so both are made again.
        if (this.chatEnabled != chatEnabled) {
            chatGoal = null;
            manageGoal = null;
        }
        // Chat left as is, but Manage added or removed, only needs the Manage fragment rebuilt.
        if (this.canManage != canManage)
            manageGoal = null;
        this.chatEnabled = chatEnabled;
        this.canManage = canManage;
        // Makes the pager call getCount again and getItemPosition for each live fragment;
        // fragments whose fields were cleared return POSITION_NONE and are replaced.
        notifyDataSetChanged();
    }
}
