/*
 * One selectable choice with a value, a label and a selected flag, which can be turned into a JSON
 * string. Unlike the other model classes here, its getters return null as stored instead of "".
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Option2 {
    public String value;//值
    public String label;//标题
    public boolean selected;//标记是否被选中

    public Option2() {
    }

    public Option2(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getValue() {
        return value;
    }

    /**
     * Builds a fresh object with the keys value, label and selected on each call, so later field
     * changes show up in the next result.
     */
    public String toJson() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("value", this.getValue());
            jo.put("label", this.getLabel());
            jo.put("selected", this.isSelected());
            return jo.toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
