/*
 * Holds an id, a class type and a template name as public String fields with plain getters and
 * setters, none of which replace null; because the fields are public they can also be read or
 * assigned without the accessors.
 */
package com.telbetia.android.resource;

public class AppealType {
    public String _id;
    public String classType;
    public String templateName;

    public String getClassType() {
        return classType;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String get_id() {
        return _id;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
