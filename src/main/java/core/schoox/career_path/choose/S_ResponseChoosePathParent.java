/*
 * Pairs a parsed details response, which is null after a failed request, with the list index the
 * request was made for. The observer uses that index to find the row the result belongs to.
 */
package core.schoox.career_path.choose;

import java.io.Serializable;

public class S_ResponseChoosePathParent implements Serializable {

    private S_ResponseChoosePath response;
    private int position;

    public S_ResponseChoosePathParent(final int position, final S_ResponseChoosePath response) {
        this.position = position;
        this.response = response;
    }

    public int getPosition() {
        return position;
    }

    public S_ResponseChoosePath getResponse() {
        return response;
    }

    public void setPosition(final int position) {
        this.position = position;
    }

    public void setResponse(final S_ResponseChoosePath response) {
        this.response = response;
    }
}
