/*
 * Lets a screen start the matrix requests and observe their results. The list fetch and the
 * export-status call each write into their own LiveData, held here for the view model's lifetime.
 * The email request reports nothing back. The CSV download is handed to a downloader with every
 * filter placed in the URL query instead of a POST body.
 */
package core.schoox.dashboard.employees.job_training.matrix_view;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ViewModel_Matrix extends AndroidViewModel {

    /**
     * Shared by every list fetch, so each new page or filter replaces the previous value rather
     * than adding to it; collecting pages together is left to the observer.
     */
    private MutableLiveData getMatrixViewUsersLiveData = new MutableLiveData();
    private MutableLiveData getExportMatrixViewUsersLiveData = new MutableLiveData();


    public ViewModel_Matrix(Application app) {
        super(app);
    }

    public void getMatrixViewUsers(String filterBy, String jid, String sType, String sAboveUnit, String sUnit, String sJob,String search,int offset,String sort,String sortBy,String dueDate,int jtType){
        new Network_Matrix.GetMatrixViewUsers(getMatrixViewUsersLiveData,filterBy,jid,sType,sAboveUnit,sUnit,sJob,search,offset,sort,sortBy,dueDate,jtType).execute();
    }

    public void exportMatrixViewUsers(String filterBy, String jid, String sType, String sAboveUnit, String sUnit, String sJob,String search,String sort,String sortBy,String dueDate,int jtType){
        new Network_Matrix.ExportMatrixViewUsers(getExportMatrixViewUsersLiveData,filterBy,jid,sType,sAboveUnit,sUnit,sJob,search,sort,sortBy,dueDate,jtType).execute();
    }

    public void sendToEmailExportMatrixViewUsers(String filterBy, String jid, String sType, String sAboveUnit, String sUnit, String sJob,String search,String sort,String sortBy,String dueDate,int jtType){
        new Network_Matrix.SendToEmailExportMatrixViewUsers(filterBy,jid,sType,sAboveUnit,sUnit,sJob,search,sort,sortBy,dueDate,jtType).execute();
    }

    public void downloadExcelMatrixViewUsers(String filterBy, String jid, String sType, String sAboveUnit, String sUnit, String sJob,String search,String sort,String sortBy,String dueDate,String fileName,int jtType){

        int acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

        try {
            // The search text is URL-encoded before going into the query string, e.g. "a b"
            // becomes "a+b". UTF-8 is a charset every Java platform must support, so the catch is
            // not expected to run.
            search = URLEncoder.encode(search, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Utils.log(e);
        }

        String url = Utils.proxyDomain + "ajax/ojt/actions.php?action=exportMatrixViewCsv&page=dashboard&&acadId="+String.valueOf(acadId)+"&jid="+jid+"&filterBy="+filterBy+"&sType="+sType+"&sAboveUnit="+sAboveUnit+"&sUnit="+sUnit+"&sJob="+sJob+"&key="+search+"&sort="+sort+"&sortBy="+sortBy+"&jtType="+jtType+"&dueDate="+dueDate;

       // The download runs through Utils.downloadExternal with the given file name and the csv
       // type; nothing is posted to either LiveData.
       Utils.downloadExternal(Application_Schoox.getInstance(), url, fileName, "csv", true);

    }

    public MutableLiveData getMatrixViewUsersLiveData() {
        return getMatrixViewUsersLiveData;
    }

    public MutableLiveData getExportMatrixViewUsersLiveData() {
        return  getExportMatrixViewUsersLiveData;
    }
}
