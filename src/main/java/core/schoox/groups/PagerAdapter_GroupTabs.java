/*
 * Supplies the two tabs of one group's screen from the group, academy id and permission flags
 * given to the constructor. Position 0 is the group's home fragment; every other position gets the
 * members fragment, built from the group's id, members and the flags. Tab titles are localized
 * through Utils.getMobileText.
 */
package core.schoox.groups;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import core.schoox.utils.Utils;

public class PagerAdapter_GroupTabs extends FragmentStatePagerAdapter {
    private final Context context;
    private S_Group group;
    private boolean hasMoreGroupMembers;
    private boolean canAddMembers;
    private boolean canInviteMembers;
    private boolean isTrainer;
    private boolean isAdmin;
    private boolean onlyAdmins;
    private int acadId;


    public PagerAdapter_GroupTabs(Context context, FragmentManager fm, S_Group group, boolean hasMoreGroupMembers, boolean canAddMembers, boolean canInviteMembers, boolean isTrainer, boolean isAdmin ,boolean onlyAdmins,int acadId) {
        super(fm);
        this.context = context;
        this.group = group;
        this.hasMoreGroupMembers = hasMoreGroupMembers;
        this.canAddMembers = canAddMembers;
        this.canInviteMembers = canInviteMembers;
        this.isTrainer = isTrainer;
        this.isAdmin = isAdmin;
        this.onlyAdmins = onlyAdmins;
        this.acadId = acadId;
    }

    @Override
    public int getCount() {
        // Fixed at two tabs, so getItem and getPageTitle are only asked for positions 0 and 1.
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
         switch (position) {
            case 0:
                return Fragment_GroupHome.newInstance(group,acadId);
            // Position 1 reaches this default.
            default:
                return Fragment_GroupMembers.newInstance(group.getGroupData().getGroupId(), group.getMembers(), hasMoreGroupMembers, canAddMembers, canInviteMembers, isTrainer,isAdmin,onlyAdmins);
        }
    }

    @Override
    public String getPageTitle(int position) {
        if (position == 0) return Utils.getMobileText("Home");
        else return Utils.getMobileText("Team Members");
    }
}
