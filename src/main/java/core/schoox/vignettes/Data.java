/*
 * Empty serializable base type; its JSON constructor reads nothing from the argument.
 */
package core.schoox.vignettes;

import java.io.Serializable;

import org.json.JSONObject;

public class Data implements Serializable {

    public Data(JSONObject json) {

    }

    public Data() {
    }
}
