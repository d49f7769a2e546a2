/*
 * Holds an entity together with lists of field names to include and exclude, plus a free-form
 * extras map. The builder-style methods return this so calls can be chained. Only code in this
 * package can read the lists and the entity.
 */
package ir.telvobex.components.network.JSONParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class JsonProfile implements Serializable {
    private Object entity;
    private ArrayList<String> includes = new ArrayList<>();
    private ArrayList<String> excludes = new ArrayList<>();
    private Map<String , Object> extras = new HashMap<>();

    public JsonProfile(Object entity) {
        this.entity = entity;
    }

    /**
     * Appends the names in call order; repeated names are kept rather than merged.
     */
    public JsonProfile includeField(String ...fields){
        Collections.addAll(includes, fields);
        return this;
    }

    public JsonProfile excludeFields(String ...fields){
        Collections.addAll(excludes , fields);
        return this;
    }

    ArrayList<String> getExcludes() {
        return excludes;
    }

    ArrayList<String> getIncludes() {
        return includes;
    }

    Object getEntity() {
        return entity;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }
}
