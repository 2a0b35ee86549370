/*
 * Fetches a user's home page blocks off the main thread in two chained AsyncTasks and returns a
 * LiveData at once, to be filled later. GetBlocks requests and parses the block list. When that
 * yields blocks, its onPostExecute starts GetDataUrl, which fills the first team dashboard block
 * from that block's own URL before posting. Each call posts one value, which is null when
 * S_HomePageBlocks.fromJSON returns no object.
 */
package core.schoox.home_page;

import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import core.schoox.home_page.quick_team_dashboard.S_QuickTeamBlock;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

public class Network_HomePage {

    /**
     * The map must hold both "userId" and "academyId", because the GetBlocks constructor unboxes
     * both values into longs and a missing key throws there.
     */
    public static LiveData getBlocks(HashMap<String, Long> map) {
        MutableLiveData liveData = new MutableLiveData();
        new GetBlocks(map, liveData).execute();
        return liveData;
    }

    private static class GetBlocks extends AsyncTask<String, Void, S_HomePageBlocks>{

        String URL = Utils.proxyDomain + "academies/panel/homepage/actions.php?&action=getUserHomepage";
        private long userId;
        private long academyId;
        private MutableLiveData liveData;

        public GetBlocks(HashMap<String, Long> map, MutableLiveData liveData) {
            this.userId = map.get("userId");
            this.academyId = map.get("academyId") ;
            this.liveData = liveData;
        }

        @Override
        protected S_HomePageBlocks doInBackground(String... strings) {

             // The ids are appended to a URL that already carries a query, so academyId 5 and
             // userId 7 give "...action=getUserHomepage&acadId=5&userId=7".
             return S_HomePageBlocks.fromJSON(Utils_Network.INSTANCE.doGetRequest(
                     URL + "&acadId="+ academyId +"&userId="+userId, true));

        }

        @Override
        protected void onPostExecute(S_HomePageBlocks data) {
            // A null or empty result is posted directly, which skips the second request because
            // there is no block to enrich.
            if (data == null || data.getBlockList() == null || data.getBlockList().isEmpty())
                liveData.postValue(data);
            else
                new GetDataUrl(data, liveData).execute();

        }
    }

    // Loads the data of the team dashboard block from its own URL
    private static class GetDataUrl extends AsyncTask<String, Void, S_HomePageBlocks> {

        private S_HomePageBlocks homePageBlocks;
        private MutableLiveData liveData;
        private String dataUrl;
        private S_QuickTeamBlock quickTeamBlock;

        public GetDataUrl(S_HomePageBlocks homePageBlocks, MutableLiveData liveDate) {
            this.homePageBlocks = homePageBlocks;
            this.liveData = liveDate;
        }

        @Override
        protected S_HomePageBlocks doInBackground(String... strings) {
            try {

                if (homePageBlocks == null || homePageBlocks.getBlockList() == null || homePageBlocks.getBlockList().isEmpty())
                    return homePageBlocks;

                // Only the first block whose type is TEAMS_DASHBOARD and which is an
                // S_QuickTeamBlock is handled, because every branch inside returns, even when its
                // data URL is empty.
                for ( S_Block block : homePageBlocks.getBlockList()) {
                    if (block.getType() == S_Block.TEAMS_DASHBOARD && block instanceof S_QuickTeamBlock){
                        quickTeamBlock = (S_QuickTeamBlock) block;
                        if (quickTeamBlock.getDataUrl() == null || quickTeamBlock.getDataUrl().isEmpty())
                            return homePageBlocks;

                        dataUrl = ((S_QuickTeamBlock) block).getDataUrl();

                        // Only the first slash is removed, so "/a/b.php" becomes "a/b.php" and is
                        // joined straight to proxyDomain, the same way the URL field is built.
                        String url = Utils.proxyDomain + dataUrl.replaceFirst("/", "");


                        String result = Utils_Network.INSTANCE.doGetRequest(url, true);

                        // The block is filled in place, so returning the same homePageBlocks
                        // object carries the dashboard data to onPostExecute.
                        quickTeamBlock.fromJSONV2(result);
                        return homePageBlocks;
                    }
                }
              return homePageBlocks;

            }
            catch (Exception e){
                // A failed dashboard request or parse is logged and the blocks are still returned,
                // so the page shows without that block's extra data.
                Utils.log(e);
                return homePageBlocks;
            }



        }

        @Override
        protected void onPostExecute(S_HomePageBlocks data) {
            liveData.postValue(data);
        }
    }

}
