package com.galneria.app.data.model;

/**
 * An entry of the user filter: option is the tag sent, optionName the text shown.
 */
public class FilterEntity {

    private String option;
    private String optionName;
    private boolean isSelected;

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
