/*
 * Holds one configurable form entry: its identity, display texts, current value, flags and a list
 * of choices with a separate count. The text getters turn null into "", so callers can compare or
 * concatenate without null checks, while the setters store whatever they get, null included.
 * getOptions never returns null: the first call with no list set creates an empty one and keeps
 * it, so items added through the returned list stay on the entry. count is stored on its own and
 * is not kept equal to the size of options.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields are public, so reading them directly skips the null-to-empty mapping the getters apply.
 */
public class Form {
    public String key;//配置项实际的唯一键值
    public String title;//配置项实际的标题
    public String description;//配置项的描述
    public String tooltip;//详细的用户提示
    public String hint;//配置项的输入提示
    public String placeholder;//输入框中的提示
    public String value;//当前值
    public boolean enabled;//是否启用
    public boolean required;//是否必填
    public String category;//分类
    public String extra;//额外数据
    public List<Option2> options;//选项的值列表
    /**
     * Set only through setCount; a form given three options keeps count at 0 unless it is also
     * set.
     */
    public int count;//选项的个数
    public String unit;//内容单位
    public String code;//对应定义的字段

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        // An unset key and an empty key both read as "", so they cannot be told apart through this
        // getter.
        return key == null ? "" : key;
    }

    public Form() {
    }
    public String getDescription() {
        return description==null?"":description;
    }

    public String getHint() {
        return hint == null ? "" : hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isRequired() {
        return required;
    }

    public String getCategory() {
        return category == null ? "" : category;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setOptions(List<Option2> options) {
        this.options = options;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTooltip() {
        return tooltip == null ? "" : tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUnit() {
        return unit == null ? "" : unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getCode() {
        return code == null ? "" : code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getCount() {
        return count;
    }

    public List<Option2> getOptions() {
        // The new list is stored in the field rather than returned as a throwaway, so a later
        // getOptions call sees the same list.
        if (options == null)
            options = new ArrayList<>();
        return options;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra == null ? "" : extra;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value == null ? "" : value;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getPlaceholder() {
        return placeholder == null ? "" : placeholder;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }
}
