package core.schoox.profile;

import java.io.Serializable;
import java.util.List;

/**
 * Pairs a list of certifications with a paging flag. Both are set only through the setters, and
 * the list is null until setCertifications is called.
 */
public class S_CertificationInfo implements Serializable {

    private boolean paging;
    private List<S_Certification> certifications;

    public List<S_Certification> getCertifications() {
        return certifications;
    }

    public boolean isPaging() {
        return paging;
    }

    public void setCertifications(List<S_Certification> certifications) {
        this.certifications = certifications;
    }

    public void setPaging(boolean paging) {
        this.paging = paging;
    }
}
