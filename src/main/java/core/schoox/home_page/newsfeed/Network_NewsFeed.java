/*
 * Fetches one wall post off the main thread. getPost starts a GetPost AsyncTask and at once
 * returns a new MutableLiveData. That LiveData later receives the parsed S_Stream, or null when
 * the server answers with an error marker, with an empty array, or with something that doesn't
 * parse.
 */
package core.schoox.home_page.newsfeed;

import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import core.schoox.utils.JsonParser;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;
import core.schoox.wall.S_Stream;

import java.util.List;

/************************************************************************************************
 * Network operations for {@link Fragment_NewsFeed}.
 * 1. get post details {@link S_Stream} by postId
 ***********************************************************************************************/
public class Network_NewsFeed
{
    public static LiveData getPost(int streamId, String userId)
    {
        MutableLiveData valueLiveData = new MutableLiveData();
        new GetPost(streamId, userId, valueLiveData).execute();
        return valueLiveData;
    }

    public static class GetPost extends AsyncTask<String, Void, S_Stream>
    {
        private final int streamId;
        private final String userId;
        private MutableLiveData liveData;

        @Override
        protected S_Stream doInBackground(String... strings)
        {
            // The stream id fills both the streamId and the wall parameters.
            String url = Utils.proxyDomain + "stream/wall.php?"+"streamId=" + streamId+"&"+ "wall="+streamId+"&" + "type=getPost"+"&"+"user="+userId;

            String response = Utils_Network.INSTANCE.doGetRequest(url, true);

            // A body of "error" or "[]", ignoring case and surrounding spaces, ends the task with
            // null before any parsing.
            if(response != null && (response.trim().equalsIgnoreCase("error") || response.trim().equalsIgnoreCase("[]")))
                return null;

            try
            {
                // Only the first parsed post is used; an empty list makes get(0) throw, and the
                // catch turns that into null.
                List<S_Stream> list = JsonParser.parseFeeds(response);
                return list.get(0);
            }
            catch (Exception e)
            {
                Utils.log(e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(S_Stream Stream)
        {
            // Runs on the main thread after doInBackground; every result, null included, is
            // posted, so observers learn of failures too.
            liveData.postValue(Stream);
        }

        GetPost(int streamId, String userId, MutableLiveData liveData)
        {
            this.streamId = streamId;
            this.userId = userId;
            this.liveData = liveData;
        }
    }
}
