/*
 * Holds one filter option with its id, name, type and parent type id, built from a JSON object by
 * fromJSON. Because it is Serializable, it can be stored in a Bundle or an Intent extra.
 */
package core.schoox.organize_filters;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_OrganizeFilter implements Serializable{
    public S_OrganizeFilter(){}
    public S_OrganizeFilter(String id){
        this.id = id;
    }
    private String id;
    private String name;
    private String type;
    private String typeParentId;

    /**
     * optString with an empty default makes a missing key produce an empty string rather than
     * null, so parsed instances always have non-null fields. Instances made through the
     * constructors keep null fields until their setters are called.
     */
    public static S_OrganizeFilter fromJSON(JSONObject jsonObject){
        S_OrganizeFilter instance = new S_OrganizeFilter();
        try {
            instance.setId(jsonObject.optString("id",""));
            instance.setName(jsonObject.optString("name",""));
            instance.setType(jsonObject.optString("type",""));
            instance.setTypeParentId(jsonObject.optString("typeParentId",""));
        }catch (Exception e){
            Utils.log(e);
        }
        return instance;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getTypeParentId() {
        return typeParentId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeParentId(String typeParentId) {
        this.typeParentId = typeParentId;
    }
}
